/*
 * Makes the FWQVGA pane fill its parent in both directions. It uses DisplayConfig's standard
 * margin for the title top, the back button bottom and all four sides of the scroll view.
 */
package com.quadalio.chessroad.layout.pane;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;

public class PaneLayoutFWQVGA extends PaneLayoutBase {

	public PaneLayoutFWQVGA(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutWidth() {
		return LayoutParams.FILL_PARENT;
	}

	@Override
	protected int getLayoutHeight() {
		return LayoutParams.FILL_PARENT;
	}

	@Override
	protected int getTopMargin() {
		return DisplayConfig.getStandardMargin();
	}

	@Override
	protected int getBottomMargin() {
		return DisplayConfig.getStandardMargin();
	}

	@Override
	protected int getPanelMargin() {
		return DisplayConfig.getStandardMargin();
	}

}
