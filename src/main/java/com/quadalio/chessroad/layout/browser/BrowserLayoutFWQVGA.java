/*
 * Supplies browser screen sizes for the FWQVGA size type. The layout fills its parent, the top
 * margin is DisplayConfig's standard margin, and the other values are fixed pixel counts identical
 * to the QVGA and WQVGA layouts.
 */
package com.quadalio.chessroad.layout.browser;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;

public class BrowserLayoutFWQVGA extends BrowserLayoutBase {

    public BrowserLayoutFWQVGA(Context context) {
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
    protected int getTopMargin() {
        return DisplayConfig.getStandardMargin();
    }

    /**
     * A confirm width of 33 plus an edit width of 177 gives a name row of 210, which matches the
     * path bar; the height of 14 yields a 7px button label.
     */
    @Override
    protected int getButtonConfirmWidth() {
        return 33;
    }

    @Override
    protected int getButtonConfirmHeight() {
        return 14;
    }

    @Override
    protected int getFileNameEditWidth() {
        return 177;
    }

    @Override
    protected int getFileNameEditHeight() {
        return 14;
    }

    @Override
    protected int getPathBarWidth() {
        return 210;
    }

    @Override
    protected int getPathBarHeight() {
        return 15;
    }
}
