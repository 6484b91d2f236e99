/*
 * Provides a title-less confirm dialog with a title, a message and OK and Cancel buttons. OK calls
 * the listener's onPositive and Cancel calls its onNegative, and then the dialog dismisses.
 * setButtons chooses which of the two buttons are shown.
 */
package com.quadalio.chessroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.quadalio.chessroad.layout.XDialogLayout;

/**
 * 扩展对话框 
 *  
 */
public class XDialog extends Dialog {
	/**
	 * Modes for setButtons; any value other than BUTTONS_OK or BUTTONS_CANCEL shows both buttons.
	 */
	public static final int BUTTONS_OK_CANCEL = 0;
	public static final int BUTTONS_OK = 1;
	public static final int BUTTONS_CANCEL = 2;
	protected int buttons;
	
	public interface CloseListener {
		void onPositive();
		void onNegative();
	}
	protected XDialogLayout layout;
	protected CloseListener closeListener;
	
	public XDialog(Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new XDialogLayout(context);
		setContentView(layout);
		findAndBindViews();
	}
	
	private void findAndBindViews() {
		layout.getOk().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before dismiss; with no listener set, the button only
						// closes the dialog.
						if (closeListener != null)
							closeListener.onPositive();
						dismiss();
					}
				});
		layout.getCancel().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (closeListener != null)
							closeListener.onNegative();
						dismiss();
					}
				});
	}
	
	public void setTitle(String title)
	{
		layout.getTitle().setVisibility(View.VISIBLE);
		layout.getTitle().setText(title);
	}
	
	public void setMessage(String msg)
	{
		layout.getContent().setText(msg);
	}
	
	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}
	
	public void setButtons(int buttons)
	{
		this.buttons = buttons;
		if (buttons == BUTTONS_OK)
		{
			layout.getOk().setVisibility(View.VISIBLE);
			layout.getCancel().setVisibility(View.GONE);
		}
		else if (buttons == BUTTONS_CANCEL)
		{
			layout.getOk().setVisibility(View.GONE);
			layout.getCancel().setVisibility(View.VISIBLE);
		}
		else
		{
			layout.getOk().setVisibility(View.VISIBLE);
			layout.getCancel().setVisibility(View.VISIBLE);
		}
	}
}
