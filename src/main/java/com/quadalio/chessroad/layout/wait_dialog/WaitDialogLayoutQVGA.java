/*
 * Gives WaitDialogLayoutBase a 40x40-pixel icon for QVGA, so the content text starts 40 pixels
 * plus two standard margins from the panel edge.
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;

/**
 * Layout of Wait Dialog (QVGA)
 * 
 */
public class WaitDialogLayoutQVGA extends WaitDialogLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public WaitDialogLayoutQVGA(Context context) {
        super(context);
    }

    @Override
    protected int getWaitIconWidth() {
        return 40;
    }

    @Override
    protected int getWaitIconHeight() {
        return 40;
    }

}
