/*
 * Builds the battle screen's view tree in code. An inner container holds a top strip with the
 * logo, banner and a hidden progress spinner, then a wood-backed area with the board and a
 * scrolling message pane beside a detail button, then a row of three action buttons. The
 * constructor runs the setup steps in a fixed order, because each later step anchors to IDs or
 * containers that earlier steps created. Every size, image and margin comes from abstract hooks,
 * and create picks the subclass that matches ScreenInfo's size type.
 */
package com.quadalio.chessroad.layout.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.layout.AdManager;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

import java.lang.reflect.Method;

/**
 * The hooks are called from this constructor, before any subclass field initializer or constructor
 * body runs, so overrides must not read subclass instance fields.
 */
public abstract class BattleLayoutBase extends RelativeLayout {

	/**
	 * Fixed IDs that RelativeLayout rules (BELOW, LEFT_OF) refer to. Rules resolve only among
	 * children of the same parent, so each ID must be unique within its parent.
	 */
	public final static int DEFAULT_BOARD_VIEW_ID = 0x01;
	public final static int TOP_AREA_ID = 0x02;
	public final static int WOOD_AREA_ID = 0x03;
	public final static int BUTTON_DETAIL_ID = 0x04;

	protected Button detail;
	protected Button restart;
	protected Button saveManual;
	protected Button retract;

	/**
	 * The board passed to the constructor. It is placed in woodArea and is the anchor that
	 * woodAreaBottom is laid out below.
	 */
	protected View boardView;
	protected ProgressBar progressBar;
	protected TextView message;
	protected ScrollView scrollView;

	/**
	 * Inner container that holds every area. This view itself holds only layout, centred.
	 */
	protected RelativeLayout layout;
	protected RelativeLayout topArea;
	protected RelativeLayout woodArea;
	/**
	 * Child of woodArea under the board. It holds the detail button and the message scroll view.
	 */
	protected RelativeLayout woodAreaBottom;

	/**
	 * The context must be an Activity, because setupTopArea casts it for the banner. Any other
	 * Context fails with ClassCastException.
	 */
	protected BattleLayoutBase(Context context, BoardView boardView) {
		super(context);

		this.boardView = boardView;

		// A BELOW rule needs a real ID on its anchor, so a board with NO_ID gets
		// DEFAULT_BOARD_VIEW_ID. An ID that is already set is kept.
		if (this.boardView.getId() == View.NO_ID) {
			this.boardView.setId(DEFAULT_BOARD_VIEW_ID);
		}

		// The order matters. setupLayout creates layout, which setupTopArea fills.
		// setupWoodAreaCenter anchors below topArea, setupWoodAreaBottom anchors below the board
		// inside woodArea, and setupButtonArea anchors below woodArea. Reordering them leaves a
		// null container or an unresolved anchor.
		setupLayout();
		setupTopArea();
		setupWoodAreaCenter();
		setupWoodAreaBottom();
		setupButtonArea();
	}

	/**
	 * Chooses the concrete class from ScreenInfo.getSizeType(); for example, HVGA yields
	 * BattleLayoutHVGA. A size type without a case throws RuntimeException, so null is never
	 * returned.
	 */
	public static BattleLayoutBase create(Context context, BoardView boardView) {

		ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();

		BattleLayoutBase retVal = null;

		switch (sizeType) {
			case QVGA:
				retVal = new BattleLayoutQVGA(context, boardView);
				break;

			case FWQVGA:
				retVal = new BattleLayoutFWQVGA(context, boardView);
				break;

			case WQVGA:
				retVal = new BattleLayoutWQVGA(context, boardView);
				break;

			case HVGA:
				retVal = new BattleLayoutHVGA(context, boardView);
				break;

			case WVGA:
				retVal = new BattleLayoutWVGA(context, boardView);
				break;

			case FWVGA:
				retVal = new BattleLayoutFWVGA(context, boardView);
				break;

			case PAD:
				retVal = new BattleLayoutPAD(context, boardView);
				break;

			default:
				throw new RuntimeException("Screen type mission.");
		}

		return retVal;
	}

	/**
	 * Sizes layout from getLayoutWidth/getLayoutHeight and centres it. With MATCH_PARENT it fills
	 * this view; with fixed pixels, as on pads, the spare space is split evenly around it.
	 */
	protected void setupLayout() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		layout = new RelativeLayout(getContext());
		layout.setBackgroundResource(R.drawable.bg);

		addView(layout, layoutParams);
	}

	protected void setupTopArea() {
		topArea = new RelativeLayout(getContext());
		topArea.setId(TOP_AREA_ID);

		// Full width, with its height from getTopAreaHeight, pinned to the top. The wood area is
		// placed below it through TOP_AREA_ID.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getTopAreaHeight());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		layout.addView(topArea, layoutParams);

		// The logo and the spinner are both centred in topArea, so they overlap. The spinner is
		// added after the logo and the banner setup, so it draws above the logo.
		RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(getTitleWidth(), getTitleHeight());
		logoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ImageView logoView = new ImageView(getContext());
		logoView.setImageResource(getTitleImage());

		topArea.addView(logoView, logoLayoutParams);

		// 设置广告
		AdManager.get().setupBanner(topArea, (Activity) getContext());

		// 35 x 35 is in pixels, the unit RelativeLayout.LayoutParams takes, and it is the same on
		// every screen type.
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(35, 35);
		progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		// INVISIBLE keeps the spinner's box in the layout, so showing it later does not move the
		// views around it.
		progressBar.setVisibility(View.INVISIBLE);

		topArea.addView(progressBar, progressLayoutParams);
	}

	protected void setupWoodAreaCenter() {
		woodArea = new RelativeLayout(getContext());
		woodArea.setId(WOOD_AREA_ID);
		woodArea.setBackgroundResource(getWoodAreaBackground());

		// Fixed wood-area size from the subclass, centred horizontally directly under topArea.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWoodAreaWidth(), getWoodAreaHeight());
		layoutParams.addRule(RelativeLayout.BELOW, topArea.getId());
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		layout.addView(woodArea, layoutParams);

		// Aligning both the left and right edges to the parent overrides WRAP_CONTENT, so the
		// board spans the full width of the wood area. Its height comes from the board's own
		// measure.
		RelativeLayout.LayoutParams boardViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		boardViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		boardViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		boardViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		woodArea.addView(boardView, boardViewLayoutParams);
	}

	protected void setupWoodAreaBottom() {
		woodAreaBottom = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Anchored both below the board and to the parent's bottom, so it stretches over the
		// height the board leaves in woodArea; on QVGA that is 291 px minus the board's height.
		layoutParams.addRule(RelativeLayout.BELOW, boardView.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		woodArea.addView(woodAreaBottom, layoutParams);

		// detail must exist before setupScrollView, which anchors LEFT_OF its ID. scrollView must
		// exist before setupMessage adds the text view to it.
		setupDetail();
		setupScrollView();
		setupMessage();
	}

	private void setupDetail() {
		// The button is pinned to the top-right of woodAreaBottom, and its margins come from the
		// subclass.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getDetailButtonWidth(), getDetailButtonHeight());

		setDetailButtonMargins(layoutParams);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		detail = new Button(getContext());
		detail.setId(BUTTON_DETAIL_ID);
		detail.setBackgroundResource(getDetailButtonBackground());
		detail.setText(R.string.title_detail);
		detail.setPadding(0, 0, 0, 0);
		// Text size is 45% of the button width in pixels; a 28 px button gives 12.6 px text.
		// Padding is zeroed so the label fits the small square.
		detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDetailButtonWidth() * 0.45f);

		woodAreaBottom.addView(detail, layoutParams);
	}

	private void setupScrollView() {
		// Spans from the left edge to the detail button's left side and fills the full height of
		// woodAreaBottom.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		setMessageScrollViewMargins(layoutParams);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.LEFT_OF, detail.getId());

		scrollView = new ScrollView(getContext());

		// Looked up reflectively; if the method is missing, the scroll view is used as is
		try {
			Method setScrollbarFadingEnabled = scrollView.getClass().getMethod("setScrollbarFadingEnabled", boolean.class);
			setScrollbarFadingEnabled.invoke(scrollView, true);
		} catch (Exception e) {
		}

		woodAreaBottom.addView(scrollView, layoutParams);
	}

	private void setupMessage() {
		// The text view is the single child that a ScrollView allows. When its text grows past the
		// pane, it scrolls.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		message = new TextView(getContext());
		message.setTextColor(DisplayConfig.MASTER_COLOR);
		// White at alpha 0x11 (17 of 255, about 7%) lightly tints the pane over the wood
		// background.
		message.setBackgroundColor(Color.argb(0x11, 0xFF, 0xFF, 0xFF));

		scrollView.addView(message, layoutParams);
	}

	protected void setupButtonArea() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The button row sits directly under woodArea, not at the bottom of layout.
		layoutParams.addRule(RelativeLayout.BELOW, woodArea.getId());

		// A LinearLayout is horizontal by default, so the three buttons sit in one row.
		LinearLayout buttonLayout = new LinearLayout(getContext());
		layout.addView(buttonLayout, layoutParams);

		restart = new Button(getContext());
		saveManual = new Button(getContext());
		retract = new Button(getContext());

		restart.setBackgroundResource(R.drawable.b_new_selector);
		saveManual.setBackgroundResource(R.drawable.b_save_selector);
		retract.setBackgroundResource(R.drawable.b_retract_selector);
		restart.setText(R.string.label_restart);
		saveManual.setText(R.string.label_save_manual);
		retract.setText("悔棋");

		// All three buttons are given this one LayoutParams object, so a later change to it
		// affects all of them. With weight 1 each, row width beyond the fixed DisplayConfig widths
		// is split equally among them.
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				DisplayConfig.getButtonWidth(), DisplayConfig.getButtonHeight());

		setButtonMargins(buttonLayoutParams);
		buttonLayoutParams.weight = 1;

		buttonLayout.addView(restart, buttonLayoutParams);
		buttonLayout.addView(saveManual, buttonLayoutParams);
		buttonLayout.addView(retract, buttonLayoutParams);
	}

	/**
	 * These accessors return widgets the constructor built, so they are non-null once construction
	 * finishes.
	 */
	public ScrollView getScrollView() {
		return scrollView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getMessage() {
		return message;
	}

	public Button getDetail() {
		return detail;
	}

	public Button getRestart() {
		return restart;
	}

	public Button getSaveManual() {
		return saveManual;
	}

	public Button getRetract() {
		return retract;
	}

	/**
	 * Every hook runs during construction. Sizes are pixels or LayoutParams constants, and images
	 * are drawable resource IDs.
	 */
	protected abstract void setButtonMargins(LinearLayout.LayoutParams buttonLayoutParams);

	protected abstract int getTitleWidth();

	protected abstract int getTitleHeight();

	protected abstract int getTitleImage();

	protected abstract int getLayoutWidth();

	protected abstract int getLayoutHeight();

	protected abstract int getTopAreaHeight();

	protected abstract int getWoodAreaBackground();

	protected abstract int getWoodAreaWidth();

	protected abstract int getWoodAreaHeight();

	protected abstract int getDetailButtonBackground();

	protected abstract int getDetailButtonWidth();

	protected abstract int getDetailButtonHeight();

	/**
	 * Gets the detail button's params after its size is set and before its alignment rules are
	 * added.
	 */
	protected abstract void setDetailButtonMargins(RelativeLayout.LayoutParams layoutParams);

	protected abstract void setMessageScrollViewMargins(RelativeLayout.LayoutParams layoutParams);
}
