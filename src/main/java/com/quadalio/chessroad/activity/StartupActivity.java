/*
 * Main menu screen. It builds the shared game services once through initGame, then routes menu
 * buttons to the battle, manual viewer, settings and about screens. While resumed, it loops the
 * startup music when enabled and queries AdManager for points; it destroys AdManager in onDestroy.
 * A battle starts with LOAD_GAME_STATE set to false when no saved state file exists.
 */
package com.quadalio.chessroad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.domain.About;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.domain.MessageBox;
import com.quadalio.chessroad.domain.NonEnglishStrings;
import com.quadalio.chessroad.layout.AdManager;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;
import com.quadalio.chessroad.ui.AudioClips;
import com.quadalio.chessroad.ui.ScreenInfo;
import com.quadalio.chessroad.util.FileIO;
import com.quadalio.chessroad.util.MusicPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 象棋安卓启动画面。
 */
public class StartupActivity extends Activity {
	private StartupLayoutBase layout;
	/**
	 * Static guard for initGame, so any activity that may be entered first can call it safely; it
	 * stays true while the class stays loaded.
	 */
	public static boolean GameBuilt = false;
	private MusicPlayer bgMusic;

	private OnClickListener onResumeGame = new OnClickListener() {
		@Override
		public void onClick(View v) {
			playKeySound();
			startBattle();
		}
	};

	private OnClickListener onStartViewer = new OnClickListener() {
		@Override
		public void onClick(View v) {
			playKeySound();
			startViewer();
		}
	};

	private OnClickListener onSetting = new OnClickListener() {
		@Override
		public void onClick(View v) {
			playKeySound();
			openSetting();
		}
	};

	private OnClickListener onAbout = new OnClickListener() {
		@Override
		public void onClick(View v) {
			playKeySound();
			about();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the layout and listeners are set up, so Config and the audio clips are ready
		// by the time onResume and the click handlers use them.
		initGame(this);
		
		layout = StartupLayoutBase.create(this);
		setContentView(layout);
		
		layout.getMenuBattle().setOnClickListener(onResumeGame);
		layout.getMenuManual().setOnClickListener(onStartViewer);
		layout.getMenuSetting().setOnClickListener(onSetting);
		layout.getMenuAbout().setOnClickListener(onAbout);
		
		bgMusic = new MusicPlayer(this);
	}

	/*
	 * 因为游戏由多个Activity构成，需要有一个总的初始化点。
	 */
	public static void initGame(Context context) {
		// Repeat calls do nothing once the services are built.
		if (GameBuilt) {
			return;
		}

		ScreenInfo.build(context);
		AdManager.build(context);
		AudioClips.build(context);
		Config.build(context);
		NonEnglishStrings.build(context);

		// Makes sure the data directory exists; the file browser uses this path as its top level.
		File scoreDir = new File(Config.DATA_PATH);
		FileIO.ensureDirExists(scoreDir);

		// Set only after every build step returns, so if one throws, the next call tries again.
		GameBuilt = true;
	}

	/*
	 * 恢复之后，重新启动播放背景音乐。
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Config.get().isPlayBgSound()) {
			bgMusic.loopPlay(R.raw.startup_bg);
		}
		
		AdManager.get().queryPoints(this);
	}

	@Override
	protected void onPause() {
		if(Config.get().isPlayBgSound()) {
			bgMusic.stop();
		}

		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		AdManager.get().destroy();
		
		super.onDestroy();
	}

	private void playKeySound() {
		// Unlike the settings screen, the click here plays only when sound effects are enabled.
		if (Config.get().isPlaySound()) {
			AudioClips.Click.play();
		}
	}

	private void openSetting() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	private void about() {
		About.show(this);
	}

	private void startBattle() {
		Intent intent = new Intent(this, BattleActivity.class);
		// The extra is added only when no save file exists; when one exists, the intent carries no
		// extra and BattleActivity's default applies.
		if (!gameStateSaved()) {
			intent.putExtra(BattleActivity.LOAD_GAME_STATE,	false);
		}

		startActivity(intent);
	}

	private void startViewer() {
		// The manual viewer needs mounted external storage; otherwise a toast asks for a card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			Intent intent = new Intent(this, ManualViewerActivity.class);
			startActivity(intent);
		} else {
			MessageBox.longToast(this, R.string.msg_insert_card);
		}
	}
	
	/**
	 * Tests whether the app-private file game_state.dat exists by trying to open it. A
	 * FileNotFoundException gives false. Any opened stream is closed, and errors on close are
	 * ignored.
	 */
	public boolean gameStateSaved() {
		FileInputStream f = null;
		boolean result = true;
		try {
			f = this.openFileInput("game_state.dat");
		} catch (FileNotFoundException e) {
			result = false;
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}
}
