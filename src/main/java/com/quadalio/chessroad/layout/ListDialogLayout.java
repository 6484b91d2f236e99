/*
 * Builds a fixed-size dialog panel in code. An inner RelativeLayout, sized by DisplayConfig and
 * given the list-dialog background, holds a title at the top, a Cancel button at the bottom, and a
 * ListView between them. The constructor order matters: the title and Cancel get their ids and are
 * added before the list, because the list's BELOW and ABOVE rules name those ids. Callers reach
 * the three views through the getters, and the title stays hidden until a caller makes it visible.
 */
package com.quadalio.chessroad.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.DisplayConfig;

/**
 * Layout of ListDialog: title (hidden until set), list and Cancel button
 * 
 */
public class ListDialogLayout extends RelativeLayout {

    /**
     * These ids only serve the relative rules inside this layout, so they only need to be distinct
     * from each other here.
     */
    public static final int TITLE_ID = 1;
    public static final int CANCEL_ID = 2;

    /**
     * The panel that holds every child view. It is added to this view at DisplayConfig's
     * list-dialog size, while the title, list and button are added to the panel itself.
     */
    protected RelativeLayout layout;
    protected TextView title;
    protected ListView listView;
    protected Button cancel;

    /**
     * Constructor
     * 
     * @param context
     */
    public ListDialogLayout(Context context) {
        super(context);
        setupLayout();
        setupTitle();
        setupCancel();
        setupListView();
    }

    /**
     * Setup Layout
     */
    private void setupLayout() {
        LayoutParams lp = new LayoutParams(DisplayConfig.getListDialogWidth(),
                DisplayConfig.getListDialogHeight());

        layout = new RelativeLayout(getContext());
        layout.setBackgroundResource(R.drawable.bg_list_dialog);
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
        // GONE keeps the title hidden and out of the layout until a caller shows it.
        title.setVisibility(View.GONE);
        title.setTextSize(DisplayConfig.getTitleTextSize());
        title.setBackgroundResource(R.drawable.bg_title);
        title.setGravity(Gravity.CENTER);
        layout.addView(title, lp);
    }

    /**
     * Setup Cancel Button
     */
    private void setupCancel() {
        LayoutParams lp = new LayoutParams(DisplayConfig.getButtonWidth(), DisplayConfig.getButtonHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin keeps the button off the panel's lower edge.
        lp.bottomMargin = DisplayConfig.getStandardMargin();

        cancel = new Button(getContext());
        cancel.setId(CANCEL_ID);
        cancel.setBackgroundResource(R.drawable.b_cancel_selector);
        cancel.setText(R.string.label_cancel);
        layout.addView(cancel, lp);
    }

    /**
     * Setup List
     */
    private void setupListView() {
        // FILL_PARENT lets the list take whatever room the BELOW and ABOVE rules leave between the
        // title and Cancel.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.BELOW, TITLE_ID);
        lp.addRule(RelativeLayout.ABOVE, CANCEL_ID);
        int margin = DisplayConfig.getStandardMargin();
        // The same standard margin is applied on all four sides of the list.
        lp.setMargins(margin, margin, margin, margin);

        listView = new ListView(getContext());
        layout.addView(listView, lp);
    }

    public TextView getTitle() {
        return title;
    }

    public ListView getListView() {
        return listView;
    }

    public Button getCancel() {
        return cancel;
    }
}
