/*
 * Opens MessagePage with the about title and the app description from string resources, passed as
 * intent extras under the page's own keys.
 */
package com.quadalio.chessroad.domain;

import android.content.Context;
import android.content.Intent;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.MessagePage;

/**
 * 关于页面
 */
public class About {

	public static void show(Context context) {
		Intent intent = new Intent(context, MessagePage.class);
		intent.putExtra(MessagePage.KEY_TITLE, context.getString(R.string.title_about));
		intent.putExtra(MessagePage.KEY_CONTENT, context.getString(R.string.app_desc));
		context.startActivity(intent);
	}
}
