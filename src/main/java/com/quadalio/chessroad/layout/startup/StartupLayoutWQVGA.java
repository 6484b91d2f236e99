/*
 * Supplies StartupLayoutBase with WQVGA metrics: a panel filling the screen, the bgs_wvga
 * background and 90x26-pixel buttons.
 */
package com.quadalio.chessroad.layout.startup;

import android.content.Context;

import com.quadalio.chessroad.R;

/**
 * Startup Layout (WQVGA)
 * 
 */
public class StartupLayoutWQVGA extends StartupLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public StartupLayoutWQVGA(Context context) {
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
        return 90;
    }

    @Override
    protected int getMenuHeight() {
        return 26;
    }

    @Override
    protected int getMenuDistance() {
        // Counted twice between neighbours, so buttons sit 6 pixels apart.
        return 3;
    }

    @Override
    protected int getMenuBottomMargin() {
        // Lifts the About button 32 pixels off the panel bottom, twice the QVGA margin of 16.
        return 32;
    }

}
