/*
 * Gives the FWVGA battle screen fixed pixel sizes: the big title at 325 x 55 in a 75 px top strip,
 * a 468 x 670 wood area and a 28 px detail button, with the layout filling its parent. These equal
 * BattleLayoutPAD's values at scale 1, apart from the layout size and the vertical button margins.
 */
package com.quadalio.chessroad.layout.battle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;

public class BattleLayoutFWVGA extends BattleLayoutBase {

    public BattleLayoutFWVGA(Context context, BoardView boardView) {
        super(context, boardView);
    }

    /**
     * Mini margin on all four sides, applied through the one params object the three buttons
     * share.
     */
    protected void setButtonMargins(LinearLayout.LayoutParams buttonLayoutParams){
        buttonLayoutParams.setMargins(
                DisplayConfig.getMiniMargin(),
                DisplayConfig.getMiniMargin(),
                DisplayConfig.getMiniMargin(),
                DisplayConfig.getMiniMargin()
        );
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
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutHeight() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getTopAreaHeight() {
        return 75;
    }

    @Override
    protected int getWoodAreaBackground() {
        return R.drawable.bd_fwqvga_wvga;
    }

    @Override
    protected int getWoodAreaWidth() {
        // 468 x 670 is exactly twice FWQVGA's 234 x 335 wood area, and it uses the same background
        // drawable.
        return 468;
    }

    @Override
    protected int getWoodAreaHeight() {
        return 670;
    }

    @Override
    protected int getDetailButtonBackground() {
        return R.drawable.b_detail_480w_selector;
    }

    @Override
    protected int getDetailButtonWidth() {
        // The detail label is 28 * 0.45 = 12.6 px, and the 480w selector drawable pairs with this
        // size.
        return 28;
    }

    @Override
    protected int getDetailButtonHeight() {
        return 28;
    }

    @Override
    protected void setDetailButtonMargins(RelativeLayout.LayoutParams layoutParams){
        // Top mini and right standard margins inset the button from the corner of woodAreaBottom.
        layoutParams.setMargins(
                0, DisplayConfig.getMiniMargin(),
                DisplayConfig.getStandardMargin(), 0
        );
    }

    @Override
    protected void setMessageScrollViewMargins(RelativeLayout.LayoutParams layoutParams){
        // Left and bottom standard margins with no right margin, since the pane stops at the
        // detail button.
        layoutParams.setMargins(
                DisplayConfig.getStandardMargin(), DisplayConfig.getMiniMargin(),
                0, DisplayConfig.getStandardMargin()
        );
    }
}
