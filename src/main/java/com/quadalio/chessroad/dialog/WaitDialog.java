/*
 * Shows a waiting dialog while a caller-supplied Runnable runs on a background thread, started
 * each time the dialog starts. When the work returns or throws, the outcome is posted through the
 * caller's Handler to the CloseListener, and the worker thread then dismisses the dialog. A frame
 * animation begins half a second after start. setRunnable and setCloseListener must be called
 * before show(), since onStart launches the thread.
 */
package com.quadalio.chessroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.layout.wait_dialog.WaitDialogLayoutBase;

/**
 * 等待对话框 
 */
public class WaitDialog extends Dialog {
	public interface CloseListener {
		void onCompleted();
		void onErrorOccurred(Exception exception);
	}
	private WaitDialogLayoutBase layout;
	
	/**
	 * Kept here instead of being passed on to Dialog, so onKeyDown alone decides; it defaults to
	 * false, which swallows every key, Back included.
	 */
	private boolean cancelable;
	
	private Runnable runnable;
	private CloseListener closeListener;
	private Handler handler;
	
	public WaitDialog(Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = WaitDialogLayoutBase.create(context);
		setContentView(layout);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// The animation starts after a 500 ms delay; this Handler is bound to the thread calling
		// onStart.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startIconAnimation();
			}
		}, 500);
		
		startProcessThread();
	}
	
	private void startIconAnimation()
	{
		layout.getIcon().setBackgroundResource(R.anim.loading_frame);
        AnimationDrawable animation = 
        	(AnimationDrawable)layout.getIcon().getBackground();
        animation.start();
	}
	
	private void startProcessThread()
	{
		new Thread() {
			@Override
			public void run() {
				// With no runnable the thread does nothing and the dialog stays open.
				if (runnable != null)
				{
					try {
						runnable.run();
						onCompleted();
					} catch (final Exception exception) {
						onError(exception);
					}
					// Reached after either outcome, so the dialog closes whether the work
					// succeeded or threw an Exception.
					dismiss();
				}
			}
		}.start();
	}
	
	private void onError(final Exception exception) {
		// Both the listener and the handler are needed; without a handler no callback is
		// delivered, since it must run on the handler's thread rather than the worker thread.
		if (closeListener != null && handler != null )
		{
			handler.post(new Runnable() {
				@Override
                public void run() {
					closeListener.onErrorOccurred(exception);
                }
			});
		}
	}
	
	private void onCompleted() {
		if (closeListener != null && handler != null )
		{
			handler.post(new Runnable() {
				@Override
                public void run() {
					closeListener.onCompleted();
                }
			});
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res;
        // When not cancelable every key is consumed; when cancelable, Back cancels the dialog and
        // other keys get the default handling.
        if (!cancelable)
            res = true;
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	cancel();
        	res = true;
        }
        else res = super.onKeyDown(keyCode, event);
        return res;
	}
	
	public void setTitle(String title)
	{
		layout.getTitle().setText(title);
		layout.getTitle().setVisibility(View.VISIBLE);
	}
	
	public void setMessage(String message)
	{
		layout.getContent().setText(message);
	}
	
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
	
	public void setCloseListener(
			CloseListener closeListener, Handler handler) {
		this.closeListener = closeListener;
		this.handler = handler;
	}
}
