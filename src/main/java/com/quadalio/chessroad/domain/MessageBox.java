/*
 * Static helpers for Android toasts and alert dialogs. Most take string resource ids, and one
 * confirm form takes plain strings. The id-based showConfirm resolves both ids and delegates, so
 * the two confirm forms build the same dialog.
 */
package com.quadalio.chessroad.domain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quadalio.chessroad.R;

/**
 * 提示消息和确认对话框
 */
public class MessageBox {

	public static void shortToast(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void longToast(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示消息，只有确定按钮
	 */
	public static void showMessage(Context context, int titleId, int msgId) {
		new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setMessage(msgId)
				.setPositiveButton(R.string.label_ok, null)
				.show();
	}

	/**
	 * 确认对话框：确定执行onOk，取消关闭对话框
	 */
	public static void showConfirm(Context context, int titleId, int msgId,
			DialogInterface.OnClickListener onOk) {
		showConfirm(context, context.getString(titleId), context.getString(msgId), onOk);
	}

	public static void showConfirm(Context context, String title, String msg,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(R.string.label_ok, onOk)
				.setNegativeButton(R.string.label_cancel, null)
				.show();
	}
}
