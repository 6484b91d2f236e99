/*
 * Scales the 80-pixel WVGA icon size by ScreenInfo.getPadScale(), truncating to int, so a scale of
 * 1.5 gives a 120x120 icon and 1.25 gives 100x100.
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;

import com.quadalio.chessroad.ui.ScreenInfo;

/**
 * Layout of Wait Dialog (PAD)
 * 
 */
public class WaitDialogLayoutPAD extends WaitDialogLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public WaitDialogLayoutPAD(Context context) {
        super(context);
    }

    @Override
    protected int getWaitIconWidth() {
        return (int) (80 * scale());
    }

    @Override
    protected int getWaitIconHeight() {
        return (int) (80 * scale());
    }

    /**
     * Read afresh on each call.
     */
    private float scale() {
        return ScreenInfo.getPadScale();
    }
}
