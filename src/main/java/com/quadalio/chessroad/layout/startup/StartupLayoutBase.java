/*
 * Builds the start-screen menu as a full-size RelativeLayout holding one inner panel with a
 * background image and four buttons stacked from its bottom edge upward. create() maps
 * ScreenInfo.getSizeType() to one subclass, and each subclass only supplies the panel size,
 * background and button metrics through the abstract getters. The constructor runs setupLayout()
 * and then setupButtons(), and callers reach the finished buttons through the four getters.
 */
package com.quadalio.chessroad.layout.startup;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.ScreenInfo;

/**
 * Startup Layout
 * 
 */
public abstract class StartupLayoutBase extends RelativeLayout {

    /**
     * Ids for the buttons; the ABOVE rules in setupButtons() look views up by these, so they must
     * stay distinct within the panel.
     */
    public static final int BUTTON_ID_BATTLE = 1;
    public static final int BUTTON_ID_MANUAL = 2;
    public static final int BUTTON_ID_SETTING = 3;
    public static final int BUTTON_ID_ABOUT = 4;

    /**
     * Created by setupLayout() and filled by setupButtons(), so that order must hold or the
     * addView calls meet a null panel.
     */
    protected RelativeLayout layout;

    protected Button menuBattle;
    protected Button menuManual;
    protected Button menuSetting;
    protected Button menuAbout;

    /**
     * A size type that no case lists leaves the result null instead of falling back to a default
     * layout.
     */
    public static StartupLayoutBase create(Context context) {
        StartupLayoutBase layout = null;
        ScreenInfo.SizeType type = ScreenInfo.getSizeType();
        switch (type) {
        case QVGA:
            layout = new StartupLayoutQVGA(context);
            break;
        case WQVGA:
            layout = new StartupLayoutWQVGA(context);
            break;
        case FWQVGA:
            layout = new StartupLayoutFWQVGA(context);
            break;
        case HVGA:
            layout = new StartupLayoutHVGA(context);
            break;
        case WVGA:
            layout = new StartupLayoutWVGA(context);
            break;
        case FWVGA:
            layout = new StartupLayoutFWVGA(context);
            break;
        case PAD:
            layout = new StartupLayoutPAD(context);
            break;
        }
        return layout;
    }

    /**
     * Constructor
     * 
     * @param context
     */
    protected StartupLayoutBase(Context context) {
        super(context);
        // Both steps, and so every abstract getter, run inside this super constructor before any
        // subclass field initializer, so overrides must not read subclass instance fields.
        setupLayout();
        setupButtons();
    }

    /**
     * Setup Layout
     */
    protected void setupLayout() {
        LayoutParams lp = new LayoutParams(getLayoutWidth(), getLayoutHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout = new RelativeLayout(getContext());
        layout.setBackgroundResource(getLayoutBackground());
        addView(layout, lp);
    }

    /**
     * Setup Buttons
     */
    protected void setupButtons() {
        menuBattle = new Button(getContext());
        menuManual = new Button(getContext());
        menuSetting = new Button(getContext());
        menuAbout = new Button(getContext());

        // Ids are set before any rule is built because the ABOVE rules read getId(); unset ids
        // would give View.NO_ID and the rules would find no anchor.
        menuBattle.setId(BUTTON_ID_BATTLE);
        menuManual.setId(BUTTON_ID_MANUAL);
        menuSetting.setId(BUTTON_ID_SETTING);
        menuAbout.setId(BUTTON_ID_ABOUT);

        menuBattle.setBackgroundResource(R.drawable.m_battle_selector);
        menuManual.setBackgroundResource(R.drawable.m_manual_selector);
        menuSetting.setBackgroundResource(R.drawable.m_setting_selector);
        menuAbout.setBackgroundResource(R.drawable.m_about_selector);
        menuBattle.setText(R.string.label_battle);
        menuManual.setText(R.string.label_manual);
        menuSetting.setText(R.string.label_setting);
        menuAbout.setText(R.string.title_about);

        // Dimensions
        int menuWidth = getMenuWidth();
        int menuHeight = getMenuHeight();
        int menuDistance = getMenuDistance();
        int menuBottomMargin = getMenuBottomMargin();

        // Layout: buttons stacked upwards from the bottom
        LayoutParams lp;

        // About is pinned to the panel bottom and the rest chain upward; adjacent buttons are
        // separated by both facing margins, 2 * menuDistance. With FWVGA values (52 high, distance
        // 6, bottom 64) each gap is 12 and the stack reaches 64 + 4*52 + 3*12 = 308 pixels above
        // the panel bottom.
        lp = new LayoutParams(menuWidth, menuHeight);
        lp.setMargins(menuDistance, menuDistance, menuDistance, menuBottomMargin);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(menuAbout, lp);

        lp = new LayoutParams(menuWidth, menuHeight);
        lp.setMargins(menuDistance, menuDistance, menuDistance, menuDistance);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ABOVE, menuAbout.getId());
        layout.addView(menuSetting, lp);

        lp = new LayoutParams(menuWidth, menuHeight);
        lp.setMargins(menuDistance, menuDistance, menuDistance, menuDistance);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ABOVE, menuSetting.getId());
        layout.addView(menuManual, lp);

        lp = new LayoutParams(menuWidth, menuHeight);
        lp.setMargins(menuDistance, menuDistance, menuDistance, menuDistance);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ABOVE, menuManual.getId());
        // Battle is added last yet sits on top: RelativeLayout places children by these rules, not
        // by the order they are added.
        layout.addView(menuBattle, lp);

    }

    /**
     * Battle Button
     * 
     * @return Button
     */
    public Button getMenuBattle() {
        return menuBattle;
    }

    /**
     * Manual Button
     * 
     * @return Button
     */
    public Button getMenuManual() {
        return menuManual;
    }

    /**
     * Setting Button
     * 
     * @return Button
     */
    public Button getMenuSetting() {
        return menuSetting;
    }

    /**
     * About Button
     * 
     * @return Button
     */
    public Button getMenuAbout() {
        return menuAbout;
    }

    /**
     * Layout Width
     * 
     * @return int
     */
    protected abstract int getLayoutWidth();

    /**
     * Layout Height
     * 
     * @return int
     */
    protected abstract int getLayoutHeight();

    /**
     * Get Layout Background
     * 
     * @return int
     */
    protected abstract int getLayoutBackground();

    /**
     * Menu Width
     * 
     * @return int
     */
    protected abstract int getMenuWidth();

    /**
     * Menu Height
     * 
     * @return int
     */
    protected abstract int getMenuHeight();

    /**
     * Menu Distance
     * 
     * @return int
     */
    protected abstract int getMenuDistance();

    /**
     * Menu Bottom Margin
     * 
     * @return int
     */
    protected abstract int getMenuBottomMargin();

}
