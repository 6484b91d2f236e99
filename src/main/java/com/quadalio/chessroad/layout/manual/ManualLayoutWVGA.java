/*
 * Supplies the fixed sizes, margins and drawable resources that ManualLayoutBase asks for through
 * its overridden protected hooks, for the WVGA screen size. Every hook returns a constant, a
 * resource ID or a DisplayConfig margin, so nothing here holds state. The outer layout fills its
 * parent in both directions, while the wood area, title, combo and detail button get fixed
 * numbers.
 */
package com.quadalio.chessroad.layout.manual;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;

public class ManualLayoutWVGA extends ManualLayoutBase {

	public ManualLayoutWVGA(Context context, BoardView boardView) {
		super(context, boardView);
		
	}
	
	/**
	 * Left and right margins follow DisplayConfig's mini margin; top and bottom stay at a fixed 3
	 * on every call.
	 */
	@Override
	protected void setButtonMargins(LinearLayout.LayoutParams layoutParams) {
		layoutParams.setMargins(DisplayConfig.getMiniMargin(), 3, DisplayConfig.getMiniMargin(), 3);	
	}

	@Override
	protected int getTitleWidth() {
		return 325;
	}

	@Override
	protected int getTitleHeight() {
		return 55;
	}

	@Override
	protected int getTitleImage() {
	 	return R.drawable.t_big;		
	}

	@Override
	protected int getLayoutWidth() {
		return ViewGroup.LayoutParams.FILL_PARENT;
	}


	@Override
	protected int getLayoutHeight() {
		return ViewGroup.LayoutParams.FILL_PARENT;
	}
	
	@Override
	protected int getTopAreaHeight() {
		return 75;
	}

	/**
	 * This wood-area background drawable is the same resource the FWQVGA-named layout would share,
	 * going by its name.
	 */
	@Override
	protected int getWoodAreaBackground() {
		return R.drawable.bd_fwqvga_wvga;
	}
	
	@Override
	protected int getWoodAreaWidth() {
		return 468;
	}

	@Override
	protected int getWoodAreaHeight() {
		return 670;
	}
	
	/**
	 * Combo width 404 fits inside the 468-wide wood area with 64 to spare.
	 */
	@Override
	protected int getManualsComboWidth() {
		return 404;
	}
	
	@Override
	protected int getManualsComboHeight() {
		return 28;
	}
	
	@Override
	protected int getDetailButtonBackground() {
		return R.drawable.b_detail_480w_selector;
	}
	
	/**
	 * Width and height match the combo height of 28, so the detail button is square and as tall as
	 * the combo.
	 */
	@Override
	protected int getDetailButtonWidth() {
		return 28;
	}

	@Override
	protected int getDetailButtonHeight() {
		return 28;
	}
	
	/**
	 * Top and bottom margins here match those of the message scroll view below.
	 */
	@Override
	protected void setDetailButtonMargins(RelativeLayout.LayoutParams layoutParams) {
		layoutParams.topMargin = DisplayConfig.getMiniMargin();
		layoutParams.bottomMargin = DisplayConfig.getStandardMargin();
	}
	
	@Override
	protected void setMessageScrollViewMargins(RelativeLayout.LayoutParams layoutParams) {
		layoutParams.topMargin = DisplayConfig.getMiniMargin();		
		layoutParams.bottomMargin = DisplayConfig.getStandardMargin();
	}
}
