/*
 * Builds a file browser screen entirely in code: a centered inner RelativeLayout with the app
 * background holds a title, a name field with a confirm button, a path bar, a list, an ad banner
 * container and a tips line pinned to the bottom. create picks the subclass that matches
 * ScreenInfo's size type, and subclasses supply only sizes through the abstract getters. The
 * constructor runs setupLayout and then setupComponents, and their order matters because each
 * view's RelativeLayout rules name the IDs of views added before it. Callers then fill in and wire
 * up the views through the getters.
 */
package com.quadalio.chessroad.layout.browser;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.layout.AdManager;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

public abstract class BrowserLayoutBase extends RelativeLayout {

    /**
     * Fixed view IDs that the RelativeLayout rules (BELOW, ABOVE, LEFT_OF) use as anchors; they
     * must stay distinct within the inner layout.
     */
    public static final int TITLE_ID = 1;
    public static final int CONFIRM_BUTTON_ID = 2;
    public static final int EDIT_BLOCK_ID = 3;
    public static final int PATH_BAR_ID = 4;
    public static final int TIPS_ID = 5;
    public static final int LIST_ID = 6;
    public static final int AD_CONTAINER_ID = 7;

    protected RelativeLayout layout;
    protected TextView title;
    protected RelativeLayout editBlock;
    protected TextView pathBar;
    protected EditText fileName;
    protected Button confirm;
    protected ListView listView;
    protected TextView tips;

    /**
     * Returns null when the size type matches none of the listed cases, because the switch has no
     * default branch.
     */
    public static BrowserLayoutBase create(Context context) {
        ScreenInfo.SizeType type = ScreenInfo.getSizeType();
        BrowserLayoutBase layout = null;
        switch (type) {
            case QVGA:
                layout = new BrowserLayoutQVGA(context);
                break;
            case HVGA:
                layout = new BrowserLayoutHVGA(context);
                break;
            case WQVGA:
                layout = new BrowserLayoutWQVGA(context);
                break;
            case FWQVGA:
                layout = new BrowserLayoutFWQVGA(context);
                break;
            case FWVGA:
                layout = new BrowserLayoutFWVGA(context);
                break;
            case WVGA:
                layout = new BrowserLayoutWVGA(context);
                break;
            case PAD:
                layout = new BrowserLayoutPAD(context);
        }
        return layout;
    }

    /**
     * Both setup calls run inside the base constructor, before any subclass constructor body, so
     * overrides of the abstract getters must not rely on subclass instance fields.
     */
    protected BrowserLayoutBase(Context context) {
        super(context);
        setupLayout();
        setupComponents();
    }

    /**
     * The inner layout gets the subclass's width and height and is centered in this view; with
     * MATCH_PARENT it fills the screen, and with a fixed size it sits in the middle.
     */
    private void setupLayout() {
        LayoutParams lp = new LayoutParams(getLayoutWidth(), getLayoutHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout = new RelativeLayout(getContext());
        layout.setBackgroundResource(R.drawable.bg);
        addView(layout, lp);
    }

    /**
     * Tips must be added before the ad banner, and the banner before the list, because the banner
     * is placed ABOVE the tips ID and the list ABOVE the banner ID.
     */
    private void setupComponents() {
        setupTitle();
        setupFileName();
        setupPathBar();
        setupTips();
        setupAdBanner();
        setupList();
    }

    private void setupTitle() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = getTopMargin();
        title = new TextView(getContext());
        title.setId(TITLE_ID);
        title.setTextColor(DisplayConfig.MASTER_COLOR);
        title.setTextSize(DisplayConfig.getTitleTextSize());
        layout.addView(title, lp);
    }

    /**
     * The block is as wide as the confirm button plus the edit field, so the two fit side by side
     * inside it; for example, HVGA gives 44 + 236 = 280, the same as its path bar width.
     * setupConfirm must run before setupEdit because the edit field's LEFT_OF rule reads confirm's
     * ID.
     */
    private void setupFileName() {
        LayoutParams lp = new LayoutParams(getButtonConfirmWidth() + getFileNameEditWidth(),
                getButtonConfirmHeight());
        lp.addRule(RelativeLayout.BELOW, title.getId());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.topMargin = DisplayConfig.getMiniMargin();
        editBlock = new RelativeLayout(getContext());
        editBlock.setId(EDIT_BLOCK_ID);
        layout.addView(editBlock, lp);
        setupConfirm();
        setupEdit();
    }

    private void setupConfirm() {
        LayoutParams lp = new LayoutParams(getButtonConfirmWidth(), getButtonConfirmHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirm = new Button(getContext());
        confirm.setId(CONFIRM_BUTTON_ID);
        confirm.setBackgroundResource(R.drawable.b_edit_confirm_selector);
        confirm.setText(R.string.label_ok);
        confirm.setPadding(0, 0, 0, 0);
        // Text size is half the button height in raw pixels: a height of 28 gives 14px and 18
        // gives 9px. With padding zeroed, the label can use the button's full height.
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getButtonConfirmHeight() / 2f);
        editBlock.addView(confirm, lp);
    }

    private void setupEdit() {
        LayoutParams lp = new LayoutParams(getFileNameEditWidth(), getFileNameEditHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Together with ALIGN_PARENT_LEFT, this rule keeps the field's right edge against the
        // confirm button, which sits at the block's right.
        lp.addRule(RelativeLayout.LEFT_OF, confirm.getId());
        fileName = new EditText(getContext());
        fileName.setBackgroundResource(R.drawable.bg_edit);
        fileName.setPadding(DisplayConfig.getMiniMargin(), 0, 0, 0);
        fileName.setGravity(Gravity.CENTER_VERTICAL);
        fileName.setHint(R.string.label_name_hint);
        fileName.setTextColor(DisplayConfig.MASTER_COLOR);
        fileName.setTextSize(DisplayConfig.getTextSize());
        editBlock.addView(fileName, lp);
    }

    private void setupPathBar() {
        LayoutParams lp = new LayoutParams(getPathBarWidth(), getPathBarHeight());
        lp.addRule(RelativeLayout.BELOW, editBlock.getId());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.topMargin = DisplayConfig.getMiniMargin();
        pathBar = new TextView(getContext());
        pathBar.setId(PATH_BAR_ID);
        pathBar.setBackgroundResource(R.drawable.bg_title);
        pathBar.setPadding(DisplayConfig.getMiniMargin(), 0, 0, 0);
        pathBar.setSingleLine();
        pathBar.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(pathBar, lp);
    }

    private void setupTips() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(DisplayConfig.getStandardMargin(), DisplayConfig.getMiniMargin(),
                DisplayConfig.getStandardMargin(), DisplayConfig.getStandardMargin());
        tips = new TextView(getContext());
        tips.setId(TIPS_ID);
        tips.setTextColor(DisplayConfig.MASTER_COLOR);
        tips.setText(R.string.msg_install_manuals_tips);
        layout.addView(tips, lp);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The container is not
     * kept in a field, so the list refers to it by AD_CONTAINER_ID.
     */
    private void setupAdBanner() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, tips.getId());
        RelativeLayout adContainer = new RelativeLayout(getContext());
        adContainer.setId(AD_CONTAINER_ID);
        layout.addView(adContainer, lp);
        AdManager.get().setupBanner(adContainer, (Activity) getContext());
    }

    private void setupList() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The list takes the space between the path bar above and the ad container below, with
        // mini margins at top and bottom.
        lp.addRule(RelativeLayout.BELOW, pathBar.getId());
        lp.addRule(RelativeLayout.ABOVE, AD_CONTAINER_ID);
        lp.setMargins(DisplayConfig.getStandardMargin(), DisplayConfig.getMiniMargin(),
                DisplayConfig.getStandardMargin(), DisplayConfig.getMiniMargin());
        listView = new ListView(getContext());
        listView.setId(LIST_ID);
        layout.addView(listView, lp);
    }

    /**
     * These getters return the views built in the constructor, so they are non-null once
     * construction completes.
     */
    public TextView getTitle() {
        return title;
    }

    public TextView getPathBar() {
        return pathBar;
    }

    public EditText getFileName() {
        return fileName;
    }

    public Button getConfirm() {
        return confirm;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Sizes are pixel counts or LayoutParams constants such as MATCH_PARENT. They are read during
     * construction, and the confirm height also sets the size of the button's label text.
     */
    protected abstract int getLayoutWidth();

    protected abstract int getLayoutHeight();

    protected abstract int getTopMargin();

    protected abstract int getButtonConfirmWidth();

    protected abstract int getButtonConfirmHeight();

    protected abstract int getFileNameEditWidth();

    protected abstract int getFileNameEditHeight();

    protected abstract int getPathBarWidth();

    protected abstract int getPathBarHeight();

}
