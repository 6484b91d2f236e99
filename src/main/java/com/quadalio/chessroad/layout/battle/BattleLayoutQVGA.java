/*
 * Gives the QVGA battle screen its pixel sizes, with no title shown. The title width, height and
 * image are all 0, and the top strip is only 2 px high, so the wood area starts almost at the top
 * edge. The wood area is 234 x 291 on the bd_qvga background, the detail button is 15 px, and the
 * layout fills its parent.
 */
package com.quadalio.chessroad.layout.battle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;

public class BattleLayoutQVGA extends BattleLayoutBase {

    public BattleLayoutQVGA(Context context, BoardView boardView) {
        super(context, boardView);
    }

    /**
     * Mini margin on all four sides of each action button, shared through one params object.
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
        // Together with the 0 height, this gives the logo a 0 x 0 box, so it takes up no space.
        return 0;
    }

    @Override
    protected int getTitleHeight() {
        return 0;
    }

    @Override
    protected int getTitleImage() {
        return 0;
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
        // With no title to hold, 2 px keeps the wood area just below the top edge.
        return 2;
    }

    @Override
    protected int getWoodAreaBackground() {
        return R.drawable.bd_qvga;
    }

    @Override
    protected int getWoodAreaWidth() {
        return 234;
    }

    @Override
    protected int getWoodAreaHeight() {
        // The same 234 x 291 wood area, background and detail size as BattleLayoutWQVGA; only the
        // title and the top strip differ.
        return 291;
    }

    @Override
    protected int getDetailButtonBackground() {
        return R.drawable.b_detail_240w_selector;
    }

    @Override
    protected int getDetailButtonWidth() {
        // The detail label is 15 * 0.45 = 6.75 px.
        return 15;
    }

    @Override
    protected int getDetailButtonHeight() {
        return 15;
    }

    @Override
    protected void setDetailButtonMargins(RelativeLayout.LayoutParams layoutParams){
        // A mini top margin and a standard right margin inset the button inside woodAreaBottom.
        layoutParams.setMargins(
                0, DisplayConfig.getMiniMargin(),
                DisplayConfig.getStandardMargin(), 0
        );
    }

    @Override
    protected void setMessageScrollViewMargins(RelativeLayout.LayoutParams layoutParams){
        // The right margin is 0 because the pane already stops at the detail button.
        layoutParams.setMargins(
                DisplayConfig.getStandardMargin(), DisplayConfig.getMiniMargin(),
                0, DisplayConfig.getStandardMargin()
        );
    }
}
