/*
 * Shows a title and body passed in the intent under KEY_TITLE and KEY_CONTENT in a pane layout,
 * turning any links in them into clickable ones. The back button closes the page. Background music
 * loops between onResume and onPause while the config enables it.
 */
package com.quadalio.chessroad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.layout.pane.PaneLayoutBase;
import com.quadalio.chessroad.ui.AudioClips;
import com.quadalio.chessroad.util.MusicPlayer;

/**
 * 显示信息对话框.
 * @see PaneLayoutBase
 */
public class MessagePage extends Activity {
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	
	private PaneLayoutBase layout;
	private MusicPlayer bgMusic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 生成界面并设置内容
		layout = PaneLayoutBase.create(this);
		setContentView(layout);
		bgMusic = new MusicPlayer(this);
		
		layout.getButtonBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioClips.Click.play();
				finish();
			}
		});
		
		setTextContent();
	}
	
	// 演示背景音乐
	@Override
	protected void onResume() {
		super.onResume();
		
		if (Config.get().isPlayBgSound()) {
			bgMusic.loopPlay(R.raw.game_bg);
		}
	}

	@Override
	protected void onPause() {
		// Checks the same config flag as onResume, so the music is stopped only when it was
		// started.
		if (Config.get().isPlayBgSound()) {
			bgMusic.stop();
		}
		super.onPause();
	}

	// 从Intent中获取并设置内容
	private void setTextContent() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		String content = getIntent().getStringExtra(KEY_CONTENT);
		// Missing extras become empty strings, so setText and Linkify always get non-null text.
		if (title == null) {
			title = "";
		}
		if (content == null) {
			content = "";
		}
		
		layout.getTitleView().setText(title);
		layout.getContentView().setText(content);
		
		// 将文本中的链接自动变成可点击的链接
		Linkify.addLinks(layout.getTitleView(), Linkify.ALL);
		Linkify.addLinks(layout.getContentView(), Linkify.ALL);
	}
}
