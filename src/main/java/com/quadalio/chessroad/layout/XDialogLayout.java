/*
 * Builds a fixed-size dialog panel in code: a title, a centered message text and a row of OK and
 * Cancel buttons. All of them sit inside an inner RelativeLayout that has the dialog background
 * and DisplayConfig's dialog size. The title sits at the top and the button row at the bottom. The
 * content is added last and fills the space between them, through BELOW and ABOVE rules that name
 * TITLE_ID and BUTTONS_ID, so those two views must get their ids and be added first. The getters
 * hand the views to the dialog that uses this layout; no listeners are attached here.
 */
package com.quadalio.chessroad.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.DisplayConfig;

/**
 * Layout of XDialog: title (hidden until set), content, OK and Cancel buttons
 * 
 */
public class XDialogLayout extends RelativeLayout {

    /**
     * These ids only serve the relative rules inside this panel.
     */
    public static final int TITLE_ID = 1;
    /**
     * The id belongs to the button row, not to either button, so the content stays above the whole
     * row.
     */
    public static final int BUTTONS_ID = 2;

    protected RelativeLayout layout;
    protected TextView title;
    protected TextView content;
    protected Button ok;
    protected Button cancel;

    /**
     * Constructor
     * 
     * @param context
     */
    public XDialogLayout(Context context) {
        super(context);
        setupLayout();
        setupTitle();
        setupButtons();
        setupContent();
    }

    /**
     * Setup Layout
     */
    private void setupLayout() {
        // The panel's size comes from DisplayConfig, and the outer view only wraps it.
        LayoutParams lp = new LayoutParams(DisplayConfig.getDialogWidth(), DisplayConfig.getDialogHeight());

        layout = new RelativeLayout(getContext());
        layout.setBackgroundResource(R.drawable.bg_dialog);
        addView(layout, lp);
    }

    /**
     * Setup Title
     */
    private void setupTitle() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        title = new TextView(getContext());
        title.setId(TITLE_ID);
        // Hidden and out of the layout until a caller makes it visible.
        title.setVisibility(View.GONE);
        title.setTextSize(DisplayConfig.getTitleTextSize());
        title.setBackgroundResource(R.drawable.bg_title);
        title.setGravity(Gravity.CENTER);
        layout.addView(title, lp);
    }

    /**
     * Setup OK and Cancel Buttons
     */
    private void setupButtons() {
        // The row wraps its two buttons and is centered at the bottom of the panel.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.bottomMargin = DisplayConfig.getStandardMargin();

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setId(BUTTONS_ID);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttons, lp);

        // Both buttons share these params: the same size, and a margin on each side, so OK and
        // Cancel end up two margins apart.
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(DisplayConfig.getButtonWidth(),
                DisplayConfig.getButtonHeight());
        blp.leftMargin = DisplayConfig.getStandardMargin();
        blp.rightMargin = DisplayConfig.getStandardMargin();

        ok = new Button(getContext());
        ok.setBackgroundResource(R.drawable.b_ok_selector);
        ok.setText(R.string.label_ok);
        buttons.addView(ok, blp);

        cancel = new Button(getContext());
        cancel.setBackgroundResource(R.drawable.b_cancel_selector);
        cancel.setText(R.string.label_cancel);
        buttons.addView(cancel, blp);
    }

    /**
     * Setup Content
     */
    private void setupContent() {
        // FILL_PARENT within the rules makes the content take the room left between the title and
        // the buttons.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.BELOW, TITLE_ID);
        lp.addRule(RelativeLayout.ABOVE, BUTTONS_ID);
        int margin = DisplayConfig.getStandardMargin();
        lp.setMargins(margin, margin, margin, margin);

        content = new TextView(getContext());
        // The text uses MASTER_COLOR and is centered both ways within that room.
        content.setTextColor(DisplayConfig.MASTER_COLOR);
        content.setGravity(Gravity.CENTER);
        layout.addView(content, lp);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getContent() {
        return content;
    }

    public Button getOk() {
        return ok;
    }

    public Button getCancel() {
        return cancel;
    }
}
