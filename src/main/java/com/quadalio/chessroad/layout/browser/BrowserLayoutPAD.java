/*
 * Sizes the browser screen for the PAD size type by multiplying a 480 by 800 base design, which
 * uses the WVGA numbers, by ScreenInfo's pad scale. As a result, the inner layout is a fixed box
 * centered on the screen rather than filling it. Each getter truncates its own product to an int.
 */
package com.quadalio.chessroad.layout.browser;

import android.content.Context;

import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

public class BrowserLayoutPAD extends BrowserLayoutBase {

    public BrowserLayoutPAD(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutWidth() {
        return (int) (480 * scale());
    }

    @Override
    protected int getLayoutHeight() {
        return (int) (800 * scale());
    }

    @Override
    protected int getTopMargin() {
        return (int) (DisplayConfig.getStandardMargin() * scale());
    }

    @Override
    protected int getButtonConfirmWidth() {
        return (int) (66 * scale());
    }

    @Override
    protected int getButtonConfirmHeight() {
        return (int) (28 * scale());
    }

    @Override
    protected int getFileNameEditWidth() {
        return (int) (354 * scale());
    }

    @Override
    protected int getFileNameEditHeight() {
        return (int) (28 * scale());
    }

    @Override
    protected int getPathBarWidth() {
        return (int) (420 * scale());
    }

    @Override
    protected int getPathBarHeight() {
        return (int) (30 * scale());
    }

    /**
     * Read on every getter call during the base constructor. For example, with a scale of 1.3 the
     * confirm width 85.8 becomes 85 and the edit width 460.2 becomes 460, so the name row is 545
     * while the path bar is 546.
     */
    private float scale() {
        return ScreenInfo.getPadScale();
    }
}
