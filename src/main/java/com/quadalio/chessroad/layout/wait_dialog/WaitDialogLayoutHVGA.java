/*
 * Gives WaitDialogLayoutBase a 60x60-pixel icon for HVGA, between the 40-pixel QVGA-class layouts
 * and the 80-pixel WVGA ones.
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;

/**
 * Layout of Wait Dialog (HVGA)
 * 
 */
public class WaitDialogLayoutHVGA extends WaitDialogLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public WaitDialogLayoutHVGA(Context context) {
        super(context);
    }

    @Override
    protected int getWaitIconWidth() {
        return 60;
    }

    @Override
    protected int getWaitIconHeight() {
        return 60;
    }

}
