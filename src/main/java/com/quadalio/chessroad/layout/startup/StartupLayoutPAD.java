/*
 * Supplies StartupLayoutBase with a fixed 480x800 panel, centered by the base class, and the WVGA
 * button values, every size multiplied by ScreenInfo.getPadScale().
 */
package com.quadalio.chessroad.layout.startup;

import android.content.Context;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.ScreenInfo;

/**
 * Startup Layout (PAD)
 * 
 */
public class StartupLayoutPAD extends StartupLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public StartupLayoutPAD(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutWidth() {
        // The int cast truncates: a scale of 1.5 gives a 720x1200 panel, while 1.25 turns the
        // 6-pixel distance into 7, not 7.5.
        return (int) (480 * scale());
    }

    @Override
    protected int getLayoutHeight() {
        return (int) (800 * scale());
    }

    @Override
    protected int getLayoutBackground() {
        return R.drawable.bgs_wvga;
    }

    @Override
    protected int getMenuWidth() {
        return (int) (180 * scale());
    }

    @Override
    protected int getMenuHeight() {
        return (int) (52 * scale());
    }

    @Override
    protected int getMenuDistance() {
        return (int) (6 * scale());
    }

    @Override
    protected int getMenuBottomMargin() {
        return (int) (48 * scale());
    }

    /**
     * Read afresh on each getter call.
     */
    private float scale() {
        return ScreenInfo.getPadScale();
    }

}
