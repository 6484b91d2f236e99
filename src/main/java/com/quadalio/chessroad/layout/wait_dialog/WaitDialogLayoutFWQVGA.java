/*
 * Gives WaitDialogLayoutBase a 40x40-pixel icon for the FWQVGA size type, as the QVGA and WQVGA
 * layouts do; everything else comes from the base.
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;

/**
 * Layout of Wait Dialog (FWQVGA)
 * 
 */
public class WaitDialogLayoutFWQVGA extends WaitDialogLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public WaitDialogLayoutFWQVGA(Context context) {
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
