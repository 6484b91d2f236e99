/*
 * Scales a 480 x 800 pixel design by ScreenInfo.getPadScale(), so the layout is a fixed box
 * centred in its parent rather than filling it. Each pixel value is multiplied by scale() and
 * truncated toward zero by the int cast, while drawables are not swapped per scale. At scale 1 the
 * values equal BattleLayoutFWVGA's, apart from the layout size and the 3 px vertical button
 * margins.
 */
package com.quadalio.chessroad.layout.battle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

public class BattleLayoutPAD extends BattleLayoutBase {

    public BattleLayoutPAD(Context context, BoardView boardView) {
        super(context, boardView);
    }

    protected void setButtonMargins(LinearLayout.LayoutParams buttonLayoutParams){
        // Horizontal margins scale DisplayConfig's mini margin, and vertical ones scale a fixed 3
        // px; at scale 1.5 that is (int)4.5 = 4 px.
        buttonLayoutParams.setMargins(
                (int)(DisplayConfig.getMiniMargin() * scale()),
                (int)(3 * scale()),
                (int)(DisplayConfig.getMiniMargin() * scale()),
                (int)(3 * scale())
        );
    }

    @Override
    protected int getTitleWidth() {
        return (int)(325 * scale());
    }

    @Override
    protected int getTitleHeight() {
        return (int)(55 * scale());
    }

    @Override
    protected int getTitleImage() {
        return R.drawable.t_big;
    }

    @Override
    protected int getLayoutWidth() {
        // At scale 1.5 the box is 720 x 1200, which setupLayout centres in the parent.
        return (int)(480 * scale());
    }

    @Override
    protected int getLayoutHeight() {
        return (int)(800 * scale());
    }

    @Override
    protected int getTopAreaHeight() {
        return (int)(75 * scale());
    }

    @Override
    protected int getWoodAreaBackground() {
        return R.drawable.bd_fwqvga_wvga;
    }

    @Override
    protected int getWoodAreaWidth() {
        return (int)(468 * scale());
    }

    @Override
    protected int getWoodAreaHeight() {
        // Keeps FWVGA's 468 x 670 wood-area proportions at any scale, apart from truncation.
        return (int)(670 * scale());
    }

    @Override
    protected int getDetailButtonBackground() {
        return R.drawable.b_detail_480w_selector;
    }

    @Override
    protected int getDetailButtonWidth() {
        // At scale 1.5 this is 42 px, giving a 42 * 0.45 = 18.9 px label.
        return (int)(28 * scale());
    }

    @Override
    protected int getDetailButtonHeight() {
        return (int)(28 * scale());
    }

    @Override
    protected void setDetailButtonMargins(RelativeLayout.LayoutParams layoutParams){
        layoutParams.setMargins(
                0, (int)(DisplayConfig.getMiniMargin() * scale()),
                (int)(DisplayConfig.getStandardMargin() * scale()), 0
        );
    }

    @Override
    protected void setMessageScrollViewMargins(RelativeLayout.LayoutParams layoutParams){
        // The same margin pattern as the fixed layouts, with each value scaled and truncated
        // separately.
        layoutParams.setMargins(
                (int)(DisplayConfig.getStandardMargin() * scale()), (int)(DisplayConfig.getMiniMargin() * scale()),
                0, (int)(DisplayConfig.getStandardMargin() * scale())
        );
    }

    /**
     * Reads the scale from ScreenInfo on every call instead of storing it. It runs during the base
     * constructor, so it must not depend on instance fields of this class.
     */
    private float scale() {
        return ScreenInfo.getPadScale();
    }
}
