/*
 * Sizes the tablet pane as a fixed 480 by 800 box scaled by ScreenInfo's pad scale; the base class
 * centres that box in its parent. All three margins are the standard margin scaled the same way,
 * keeping the phone-screen proportions.
 */
package com.quadalio.chessroad.layout.pane;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

public class PaneLayoutPAD extends PaneLayoutBase {

	public PaneLayoutPAD(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutWidth() {
		// The cast truncates, so a scale of 1.5 gives a width of 720 and a height of 1200; a scale
		// of 1.33 gives a width of 638.
		return (int)(480*scale());
	}

	@Override
	protected int getLayoutHeight() {
		return (int)(800*scale());
	}

	@Override
	protected int getTopMargin() {
		return (int)(DisplayConfig.getStandardMargin()*scale());
	}

	@Override
	protected int getBottomMargin() {
		return (int)(DisplayConfig.getStandardMargin()*scale());
	}

	@Override
	protected int getPanelMargin() {
		return (int)(DisplayConfig.getStandardMargin()*scale());
	}

	private float scale(){
		return ScreenInfo.getPadScale();
	}
}
