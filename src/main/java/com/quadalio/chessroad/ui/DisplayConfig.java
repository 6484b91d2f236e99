/*
 * Holds fixed pixel sizes for the wood area, menus, titles, detail buttons and combo boxes,
 * grouped by screen class, plus getters that choose a margin, button, dialog or list-dialog size
 * by switching on ScreenInfo.getSizeType(). The getters read static state that ScreenInfo.build
 * sets, so build must run first. Until then the type is UNKNOWN and each getter takes its default
 * branch. The constant groups are named by size class (QVGA through PAD) or by a width suffix
 * (240W, 320W, 480W), and callers pick the group themselves.
 */
package com.quadalio.chessroad.ui;

import android.graphics.Color;

public class DisplayConfig {
    /**
     * The QVGA group matches WQVGA in wood area and menu size, but it has a top area of 2 instead
     * of 50, half the bottom margin (16 against 32) and a menu distance of 2 instead of 3.
     */
    public static final int QVGA_TOP_AREA_HEIGHT = 2;
    public static final int QVGA_WOOD_AREA_WIDTH = 234;
    public static final int QVGA_WOOD_AREA_HEIGHT = 291;
    public static final int QVGA_BOTTOM_MARGIN = 16;
    public static final int QVGA_MENU_WIDTH = 90;
    public static final int QVGA_MENU_HEIGHT = 26;
    public static final int QVGA_MENU_DISTANCE = 2;
    
    public static final int WQVGA_TOP_AREA_HEIGHT = 50;
    public static final int WQVGA_WOOD_AREA_WIDTH = 234;
    public static final int WQVGA_WOOD_AREA_HEIGHT = 291;
    public static final int WQVGA_BOTTOM_MARGIN = 32;
    public static final int WQVGA_MENU_WIDTH = 90;
    public static final int WQVGA_MENU_HEIGHT = 26;
    public static final int WQVGA_MENU_DISTANCE = 3;
    
    /**
     * FWQVGA differs from WQVGA only in wood area height, 335 instead of 291.
     */
    public static final int FWQVGA_TOP_AREA_HEIGHT = 50;
    public static final int FWQVGA_WOOD_AREA_WIDTH = 234;
    public static final int FWQVGA_WOOD_AREA_HEIGHT = 335;
    public static final int FWQVGA_BOTTOM_MARGIN = 32;
    public static final int FWQVGA_MENU_WIDTH = 90;
    public static final int FWQVGA_MENU_HEIGHT = 26;
    public static final int FWQVGA_MENU_DISTANCE = 3;
    
    public static final int HVGA_TOP_AREA_HEIGHT = 50;
    public static final int HVGA_WOOD_AREA_WIDTH = 312;
    public static final int HVGA_WOOD_AREA_HEIGHT = 387;
    public static final int HVGA_BOTTOM_MARGIN = 24;
    public static final int HVGA_MENU_WIDTH = 120;
    public static final int HVGA_MENU_HEIGHT = 35;
    public static final int HVGA_MENU_DISTANCE = 3;
    
    /**
     * The WVGA, FWVGA and PAD groups share every value except the bottom margin, which is 64 for
     * FWVGA and 48 for the other two.
     */
    public static final int WVGA_TOP_AREA_HEIGHT = 75;
    public static final int WVGA_WOOD_AREA_WIDTH = 468;
    public static final int WVGA_WOOD_AREA_HEIGHT = 670;
    public static final int WVGA_BOTTOM_MARGIN = 48;
    public static final int WVGA_MENU_WIDTH = 180;
    public static final int WVGA_MENU_HEIGHT = 52;
    public static final int WVGA_MENU_DISTANCE = 6;
    
    public static final int FWVGA_TOP_AREA_HEIGHT = 75;
    public static final int FWVGA_WOOD_AREA_WIDTH = 468;
    public static final int FWVGA_WOOD_AREA_HEIGHT = 670;
    public static final int FWVGA_BOTTOM_MARGIN = 64;
    public static final int FWVGA_MENU_WIDTH = 180;
    public static final int FWVGA_MENU_HEIGHT = 52;
    public static final int FWVGA_MENU_DISTANCE = 6;
    
    public static final int PAD_TOP_AREA_HEIGHT = 75;
    public static final int PAD_WOOD_AREA_WIDTH = 468;
    public static final int PAD_WOOD_AREA_HEIGHT = 670;
    public static final int PAD_BOTTOM_MARGIN = 48;
    public static final int PAD_MENU_WIDTH = 180;
    public static final int PAD_MENU_HEIGHT = 52;
    public static final int PAD_MENU_DISTANCE = 6;
    
    public static final int MASTER_COLOR = Color.argb(255, 117, 69, 18);//”帅“字颜色。
    
    /**
     * These are the same values as ScreenInfo.PERFECT_WIDTH and PERFECT_HEIGHT, 480 by 800.
     */
    public static final int PAD_DISPLAY_WIDTH = 480;
    public static final int PAD_DISPLAY_HEIGHT = 800;
    /**
     * No getter here chooses among the big, middle and small title sizes, so callers select one
     * directly.
     */
    public static final int TITLE_BIG_WIDTH = 325;
    public static final int TITLE_BIG_HEIGHT = 55;
    public static final int TITLE_MIDDLE_WIDTH = 245;
    public static final int TITLE_MIDDLE_HEIGHT = 46;
    public static final int TITLE_SMALL_WIDTH = 205;
    public static final int TITLE_SMALL_HEIGHT = 37;

    public static final int DETAIL_BUTTON_WIDTH_240W = 15;
    /**
     * This refers forward to MANUAL_COMBO_HEIGHT_240W. It compiles because a qualified name to a
     * compile-time constant is allowed before its declaration. Each detail button therefore comes
     * out square: 15 by 15 here, and 19 by 19 and 28 by 28 for the 320W and 480W sizes.
     */
    public static final int DETAIL_BUTTON_HEIGHT_240W = DisplayConfig.MANUAL_COMBO_HEIGHT_240W;
    public static final int DETAIL_BUTTON_WIDTH_320W = 19;
    public static final int DETAIL_BUTTON_HEIGHT_320W = DisplayConfig.MANUAL_COMBO_HEIGHT_320W;
    public static final int DETAIL_BUTTON_WIDTH_480W = 28;
    public static final int DETAIL_BUTTON_HEIGHT_480W = DisplayConfig.MANUAL_COMBO_HEIGHT_480W;
    
    public static final int MANUAL_COMBO_WIDTH_240W = 203;
    /**
     * Combo heights double as the detail button heights above, so changing one of these changes
     * both.
     */
    public static final int MANUAL_COMBO_HEIGHT_240W = 15;
    public static final int MANUAL_COMBO_WIDTH_320W = 270;
    public static final int MANUAL_COMBO_HEIGHT_320W = 19;
    public static final int MANUAL_COMBO_WIDTH_480W = 404;
    public static final int MANUAL_COMBO_HEIGHT_480W = 28;

    /**
     * The margin steps 8, 16, 24 for the small classes, HVGA and the large classes. An UNKNOWN
     * type, from an unmatched screen or a build that never ran, gets 16, the HVGA value.
     */
    public static int getStandardMargin() {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 8;
            case WQVGA:
                return 8;
            case FWQVGA:
                return 8;
            case HVGA:
                return 16;
            case WVGA:
                return 24;
            case FWVGA:
                return 24;
            case PAD:
                return 24;
            default:
                return 16;
        }
    }
    
    /**
     * This returns 2, 4 or 6 by class, but the default branch returns 8, so an UNKNOWN screen gets
     * a larger mini margin than any named class.
     */
    public static int getMiniMargin(){
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 2;
            case WQVGA:
                return 2;
            case FWQVGA:
                return 2;
            case HVGA:
                return 4;
            case WVGA:
                return 6;
            case FWVGA:
                return 6;
            case PAD:
                return 6;
            default:
                return 8;
        }
    }
    
    // General Font Size
    public static int getTextSize() {
        // This value is constant regardless of screen class, unlike the switched sizes around it.
        return 14;
    }
    
    // Title Font Size
    public static int getTitleTextSize() {
        return 18;
    }
    
    /**
     * Widths follow a 3:4:6 scale across the small classes, HVGA and the large classes (75, 100,
     * 150), the same scale the dialog getters use. UNKNOWN falls back to the HVGA value.
     */
    public static int getButtonWidth() {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 75;
            case WQVGA:
                return 75;
            case FWQVGA:
                return 75;
            case HVGA:
                return 100;
            case WVGA:
                return 150;
            case FWVGA:
                return 150;
            case PAD:
                return 150;
            default:
                return 100;
        }
    }
    
    /**
     * The heights 25, 33 and 50 round the 3:4:6 scaling of 33, which gives 24.75 and 49.5.
     */
    public static int getButtonHeight() {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 25;
            case WQVGA:
                return 25;
            case FWQVGA:
                return 25;
            case HVGA:
                return 33;
            case WVGA:
                return 50;
            case FWVGA:
                return 50;
            case PAD:
                return 50;
            default:
                return 33;
        }
    }
    
    /**
     * The dialog is 210x135, 280x180 or 420x270, and each pair keeps the same 14:9 shape. UNKNOWN
     * takes the HVGA pair.
     */
    public static int getDialogWidth() {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 210;
            case WQVGA:
                return 210;
            case FWQVGA:
                return 210;
            case HVGA:
                return 280;
            case WVGA:
                return 420;
            case FWVGA:
                return 420;
            case PAD:
                return 420;
            default:
                return 280;
        }
    }
    
    public static int getDialogHeight() {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 135;
            case WQVGA:
                return 135;
            case FWQVGA:
                return 135;
            case HVGA:
                return 180;
            case WVGA:
                return 270;
            case FWVGA:
                return 270;
            case PAD:
                return 270;
            default:
                return 180;
        }
    }
    
    /**
     * List dialogs are taller than wide: 180x240, 240x320 or 360x480, a 3:4 shape in every class.
     * UNKNOWN again takes the HVGA pair.
     */
    public static int getListDialogWidth() {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 180;
            case WQVGA:
                return 180;
            case FWQVGA:
                return 180;
            case HVGA:
                return 240;
            case WVGA:
                return 360;
            case FWVGA:
                return 360;
            case PAD:
                return 360;
            default:
                return 240;
        }
    }
    
    public static int getListDialogHeight() {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch(sizeType) {
            case QVGA:
                return 240;
            case WQVGA:
                return 240;
            case FWQVGA:
                return 240;
            case HVGA:
                return 320;
            case WVGA:
                return 480;
            case FWVGA:
                return 480;
            case PAD:
                return 480;
            default:
                return 320;
        }
    }
}
