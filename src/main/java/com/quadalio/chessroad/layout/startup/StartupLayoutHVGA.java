/*
 * Supplies StartupLayoutBase with HVGA metrics: a full-screen panel, its own bgs_hvga background
 * and 120x35-pixel buttons.
 */
package com.quadalio.chessroad.layout.startup;

import android.content.Context;

import com.quadalio.chessroad.R;

/**
 * Startup Layout (HVGA)
 * 
 */
public class StartupLayoutHVGA extends StartupLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public StartupLayoutHVGA(Context context) {
        super(context);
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
    protected int getLayoutBackground() {
        return R.drawable.bgs_hvga;
    }

    @Override
    protected int getMenuWidth() {
        return 120;
    }

    @Override
    protected int getMenuHeight() {
        return 35;
    }

    @Override
    protected int getMenuDistance() {
        // Gaps of 2 * 3 = 6 pixels; with the 24-pixel bottom margin the stack spans 24 + 4*35 +
        // 3*6 = 182 pixels.
        return 3;
    }

    @Override
    protected int getMenuBottomMargin() {
        return 24;
    }

}
