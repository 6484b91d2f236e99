/*
 * Builds a full-screen pane with a centred title, a bottom back button and a scrolling text body.
 * The create factory picks a screen-size subclass from ScreenInfo's size type. The constructor
 * builds the inner container first and then the child views, and subclasses set only its size and
 * three margins. Callers fill the title and body through getTitleView and getContentView, and
 * attach a click handler through getButtonBack.
 */
package com.quadalio.chessroad.layout.pane;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

public abstract class PaneLayoutBase extends RelativeLayout {
	
	/**
	 * These IDs only need to be unique inside the inner layout, where the scroll view's BELOW and
	 * ABOVE rules look them up.
	 */
	public static final int TITLE_ID = 1;
	public static final int BACK_BUTTON_ID = 2;

	/**
	 * Inner container that holds every child view; it is centred inside this view and sized by the
	 * subclass.
	 */
	protected RelativeLayout layout;
	protected TextView title;
	protected Button back;
	protected ScrollView scrollView;
	protected TextView content;
	
	/**
	 * Returns null for any size type not listed in the switch, so callers must handle a null pane.
	 */
	public static PaneLayoutBase create(Context context){
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        PaneLayoutBase layout = null;
        switch (sizeType) {
			case QVGA:
				layout = new PaneLayoutQVGA(context);
				break;
			case WQVGA:
				layout =  new PaneLayoutWQVGA(context);
				break;
			case FWQVGA:
				layout =  new PaneLayoutFWQVGA(context);
				break;
			case HVGA:
				layout =  new PaneLayoutHVGA(context);
				break;
			case WVGA:
				layout =  new PaneLayoutWVGA(context);
				break;
			case FWVGA:
				layout =  new PaneLayoutFWVGA(context);
				break;
			case PAD:
				layout =  new PaneLayoutPAD(context);
				break;
			default:
				break;
		}
        return layout;
        
	}
	
	/**
	 * The abstract size and margin hooks run from this constructor, before subclass fields are
	 * set. Overrides must therefore not read their own instance fields; the subclasses here call
	 * static methods only.
	 */
	protected PaneLayoutBase(Context context) {
		super(context);
		// setupLayout must run first, because every setup step in setupComponents adds its view to
		// layout.
		setupLayout();
		setupComponents();
	}
	
	protected void setupLayout() {
		LayoutParams layoutParams = new LayoutParams(getLayoutWidth(), getLayoutHeight());
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);		
		
		layout = new RelativeLayout(getContext());
		layout.setBackgroundResource(R.drawable.bg);
		addView(layout, layoutParams);
	}

	/**
	 * The scroll view must exist before setupContentField puts the body text view inside it. The
	 * title and back button are set up first so that their IDs are assigned.
	 */
	protected void setupComponents() {
		setupTitle();
		setupBackButton();
		setupScrollView();
		setupContentField();
	}

	private void setupTitle() {
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLayoutParams.topMargin = getTopMargin();

		title = new TextView(getContext());
		title.setId(TITLE_ID);
		title.setTextColor(DisplayConfig.MASTER_COLOR);
		title.setTextSize(DisplayConfig.getTitleTextSize());
		
		layout.addView(title, titleLayoutParams);
	}

	private void setupBackButton() {
		LayoutParams bottomButtonLayoutParams = new LayoutParams(
				DisplayConfig.getButtonWidth(), DisplayConfig.getButtonHeight());
		bottomButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomButtonLayoutParams.bottomMargin = getBottomMargin();

		back = new Button(getContext());
		back.setId(BACK_BUTTON_ID);
		back.setBackgroundResource(R.drawable.b_back_selector);
		back.setText("返回");
		layout.addView(back, bottomButtonLayoutParams);
	}
	
	private void setupScrollView() {
		// With WRAP_CONTENT height plus the BELOW and ABOVE rules, a long text is held between the
		// title and the button and scrolls, while a short one shrinks the scroll view.
		LayoutParams scrollViewLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		scrollViewLayoutParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		scrollViewLayoutParams.addRule(RelativeLayout.ABOVE, BACK_BUTTON_ID);
		int margin = getPanelMargin();
		// The same subclass margin is applied on all four sides.
		scrollViewLayoutParams.setMargins(margin, margin, margin, margin);

		scrollView = new ScrollView(getContext());
		layout.addView(scrollView, scrollViewLayoutParams);
	}
	
	private void setupContentField() {
		// Only one child goes in the ScrollView, as that view allows at most one direct child.
		LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		content = new TextView(getContext());
		content.setTextColor(DisplayConfig.MASTER_COLOR);

		scrollView.addView(content, contentLayoutParams);
	}
	
	public Button getButtonBack(){
		return back;
	}

	protected abstract int getPanelMargin();	
	protected abstract int getBottomMargin();
	protected abstract int getTopMargin();
	protected abstract int getLayoutHeight();
	protected abstract int getLayoutWidth();

	public TextView getTitleView() {
		return title;
	}

	public TextView getContentView() {
		return content;
	}
}
