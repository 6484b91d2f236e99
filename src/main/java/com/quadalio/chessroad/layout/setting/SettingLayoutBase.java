/*
 * Builds the settings screen as a RelativeLayout that holds one inner panel, and a screen-size
 * subclass supplies the panel size, margins and check-button size. The panel has a title at the
 * top, a back button at the bottom and a two-column table of option rows. The constructor runs
 * setupLayout first, then setComponents, which creates the title, the back button and the table in
 * that order. Each setup method stores the buttons it makes in protected fields, and the public
 * getters at the end return them. Every child is created in code and gets one of the small integer
 * ids declared below.
 */
package com.quadalio.chessroad.layout.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.ui.DisplayConfig;
import com.quadalio.chessroad.ui.ScreenInfo;

/**
 * 设置界面的布局基类
 */
public abstract class SettingLayoutBase extends RelativeLayout{
	/**
	 * 子控件的id变量定义
	 */
	public static final int TITLE_ID = 1;
	/**
	 * Each id from 1 to 11 is given to exactly one child through setId. TITLE_ID is also the
	 * anchor that the table's BELOW rule refers to.
	 */
	public static final int BACK_BUTTON_ID = 2;
	public static final int PLAY_SOUND_BUTTON_ID = 3;
	public static final int PLAY_BG_SOUND_BUTTON_ID = 4;
	public static final int LEVEL_1_BUTTON_ID = 5;
	public static final int LEVEL_2_BUTTON_ID = 6;
	public static final int LEVEL_3_BUTTON_ID = 7;
	public static final int COMPUTER_FIRST_BUTTON_ID = 8;
	public static final int SPEED_1_BUTTON_ID = 9;
	public static final int SPEED_2_BUTTON_ID = 10;
	public static final int SPEED_3_BUTTON_ID = 11;

	
	/**
	 * Picks the subclass from ScreenInfo.getSizeType(). For example, PAD yields a SettingLayoutPAD
	 * with a scaled panel, while HVGA yields a FILL_PARENT panel with 24-pixel check buttons. A
	 * size type not listed falls to default, so the method returns null for it.
	 */
	public static SettingLayoutBase create(Context context){
		SettingLayoutBase layoutBase = null;
		switch (ScreenInfo.getSizeType()) {
		case QVGA:
			layoutBase = new SettingLayoutQVGA(context);
			break;
		case WQVGA:
			layoutBase = new SettingLayoutWQVGA(context);
			break;
		case FWQVGA:
			layoutBase = new SettingLayoutFWQVGA(context);
			break;
		case HVGA:
			layoutBase = new SettingLayoutHVGA(context);
			break;
		case WVGA:
			layoutBase = new SettingLayoutWVGA(context);
			break;
		case FWVGA:
			layoutBase = new SettingLayoutFWVGA(context);
			break;
		case PAD:
			layoutBase = new SettingLayoutPAD(context);
			break;
		default:
			break;
		}
		return layoutBase;
	}
	
	/**
	 * 定义布局内所有控件变量
	 */
	protected RelativeLayout layout;
	/**
	 * In this file these are assigned only by the setup methods during construction, and the
	 * getters return these same instances.
	 */
	protected TextView title;
	protected Button back;
	protected Button playSound;
	protected Button playBgSound;
	protected Button level1;
	protected Button level2;
	protected Button level3;
	protected Button computerFirst;
	protected Button speed1;
	protected Button speed2;
	protected Button speed3;
	
	/**
	 * The order matters: setupLayout creates the inner panel that every later child is added to,
	 * so setComponents would hit a null layout if it ran first. Both steps call the abstract size
	 * getters before the subclass constructor body has run, so overrides cannot rely on subclass
	 * instance fields. The overrides shown use only constants and static calls.
	 */
	protected SettingLayoutBase(Context context){
		super(context);
		
		setupLayout();
		setComponents();
	}
	
	/**
	 * The inner panel's size comes from the subclass. With FILL_PARENT it covers the whole view.
	 * With the pad subclass's fixed size, CENTER_IN_PARENT leaves equal space on each side.
	 */
	private void setupLayout(){
		/**
		 * 布局位于屏幕的中间
		 */
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(getLayoutWidth(), getLayoutHeight());
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout = new RelativeLayout(getContext());
		// The background is set on the inner panel, not on this view, so with a fixed-size panel
		// only the centred area carries it.
		layout.setBackgroundResource(R.drawable.bg);
		addView(layout, layoutParams);
	}
	
	/**
	 * The title must exist before setupTab runs, because the table is placed below title.getId().
	 */
	private void setComponents(){
		setupTitle();
		setupBackButton();
		setupTab();
	}
	
	private void setupTitle(){
		/**
		 * 标题显示位于顶部居中
		 */
		RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The top margin comes from the subclass; the pad subclass scales the standard margin
		// here.
		params.topMargin = getTopMargin();
		title = new TextView(getContext());
		title.setText(R.string.label_setting);
		title.setId(TITLE_ID);
		title.setTextColor(DisplayConfig.MASTER_COLOR);
		title.setTextSize(DisplayConfig.getTitleTextSize());
		layout.addView(title, params);
	}
	
	private void setupBackButton(){
		/**
		 * 返回按钮位于页面底部居中位置
		 */
		RelativeLayout.LayoutParams params = new LayoutParams(DisplayConfig.getButtonWidth(), DisplayConfig.getButtonHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The bottom margin is subclass-supplied like the title's top margin, so both ends of the
		// panel get matching spacing in every shown subclass.
		params.bottomMargin = getBottomMargin();
		back = new Button(getContext());
		back.setId(BACK_BUTTON_ID);
		back.setBackgroundResource(R.drawable.b_back_selector);
		back.setText("返回");
		layout.addView(back, params);
	}
	
	/**
	 * Builds a full-width table below the title with the standard margin on all four sides, then
	 * fills it with five rows from top to bottom: computer first, game level, auto-play interval,
	 * sound and background sound. Standard-margin spacers separate the first four rows, and only a
	 * mini margin separates the two sound rows. setStretchAllColumns lets the label column and the
	 * control column share any spare width.
	 */
	private void setupTab(){
		/**
		 * 设置内容的表格初始化
		 */
		RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Relies on title already having its id set; without it the BELOW rule would have no
		// anchor.
		param.addRule(RelativeLayout.BELOW, title.getId());
		param.setMargins(DisplayConfig.getStandardMargin(), DisplayConfig.getStandardMargin(), DisplayConfig.getStandardMargin(), DisplayConfig.getStandardMargin());
		TableLayout tab = new TableLayout(getContext());
		tab.setStretchAllColumns(true);
		layout.addView(tab, param);
		setupComputerFirst(tab);
		addSplitView(tab, DisplayConfig.getStandardMargin());
		setupGameLevel(tab);
		addSplitView(tab, DisplayConfig.getStandardMargin());
		setupAutoPlaySpeed(tab);
		addSplitView(tab, DisplayConfig.getStandardMargin());
		setupPlaySound(tab);
		addSplitView(tab, DisplayConfig.getMiniMargin());
		setupBgPlaySound(tab);
	}
	
	/**
	 * A single-button row is a TableRow with a label cell and a horizontal LinearLayout cell. The
	 * button sits inside that wrapper so it keeps its own width and height instead of taking the
	 * row's cell size.
	 */
	private void setupComputerFirst(TableLayout tab){
		/**
		 * 电脑先手设置
		 */
		TableRow row = new TableRow(getContext());
		tab.addView(row);
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_computer_first);
		row.addView(label);
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(l);
		// Check-button sizes come from the subclass as pixel values, for example 16 by 16 on QVGA
		// and 32 by 32 on WVGA.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		computerFirst = new Button(getContext());
		computerFirst.setId(COMPUTER_FIRST_BUTTON_ID);
		l.addView(computerFirst, p);
	}
	
	/**
	 * The level cell is a vertical LinearLayout of three option lines separated by mini-margin
	 * spacers, so the three choices stack beside one label in the second column.
	 */
	private void setupGameLevel(TableLayout tab){
		/**
		 * 游戏等级设置
		 */
		TableRow row = new TableRow(getContext());
		tab.addView(row);
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_game_level);
		row.addView(label);
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.VERTICAL);
		row.addView(l);
		setupLevel1(l);
		addSplitView(l, DisplayConfig.getMiniMargin());
		setupLevel2(l);
		addSplitView(l, DisplayConfig.getMiniMargin());
		setupLevel3(l);
	}
	
	/**
	 * Each option line is a check-size button followed by its label. Both are vertically centred,
	 * so the text lines up with the button when their heights differ.
	 */
	private void setupLevel1(LinearLayout right){
		/**
		 * 等级一设置
		 */
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		right.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		p.gravity = Gravity.CENTER_VERTICAL;
		level1 = new Button(getContext());
		level1.setId(LEVEL_1_BUTTON_ID);
		l.addView(level1, p);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER_VERTICAL;
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_level_1);
		l.addView(label, p1);
	}
	
	/**
	 * Same structure as setupLevel1; only the stored field, the id and the label resource differ.
	 */
	private void setupLevel2(LinearLayout right){
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		right.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		p.gravity = Gravity.CENTER_VERTICAL;
		level2 = new Button(getContext());
		level2.setId(LEVEL_2_BUTTON_ID);
		l.addView(level2, p);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER_VERTICAL;
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_level_2);
		l.addView(label, p1);
	}
	
	/**
	 * Completes the level list; level3 is the last line, so no spacer follows it.
	 */
	private void setupLevel3(LinearLayout right){
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		right.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		p.gravity = Gravity.CENTER_VERTICAL;
		level3 = new Button(getContext());
		level3.setId(LEVEL_3_BUTTON_ID);
		l.addView(level3, p);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER_VERTICAL;
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_level_3);
		l.addView(label, p1);
	}
	
	/**
	 * Mirrors setupGameLevel for the three interval choices, filling speed1, speed2 and speed3 in
	 * that order with mini-margin spacers between them.
	 */
	private void setupAutoPlaySpeed(TableLayout tab){
		TableRow row = new TableRow(getContext());
		tab.addView(row);
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_automatic_interval);
		row.addView(label);
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.VERTICAL);
		row.addView(l);
		setupSpeed1(l);
		addSplitView(l, DisplayConfig.getMiniMargin());
		setupSpeed2(l);
		addSplitView(l, DisplayConfig.getMiniMargin());
		setupSpeed3(l);
	}
	
	/**
	 * Uses the same button-then-label line shape as the level options.
	 */
	private void setupSpeed1(LinearLayout right){
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		right.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		p.gravity = Gravity.CENTER_VERTICAL;
		speed1 = new Button(getContext());
		speed1.setId(SPEED_1_BUTTON_ID);
		l.addView(speed1, p);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER_VERTICAL;
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_interval_1);
		l.addView(label, p1);
	}
	
	private void setupSpeed2(LinearLayout right){
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		right.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		p.gravity = Gravity.CENTER_VERTICAL;
		speed2 = new Button(getContext());
		speed2.setId(SPEED_2_BUTTON_ID);
		l.addView(speed2, p);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER_VERTICAL;
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_interval_2);
		l.addView(label, p1);
	}
	
	private void setupSpeed3(LinearLayout right){
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		right.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		p.gravity = Gravity.CENTER_VERTICAL;
		speed3 = new Button(getContext());
		speed3.setId(SPEED_3_BUTTON_ID);
		l.addView(speed3, p);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER_VERTICAL;
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_interval_3);
		l.addView(label, p1);
	}
	
	/**
	 * Uses the same label-plus-wrapper shape as the computer-first row; the button has no gravity
	 * set.
	 */
	private void setupPlaySound(TableLayout tab){
		TableRow row = new TableRow(getContext());
		tab.addView(row);
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_play_sound);
		row.addView(label);
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		playSound = new Button(getContext());
		playSound.setId(PLAY_SOUND_BUTTON_ID);
		l.addView(playSound, p);
	}
	
	/**
	 * This is the last table row, so no spacer follows it.
	 */
	private void setupBgPlaySound(TableLayout tab){
		TableRow row = new TableRow(getContext());
		tab.addView(row);
		TextView label = new TextView(getContext());
		label.setTextColor(DisplayConfig.MASTER_COLOR);
		label.setText(R.string.label_play_bg_sound);
		row.addView(label);
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(l);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getCheckButtonWidth(), getCheckButtonHeight());
		playBgSound = new Button(getContext());
		playBgSound.setId(PLAY_BG_SOUND_BUTTON_ID);
		l.addView(playBgSound, p);
	}
	
	/**
	 * Adds an empty View as vertical spacing of the given pixel height, spanning the parent's
	 * width. It is used between table rows (the standard or mini margin) and between option lines
	 * (the mini margin).
	 */
	private void addSplitView(ViewGroup parent, int height){
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		View view = new View(getContext());
		parent.addView(view, params);
	}
	
	/**
	 * These values go straight into LayoutParams, so they can be pixel sizes or constants such as
	 * FILL_PARENT.
	 */
	protected abstract int getLayoutWidth();
	protected abstract int getLayoutHeight();
	protected abstract int getTopMargin();
	protected abstract int getBottomMargin();
	/**
	 * Used for every check button in the table, both in the single-button rows and in the option
	 * lines.
	 */
	protected abstract int getCheckButtonWidth();
	protected abstract int getCheckButtonHeight();
	
	/**
	 * Each getter returns a button created during construction, so none is null once the
	 * constructor has completed.
	 */
	public Button getBack() {
		return back;
	}
	
	public Button getPlaySound() {
		return playSound;
	}
	
	public Button getPlayBgSound() {
		return playBgSound;
	}
	
	public Button getLevel1() {
		return level1;
	}
	
	public Button getLevel2() {
		return level2;
	}
	
	public Button getLevel3() {
		return level3;
	}
	
	public Button getSpeed1() {
		return speed1;
	}
	
	public Button getSpeed2() {
		return speed2;
	}
	
	public Button getSpeed3() {
		return speed3;
	}
	
	public Button getComputerFirst() {
		return computerFirst;
	}
}
