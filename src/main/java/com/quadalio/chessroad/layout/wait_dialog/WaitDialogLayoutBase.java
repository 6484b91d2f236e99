/*
 * Builds the wait dialog's content: an inner RelativeLayout with the dialog background, sized by
 * DisplayConfig, holding a hidden title, a square icon at the left and a text view beside it.
 * create() picks a subclass from ScreenInfo.getSizeType(); subclasses only choose the icon size.
 * The constructor runs setupLayout() and then setupComponents(), and callers change text or show
 * the title through getTitle(), getIcon() and getContent().
 */
package com.quadalio.chessroad.layout.wait_dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

/**
 * Base Layout of Wait Dialog
 * 
 */
public abstract class WaitDialogLayoutBase extends RelativeLayout {

    /**
     * Ids for rules inside the inner panel; the content's RIGHT_OF rule refers to ICON_ID.
     */
    public static final int TITLE_ID = 1;
    public static final int ICON_ID = 2;

    protected RelativeLayout layout;
    protected TextView title;
    protected Button icon;
    protected TextView content;

    /**
     * Returns null for any size type not listed in the switch.
     */
    public static WaitDialogLayoutBase create(Context context) {
        WaitDialogLayoutBase layout = null;
        ScreenInfo.SizeType type = ScreenInfo.getSizeType();
        switch (type) {
        case QVGA:
            layout = new WaitDialogLayoutQVGA(context);
            break;
        case WQVGA:
            layout = new WaitDialogLayoutWQVGA(context);
            break;
        case FWQVGA:
            layout = new WaitDialogLayoutFWQVGA(context);
            break;
        case HVGA:
            layout = new WaitDialogLayoutHVGA(context);
            break;
        case WVGA:
            layout = new WaitDialogLayoutWVGA(context);
            break;
        case FWVGA:
            layout = new WaitDialogLayoutFWVGA(context);
            break;
        case PAD:
            layout = new WaitDialogLayoutPAD(context);
            break;
        }
        return layout;
    }

    /**
     * Constructor
     * 
     * @param context
     */
    protected WaitDialogLayoutBase(Context context) {
        super(context);
        setupLayout();
        setupComponents();
    }

    /**
     * Setup Layout
     */
    private void setupLayout() {
        // No position rule is added, so the panel sits at the top-left of this view at the
        // DisplayConfig dialog size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayConfig.getDialogWidth(),
                DisplayConfig.getDialogHeight());

        layout = new RelativeLayout(getContext());
        layout.setBackgroundResource(R.drawable.bg_dialog);
        addView(layout, lp);
    }

    /**
     * Setup Components
     */
    private void setupComponents() {
        // Icon must be set up before content: setupContent() reads icon.getId() for its RIGHT_OF
        // rule and would throw on a null icon.
        setupTitle();
        setupIcon();
        setupContent();
    }

    /**
     * Setup Title
     */
    private void setupTitle() {

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        title = new TextView(getContext());
        title.setId(TITLE_ID);
        // Starts hidden; with GONE it takes no space, and callers show it through getTitle() when
        // a title is wanted.
        title.setVisibility(View.GONE);
        title.setTextSize(DisplayConfig.getTitleTextSize());
        title.setBackgroundResource(R.drawable.bg_title);
        title.setGravity(Gravity.CENTER);
        layout.addView(title, lp);
    }

    /**
     * Setup Icon
     */
    private void setupIcon() {

        // Sized by the subclass (40x40 for QVGA, 80x80 for WVGA) and centered vertically at the
        // left edge with the standard margin.
        LayoutParams lp = new LayoutParams(getWaitIconWidth(), getWaitIconHeight());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = DisplayConfig.getStandardMargin();

        icon = new Button(getContext());
        icon.setId(ICON_ID);
        icon.setBackgroundResource(R.anim.loading_frame);
        layout.addView(icon, lp);
    }

    /**
     * Setup Content
     */
    private void setupContent() {

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Positioned after the icon, so its left edge is the icon width plus two standard margins
        // from the panel edge, for example 40 plus two margins on QVGA.
        lp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = DisplayConfig.getStandardMargin();

        content = new TextView(getContext());
        content.setTextColor(DisplayConfig.MASTER_COLOR);
        layout.addView(content, lp);
    }

    /**
     * Get Title
     * 
     * @return TextView
     */
    public TextView getTitle() {
        return title;
    }

    /**
     * Get Icon
     * 
     * @return Button
     */
    public Button getIcon() {
        return icon;
    }

    /**
     * Get Content
     * 
     * @return TextView
     */
    public TextView getContent() {
        return content;
    }

    /**
     * Wait Icon Width
     * 
     * @return int
     */
    protected abstract int getWaitIconWidth();

    /**
     * Wait Icon Height
     * 
     * @return int
     */
    protected abstract int getWaitIconHeight();

}
