/*
 * Builds a fixed view tree around a supplied board view. The tree is a centered container holding
 * a top strip with a title image and a banner, a panel with the board and beneath it a selector, a
 * detail button and a scrolling text area, and a row of three buttons under the panel. The
 * constructor runs the setup steps in a fixed order, each using views stored in fields by the
 * earlier ones. It asks abstract hooks for every size, image and margin. The static create picks
 * the concrete subclass from ScreenInfo's size type, and callers then reach the widgets through
 * the getters.
 */
package com.quadalio.chessroad.layout.manual;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.layout.AdManager;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

import java.lang.reflect.Method;

public abstract class ManualLayoutBase extends RelativeLayout
{
    /**
     * These IDs serve only as anchors for RelativeLayout rules, so they must differ among siblings
     * of the same RelativeLayout; 1 goes to the board view only when it arrives without an ID.
     */
    public static final int DEFAULT_BOARD_VIEW_ID = 1;

    public static final int TOP_AREA_ID = 2;

    public static final int WOOD_AREA_ID = 3;

    public static final int BUTTON_DETAIL_ID = 4;

    public static final int MANUALS_COMBO_ID = 5;

    /**
     * Inner container that holds every other part; it carries the background and the size from
     * getLayoutWidth and getLayoutHeight, and is centered inside this view.
     */
    protected RelativeLayout layout;

    protected ScrollView scrollView;

    protected TextView message;

    protected Button detail;

    protected Button prev;

    protected Button auto;

    protected Button next;

    protected Spinner manualsCombo;

    protected View boardView;

    protected RelativeLayout topArea;

    protected RelativeLayout woodArea;

    /**
     * Fills the part of woodArea below the board and is the parent of the selector, the detail
     * button and the scroll view.
     */
    protected RelativeLayout woodAreaBottom;

    /**
     * This and the other getters return widgets created in the constructor, so they are non-null
     * once construction finishes.
     */
    public Button getDetail()
    {
        return detail;
    }

    /**
     * The hooks below are called from this class's constructor, before any subclass field
     * initializer or constructor body has run, so an override must not read its own instance
     * fields. Sizes are pixels passed straight to LayoutParams, or a LayoutParams constant such as
     * FILL_PARENT.
     */
    protected abstract int getLayoutWidth();

    protected abstract int getLayoutHeight();

    protected abstract int getTopAreaHeight();

    protected abstract int getTitleWidth();

    protected abstract int getTitleHeight();

    protected abstract int getTitleImage();

    protected abstract int getWoodAreaBackground();

    protected abstract int getWoodAreaWidth();

    protected abstract int getWoodAreaHeight();

    protected abstract int getManualsComboWidth();

    protected abstract int getManualsComboHeight();

    protected abstract int getDetailButtonBackground();

    protected abstract int getDetailButtonWidth();

    protected abstract int getDetailButtonHeight();

    /**
     * Margin hooks receive the params before the base adds its positioning rules, and may set any
     * of the four margins.
     */
    protected abstract void setDetailButtonMargins(
        LayoutParams layoutParams);

    protected abstract void setMessageScrollViewMargins(
        LayoutParams layoutParams);

    protected abstract void setButtonMargins(LinearLayout.LayoutParams layoutParams);

    public Button getPrev()
    {
        return prev;
    }

    public Button getAuto()
    {
        return auto;
    }

    public Button getNext()
    {
        return next;
    }

    /**
     * The context must be an Activity, because setupTopArea casts it for the banner. The steps run
     * in this order because later ones reference fields or IDs made earlier: the top area before
     * the wood area (BELOW topArea), the board ID before the bottom part (BELOW board), and the
     * wood area before the button row.
     */
    protected ManualLayoutBase(Context context, BoardView boardView)
    {
        super(context);
        this.boardView = boardView;

        // The bottom part is placed BELOW the board by its ID, so the board needs one; an ID
        // already set is kept.
        if (boardView.getId() == View.NO_ID)
        {
            boardView.setId(DEFAULT_BOARD_VIEW_ID);
        }

        setupLayout();
        setupTopArea();
        setupWoodAreaCenter();
        setupWoodAreaBottom();
        setupButtonArea();
    }

    protected void setupLayout(){
        LayoutParams layoutParams = new LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout = new RelativeLayout(getContext());
        layout.setBackgroundResource(R.drawable.bg);
        addView(layout, layoutParams);
    }

    protected void setupTopArea()
    {
        topArea = new RelativeLayout(getContext());
        topArea.setId(TOP_AREA_ID);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            getTopAreaHeight());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(topArea, layoutParams);

        // 顶部标题
        LayoutParams titleLayoutParams = new LayoutParams(getTitleWidth(),
            getTitleHeight());
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView title = new ImageView(getContext());
        title.setImageResource(getTitleImage());
        topArea.addView(title, titleLayoutParams);

        // The cast throws ClassCastException if the context is not an Activity.
        AdManager.get().setupBanner(topArea, (Activity)getContext());
    }

    protected void setupWoodAreaCenter()
    {
        woodArea = new RelativeLayout(getContext());
        woodArea.setId(WOOD_AREA_ID);
        woodArea.setBackgroundResource(getWoodAreaBackground());
        LayoutParams layoutParams = new LayoutParams(getWoodAreaWidth(),
            getWoodAreaHeight());
        // Placed under topArea by ID, so topArea must already be added with TOP_AREA_ID.
        layoutParams.addRule(RelativeLayout.BELOW, topArea.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(woodArea, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Aligning to both side edges stretches the board to the panel width even though its width
        // is WRAP_CONTENT.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        woodArea.addView(boardView, layoutParams);
    }

    protected void setupWoodAreaBottom()
    {
        woodAreaBottom = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        // With BELOW the board plus ALIGN_PARENT_BOTTOM, this part spans from the board's bottom
        // edge to the panel's bottom edge.
        layoutParams.addRule(RelativeLayout.BELOW, boardView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        woodArea.addView(woodAreaBottom, layoutParams);

        // 手数条
        setupManualsCombo();

        // Order matters here: the detail button anchors to the selector, the scroll view anchors
        // to both, and the message goes inside the scroll view.
        setupDetail();
        setupScrollView();

        // 文字
        setupMessage();
    }

    private void setupManualsCombo()
    {
        LayoutParams layoutParams = new LayoutParams(
        		getManualsComboWidth(),
           		 getManualsComboHeight());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        manualsCombo = new Spinner(getContext());
        manualsCombo.setId(MANUALS_COMBO_ID);
        manualsCombo.setBackgroundResource(R.drawable.bg_manuals_combo);
        // Only left padding is set, from DisplayConfig's mini margin; the other three sides are
        // zero.
        manualsCombo.setPadding(DisplayConfig.getMiniMargin(), 0, 0, 0);
        woodAreaBottom.addView(manualsCombo, layoutParams);
    }

    private void setupDetail()
    {
        // 详细
        LayoutParams layoutParams = new LayoutParams(getDetailButtonWidth(), getDetailButtonHeight());   
        setDetailButtonMargins(layoutParams);
        // Sits under the selector with its right edge lined up with the selector's right edge.
        layoutParams.addRule(RelativeLayout.BELOW, manualsCombo.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, manualsCombo.getId());
        detail = new Button(getContext());
        detail.setId(BUTTON_DETAIL_ID);
        detail.setBackgroundResource(getDetailButtonBackground());
        detail.setText(R.string.title_detail);
        detail.setPadding(0, 0, 0, 0);
        // The text size in pixels is 45% of the button width, so 28 gives 12.6 px and 15 gives
        // 6.75 px. Padding was zeroed above, so the text has the whole button box.
        detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDetailButtonWidth() * 0.45f);
        woodAreaBottom.addView(detail, layoutParams);
    }

    private void setupScrollView()
    {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMessageScrollViewMargins(layoutParams);
        layoutParams.addRule(RelativeLayout.BELOW, manualsCombo.getId());
        // Spans from the selector's left edge to the left side of the detail button, beneath the
        // selector, so the text area and the detail button share one row.
        layoutParams.addRule(RelativeLayout.LEFT_OF, detail.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, manualsCombo.getId());
        scrollView = new ScrollView(getContext());
        Method method;
        // setScrollbarFadingEnabled is looked up and called by reflection. Any exception from the
        // lookup or the call is swallowed, and the scroll view is added with its default scrollbar
        // behavior.
        try {
            method = scrollView.getClass().getMethod("setScrollbarFadingEnabled", Boolean.TYPE);
            method.invoke(scrollView, true);
        } catch (Exception e)
        {
            //can't fade scrollbar
        }
        woodAreaBottom.addView(scrollView, layoutParams);
    }

    private void setupMessage()
    {
        // The text view starts empty; callers set its text through getMessage.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        message = new TextView(getContext());
        message.setTextColor(DisplayConfig.MASTER_COLOR);
        scrollView.addView(message, layoutParams);
    }

    protected void setupButtonArea()
    {
        // A LinearLayout defaults to horizontal orientation, so the three buttons sit side by side
        // under the wood area.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, woodArea.getId());
        LinearLayout hButtonlayout = new LinearLayout(getContext());
        layout.addView(hButtonlayout, layoutParams);

        prev = new Button(getContext());
        auto = new Button(getContext());
        next = new Button(getContext());

        prev.setBackgroundResource(R.drawable.b_prev_selector);
        auto.setBackgroundResource(R.drawable.b_auto_selector);
        next.setBackgroundResource(R.drawable.b_next_selector);
        prev.setText("上一步");
        auto.setText(R.string.label_automatic);
        next.setText("下一步");

        // One params object is shared by all three buttons, so their size, margins and weight are
        // identical.
        LinearLayout.LayoutParams hlayoutParams = new LinearLayout.LayoutParams(
                DisplayConfig.getButtonWidth(),
                DisplayConfig.getButtonHeight());

        setButtonMargins(hlayoutParams);

        // Weight 1 on each button splits any width left over after the base button widths equally
        // among the three.
        hlayoutParams.weight=1;
        hButtonlayout.addView(prev, hlayoutParams);
        hButtonlayout.addView(auto, hlayoutParams);
        hButtonlayout.addView(next, hlayoutParams);
    }

    public TextView getMessage()
    {
        return message;
    }

    public Spinner getManualsCombo()
    {
        return manualsCombo;
    }



    /**
     * Maps ScreenInfo's size type to a subclass. A type with no case here returns null, and a null
     * size type makes the switch throw NullPointerException.
     */
    public static ManualLayoutBase create(Context context, BoardView boardView)
    {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        ManualLayoutBase manualLayoutBase = null;
        switch (sizeType)
        {
        case FWVGA:
            manualLayoutBase = new ManualLayoutFWVGA(context, boardView);
            break;
        case FWQVGA:
            manualLayoutBase = new ManualLayoutFWQVGA(context, boardView);
            break;
        case WVGA:
            manualLayoutBase = new ManualLayoutWVGA(context, boardView);
            break;
        case HVGA:
            manualLayoutBase = new ManualLayoutHVGA(context, boardView);
            break;
        case QVGA:
            manualLayoutBase = new ManualLayoutQVGA(context, boardView);
            break;
        case WQVGA:
            manualLayoutBase = new ManualLayoutWQVGA(context, boardView);
            break;
        case PAD:
            manualLayoutBase = new ManualLayoutPAD(context, boardView);
            break;
        }
        return manualLayoutBase;
    }
}
