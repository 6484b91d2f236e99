/*
 * Gives WaitDialogLayoutBase an 80x80-pixel icon for FWVGA, matching WVGA; the content text then
 * starts 80 pixels plus two standard margins from the panel edge.
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;

/**
 * Layout of Wait Dialog (FWVGA)
 * 
 */
public class WaitDialogLayoutFWVGA extends WaitDialogLayoutBase {

    /**
     * Constructor
     * 
     * @param context
     */
    public WaitDialogLayoutFWVGA(Context context) {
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
