/*
 * Turns the name typed into the browser's file-name box into a full path under the current folder,
 * and returns that path to the calling activity as a RESULT_OK extra under KEY_NAME. If the name
 * has no dot, one extension from extNameSet is appended first. If the file already exists, the
 * result is sent only after the user confirms overwriting in a dialog.
 */
package com.quadalio.chessroad.activity.browser;

import android.content.Intent;
import android.text.Editable;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.dialog.XDialog;

import java.io.File;

/**
 * 保存文件浏览器
 */
public class SaveFileBrowser extends FileBrowser {
	private String pathName;
	
	@Override
	protected void confirm()
	{
		Editable editable = layout.getFileName().getText();
		String name = editable.toString().trim();
		// A blank or whitespace-only name does nothing and leaves the browser open.
		if (name.length() != 0)
		{
            if (extNameSet != null && name.lastIndexOf('.') < 0)
            {
            	// Only the first extension the set's iterator yields is used, so "game" with a set
            	// holding "xyz" becomes "game.xyz"; an empty set appends nothing.
            	for (String extName : extNameSet)
            	{
            		name += ("." + extName);
            		break;
            	}
            }
            
			File file = new File(currentNode.getPath(), name);
			// The path is kept in a field because selectAndClose may run later, from the overwrite
			// dialog's callback.
			pathName = file.getPath();
			if (file.exists())
				confirmOverwrite();
			else selectAndClose();
		}
	}
	
	private void confirmOverwrite()
	{
		XDialog dialog = new XDialog(this);
		dialog.setTitle(getString(R.string.title_overwrite));
		dialog.setMessage(getString(R.string.msg_ensure_overwrite));
		dialog.setCloseListener(new XDialog.CloseListener() {
			// Guards against sending the result and finishing twice if onPositive fires more than
			// once.
			boolean processed = false;
			
			@Override
			public void onPositive() 
			{
				if (!processed)
				{
					selectAndClose();
					processed = true;
				}
			}
			
			@Override
			public void onNegative() {}
		});
		dialog.show();
	}
	
	private void selectAndClose()
	{
		Intent data = new Intent();
		data.putExtra(KEY_NAME, pathName);
		setResult(RESULT_OK, data);
		finish();
	}
}
