/*
 * Configures the battle screen for the WVGA size type by overriding the hooks of BattleLayoutBase
 * with fixed numbers, drawable resources and margin rules. The constructor only hands the context
 * and board to the base class, which decides how and when these values are used.
 */
package com.quadalio.chessroad.layout.battle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;

public class BattleLayoutWVGA extends BattleLayoutBase {

    public BattleLayoutWVGA(Context context, BoardView board) {
        super(context, board);
    }

    /**
     * Left and right margins follow DisplayConfig's mini margin, while top and bottom stay at a
     * fixed 3, so only the horizontal spacing changes with DisplayConfig.
     */
    @Override
    protected void setButtonMargins(LinearLayout.LayoutParams lp) {
        lp.setMargins(DisplayConfig.getMiniMargin(), 3, DisplayConfig.getMiniMargin(), 3);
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

    /**
     * Width and height both return MATCH_PARENT, which is a LayoutParams constant rather than a
     * size, so the layout takes its parent's full extent.
     */
    @Override
    protected int getLayoutWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutHeight() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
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
        return 28;
    }

    @Override
    protected int getDetailButtonHeight() {
        return 28;
    }

    /**
     * Only the top margin (mini) and the right margin (standard) are set; the left and bottom
     * margins are zero.
     */
    @Override
    protected void setDetailButtonMargins(RelativeLayout.LayoutParams lp) {
        lp.setMargins(0, DisplayConfig.getMiniMargin(), DisplayConfig.getStandardMargin(), 0);
    }

    @Override
    protected void setMessageScrollViewMargins(RelativeLayout.LayoutParams lp) {
        lp.setMargins(DisplayConfig.getStandardMargin(), DisplayConfig.getMiniMargin(), 0,
                DisplayConfig.getStandardMargin());
    }

}
