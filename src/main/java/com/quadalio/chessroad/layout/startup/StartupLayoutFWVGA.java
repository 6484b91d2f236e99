/*
 * Supplies StartupLayoutBase with FWVGA metrics: a full-screen panel, the bgs_wvga background and
 * 180x52-pixel buttons, the same as StartupLayoutWVGA except the bottom margin.
 */
package com.quadalio.chessroad.layout.startup;

import android.content.Context;

import com.quadalio.chessroad.R;

/**
 * Startup Layout (FWVGA)
 * 
 */
public class StartupLayoutFWVGA extends StartupLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public StartupLayoutFWVGA(Context context) {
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
        return R.drawable.bgs_wvga;
    }

    @Override
    protected int getMenuWidth() {
        return 180;
    }

    @Override
    protected int getMenuHeight() {
        return 52;
    }

    @Override
    protected int getMenuDistance() {
        return 6;
    }

    @Override
    protected int getMenuBottomMargin() {
        // 64 rather than the WVGA 48, so the whole stack sits 16 pixels higher on the panel.
        return 64;
    }

}
