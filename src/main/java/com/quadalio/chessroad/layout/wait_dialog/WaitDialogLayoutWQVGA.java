/*
 * Gives WaitDialogLayoutBase a 40x40-pixel icon for the WQVGA size type; title, content and dialog
 * size all come from the base class.
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;

/**
 * Layout of Wait Dialog (WQVGA)
 * 
 */
public class WaitDialogLayoutWQVGA extends WaitDialogLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public WaitDialogLayoutWQVGA(Context context) {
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
