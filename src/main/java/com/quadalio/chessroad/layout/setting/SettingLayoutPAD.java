/*
 * Supplies pad sizes for the settings screen by multiplying base values by
 * ScreenInfo.getPadScale(). This gives a panel of 480 by 800 times the scale, centred in the view,
 * plus scaled standard margins and scaled 32-pixel check buttons.
 */
package com.quadalio.chessroad.layout.setting;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

public class SettingLayoutPAD extends SettingLayoutBase {

	public SettingLayoutPAD(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutWidth() {
		// With a scale of 1.5 this gives 720. The int cast truncates, so a scale of 1.33 gives 638
		// rather than 638.4.
		return (int) (480 * scale());
	}

	@Override
	protected int getLayoutHeight() {
		return (int) (800 * scale());
	}

	@Override
	protected int getTopMargin() {
		return (int) (DisplayConfig.getStandardMargin() * scale());
	}

	@Override
	protected int getBottomMargin() {
		return (int) (DisplayConfig.getStandardMargin() * scale());
	}

	@Override
	protected int getCheckButtonWidth() {
		// With a scale of 1.33, 32 times 1.33 is 42.56, which truncates to 42 pixels.
		return (int) (32 * scale());
	}

	@Override
	protected int getCheckButtonHeight() {
		return (int) (32 * scale());
	}

	private float scale() {
		return ScreenInfo.getPadScale();
	}
}
