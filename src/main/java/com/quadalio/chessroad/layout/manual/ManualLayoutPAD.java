/*
 * Gives the base a fixed 480 by 800 design scaled by ScreenInfo's pad scale, used when create sees
 * the PAD size type. Unlike the other sizes, the container does not fill its parent, and the base
 * centers it. Every size and margin is the large-layout number times the scale, cut to an int;
 * scale 1.5, for example, yields a 720 by 1200 container and a 702 by 1005 panel.
 */
package com.quadalio.chessroad.layout.manual;

import android.content.Context;
import android.widget.LinearLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

public class ManualLayoutPAD extends ManualLayoutBase
{

    public ManualLayoutPAD(Context context, BoardView boardView)
    {
        super(context, boardView);
    }

    /**
     * The scale is read on each call rather than kept in a field, because the base constructor
     * calls these hooks before this class's fields would be set.
     */
    private float scale()
    {
        return ScreenInfo.getPadScale();
    }


	@Override
	protected int getDetailButtonBackground() {
		return R.drawable.b_detail_480w_selector;
	}

	@Override
	protected int getDetailButtonWidth() {
		// The float product is truncated toward zero; with scale 1.5 the detail button is 42 px
		// square and its text 18.9 px.
		return (int)(28f*scale());
	}

	@Override
	protected int getDetailButtonHeight() {
		return (int)(28f*scale());
	}

	@Override
	protected void setDetailButtonMargins(LayoutParams layoutParams) {
		layoutParams.topMargin = (int) (DisplayConfig.getMiniMargin() * scale());
		layoutParams.bottomMargin = (int) (DisplayConfig.getStandardMargin() * scale());
	}

	@Override
	protected void setMessageScrollViewMargins(LayoutParams layoutParams) {
		layoutParams.topMargin = (int) (DisplayConfig.getMiniMargin() * scale());
		layoutParams.bottomMargin = (int) (DisplayConfig.getStandardMargin() * scale());
	}
	@Override
    protected int getLayoutWidth() {

		return (int) (480 * scale());
	}

	@Override
	protected int getLayoutHeight() {

		return (int) (800 * scale());
	}

    @Override
	protected int getTopAreaHeight() {

		return (int) (75 * scale());
	}

	@Override
	protected int getTitleWidth() {

		return (int) (325 * scale());
	}

	@Override
	protected int getTitleHeight() {

		return (int) (55 * scale());
	}

	@Override
	protected int getTitleImage() {
		return R.drawable.t_big;
	}

	@Override
	protected int getWoodAreaBackground() {
		return R.drawable.bd_fwqvga_wvga;
	}

	@Override
	protected int getWoodAreaWidth() {

		return (int) (468 *scale());
	}

	@Override
	protected int getWoodAreaHeight() {

		return (int) (670 * scale());
	}

	@Override
	protected int getManualsComboWidth() {

		return (int) (404 * scale());
	}

	@Override
	protected int getManualsComboHeight() {

		return (int) (28 * scale());
	}

	@Override
	protected void setButtonMargins(LinearLayout.LayoutParams layoutParams) {
		// The vertical margins are a fixed 3 times the scale, while the horizontal ones use the
		// scaled mini margin.
		layoutParams.setMargins((int) (DisplayConfig.getMiniMargin()*scale()),
				(int) (3*scale()), (int) (DisplayConfig.getMiniMargin() * scale()),
				(int) (3*scale()));
	}
}
