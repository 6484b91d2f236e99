/*
 * Classifies the device screen into a size class and density from Android DisplayMetrics and keeps
 * the result in static fields shared across callers. build(Context) must run before the getters.
 * It stores the metrics, sets width to the shorter side and height to the longer so portrait and
 * landscape agree, then matches exact pixel sizes. getDpi reads the stored metrics, and
 * getPadScale derives a scale from the stored sides.
 */
package com.quadalio.chessroad.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private static int width;
    private static int height;
    private static DisplayMetrics displayMetrics;

    public static final int PERFECT_WIDTH = 480;
    public static final int PERFECT_HEIGHT = 800;
    public static final float PERFECT_RATIO = 0.6f;//图片宽高比。
    private static float padScale = 0;
    
    private static SizeType sizeType = SizeType.UNKNOWN;
    
    public enum SizeType {
        UNKNOWN,
        QVGA,
        WQVGA,
        FWQVGA,
        HVGA,
        WVGA,
        FWVGA,
        PAD;
        
        public boolean isWQVGA() {
            return this == WQVGA;
        }
        
        public boolean isPAD() {
            return this == PAD;
        }
        
        public boolean isQVGA() {
            return this == QVGA;
        }
        
        public boolean isHVGA() {
            return this == HVGA;
        }
    }
    
    public enum Dpi {
        DensityLow,
        DensityMedium,
        DensityHigh;
        
        public boolean isLow() {
            return this == DensityLow;
        }
        
        public boolean isMedium() {
            return this == DensityMedium;
        }
        
        public boolean isHigh() {
            return this == DensityHigh;
        }
    }
    
    public static void build(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // For example, a 320x240 landscape report becomes width 240 and height 320, and so is
        // classified as QVGA.
        width  = widthPixels > heightPixels ? heightPixels : widthPixels;
        height = widthPixels > heightPixels ? widthPixels : heightPixels;
        
        if (width == 240 && height == 320) {
            sizeType = SizeType.QVGA;
        } else if (width == 240 && height == 400) {
            sizeType = SizeType.WQVGA;
        } else if (width == 240 && height == 432) {
            sizeType = SizeType.FWQVGA;
        } else if (width == 320 && height == 480) {
            sizeType = SizeType.HVGA;
        } else if (width == 480 && height == 800) {
            sizeType = SizeType.WVGA;
        } else if (width == 480 && height == 854) {
            sizeType = SizeType.FWVGA;
        } else if (width >= 480 && height >= 800) {//其余不小于480*800的屏幕都按PAD处理
            sizeType = SizeType.PAD;
        }
        
    }
    
    public static int getWidth() {
        return width;
    }
    
    public static int getHeight() {
        return height;
    }
    
    public static SizeType getSizeType() {
        return sizeType;
    }
    
    public static Dpi getDpi() {
        Dpi dpi;
        // Densities other than low, medium and high, such as xhigh, are reported as DensityMedium.
        // This throws NullPointerException if build has not run.
        switch(displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                dpi = Dpi.DensityLow;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = Dpi.DensityMedium;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpi = Dpi.DensityHigh;
                break;
            default:
                dpi = Dpi.DensityMedium;
                break;
        }
        return dpi;
    }
    
    public static float getPadScale() {
        // The scale is computed once and cached, with zero meaning not yet computed, so a later
        // build with other sides does not change it. Example: 720x1280 gives a ratio of 0.5625,
        // which is at most 0.6, so the scale is 720/480 = 1.5. 800x1280 gives 0.625, so the scale
        // is 1280/800 = 1.6.
        if (padScale == 0) {
            final float ratio = getWidth()*1.0f/getHeight();
            if (ratio <= PERFECT_RATIO) {
                padScale = (getWidth()*1.0f)/PERFECT_WIDTH;
            } else {
                padScale = getHeight()*1.0f/PERFECT_HEIGHT;
            }
        }
        return padScale;
    }
}
