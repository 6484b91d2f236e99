/*
 * Open-file variant of FileBrowser: confirm joins the current node's path and the typed name and
 * returns the result as the KEY_NAME extra with RESULT_OK.
 */
package com.quadalio.chessroad.activity.browser;

import android.content.Intent;
import android.text.Editable;

public class OpenFileBrowser extends FileBrowser {

	@Override
	protected void confirm() {
		Editable edit = layout.getFileName().getText();
		String manualName = edit.toString().trim();
		// A blank or whitespace-only name leaves the screen open.
		if(manualName.length() == 0) {
			return;
		}
		
		String path = currentNode.getPath();
		// A separator is added only when missing, so "/dir" plus "x" gives "/dir/x".
		if(!path.endsWith("/")) {
			path += "/";
		}
		path += manualName;
		
		Intent intent = new Intent();
		intent.putExtra(KEY_NAME, path);
		setResult(RESULT_OK, intent);
		
		finish();
	}
}
