/*
 * Gives WaitDialogLayoutBase an 80x80-pixel icon for WVGA, twice the QVGA size and the base size
 * that WaitDialogLayoutPAD multiplies by its scale.
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;

/**
 * Layout of Wait Dialog (WVGA)
 * 
 */
public class WaitDialogLayoutWVGA extends WaitDialogLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public WaitDialogLayoutWVGA(Context context) {
        super(context);
    }

    @Override
    protected int getWaitIconWidth() {
        return 80;
    }

    @Override
    protected int getWaitIconHeight() {
        return 80;
    }

}
