/*
 * Supplies StartupLayoutBase with QVGA metrics: a full-screen panel, the bgs_qvga background and
 * 90x26-pixel buttons packed closer than on the other 90-pixel layouts.
 */
package com.quadalio.chessroad.layout.startup;

import android.content.Context;

import com.quadalio.chessroad.R;

/**
 * Startup Layout (QVGA)
 * 
 */
public class StartupLayoutQVGA extends StartupLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public StartupLayoutQVGA(Context context) {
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
        return R.drawable.bgs_qvga;
    }

    @Override
    protected int getMenuWidth() {
        return 90;
    }

    @Override
    protected int getMenuHeight() {
        return 26;
    }

    @Override
    protected int getMenuDistance() {
        // Buttons sit 2 * 2 = 4 pixels apart; with the 16-pixel bottom margin the stack spans 16 +
        // 4*26 + 3*4 = 132 pixels.
        return 2;
    }

    @Override
    protected int getMenuBottomMargin() {
        return 16;
    }

}
