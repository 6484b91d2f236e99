/*
 * Supplies browser screen sizes for the HVGA size type. The layout fills its parent, the top
 * margin is DisplayConfig's standard margin, and the other values are fixed pixel counts that fall
 * between the QVGA and WVGA sets.
 */
package com.quadalio.chessroad.layout.browser;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;

public class BrowserLayoutHVGA extends BrowserLayoutBase {

    public BrowserLayoutHVGA(Context context) {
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
     * 44 + 236 = 280, so the name row is as wide as the path bar; the height of 18 gives a 9px
     * confirm label.
     */
    @Override
    protected int getButtonConfirmWidth() {
        return 44;
    }

    @Override
    protected int getButtonConfirmHeight() {
        return 18;
    }

    @Override
    protected int getFileNameEditWidth() {
        return 236;
    }

    @Override
    protected int getFileNameEditHeight() {
        return 18;
    }

    @Override
    protected int getPathBarWidth() {
        return 280;
    }

    @Override
    protected int getPathBarHeight() {
        return 20;
    }
}
