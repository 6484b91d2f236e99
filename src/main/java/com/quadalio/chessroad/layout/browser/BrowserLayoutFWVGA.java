/*
 * Supplies browser screen sizes for the FWVGA size type, using the same numbers as the WVGA
 * layout. The layout fills its parent, the top margin is DisplayConfig's standard margin, and the
 * other values are fixed pixel counts.
 */
package com.quadalio.chessroad.layout.browser;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;

public class BrowserLayoutFWVGA extends BrowserLayoutBase {

    public BrowserLayoutFWVGA(Context context) {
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
     * 66 + 354 = 420, so the name row is as wide as the path bar; the height of 28 gives a 14px
     * confirm label.
     */
    @Override
    protected int getButtonConfirmWidth() {
        return 66;
    }

    @Override
    protected int getButtonConfirmHeight() {
        return 28;
    }

    @Override
    protected int getFileNameEditWidth() {
        return 354;
    }

    @Override
    protected int getFileNameEditHeight() {
        return 28;
    }

    @Override
    protected int getPathBarWidth() {
        return 420;
    }

    @Override
    protected int getPathBarHeight() {
        return 30;
    }
}
