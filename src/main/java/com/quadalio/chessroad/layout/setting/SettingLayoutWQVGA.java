/*
 * Supplies WQVGA sizes for the settings screen. The inner panel fills the whole view, both end
 * margins are the standard margin, and check buttons are 16 by 16 pixels.
 */
package com.quadalio.chessroad.layout.setting;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;

public class SettingLayoutWQVGA extends SettingLayoutBase {
	public SettingLayoutWQVGA(Context context) {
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
	protected int getCheckButtonWidth() {
		return 16;
	}
	@Override
	protected int getCheckButtonHeight() {
		return 16;
	}
}
