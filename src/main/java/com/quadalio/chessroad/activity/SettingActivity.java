/*
 * Shows the settings screen and keeps the shared Config object and the checkbox backgrounds in
 * step. Each button listener plays the click clip, changes one Config value, saves Config, and
 * then redraws every checkbox through updateSetting. Background music loops while the screen is
 * resumed and stops on pause. Toggling background music also stops or starts the player right
 * away. Level buttons map by index to entries of the game_level_values string array, and interval
 * buttons map by index to INTERVALS.
 */
package com.quadalio.chessroad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.layout.setting.SettingLayoutBase;
import com.quadalio.chessroad.ui.AudioClips;
import com.quadalio.chessroad.util.MusicPlayer;

/**
 * 系统设置
 */
public class SettingActivity extends Activity {
	private SettingLayoutBase layout;
	/**
	 * Matched by index with the game_level_values array, so that array needs at least three
	 * entries for switchLevel to avoid running past its end.
	 */
	private static final int[] LEVEL_BUTTON_IDS = new int[] { SettingLayoutBase.LEVEL_1_BUTTON_ID,
			SettingLayoutBase.LEVEL_2_BUTTON_ID, SettingLayoutBase.LEVEL_3_BUTTON_ID };
	private static final int[] INTERVAL_BUTTON_IDS = new int[] { SettingLayoutBase.SPEED_1_BUTTON_ID,
			SettingLayoutBase.SPEED_2_BUTTON_ID, SettingLayoutBase.SPEED_3_BUTTON_ID };
	/**
	 * Paired by index with INTERVAL_BUTTON_IDS; for example, the second speed button sets an
	 * interval of 3.
	 */
	private static final int[] INTERVALS = new int[] { 2, 3, 4 };
	private MusicPlayer bgMusic;

	private OnClickListener onBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			finish();
		}
	};
	private OnClickListener onSwitchSound = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			switchSound();
		}
	};
	private OnClickListener onSwitchBgSound = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			switchBgSound();
		}
	};
	private OnClickListener onSwitchGameLevel = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			switchLevel(v);
		}
	};
	private OnClickListener onSwitchInterval = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			switchInterval(v);
		}
	};
	private OnClickListener onSwitchComputerFirst = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			switchComputerFirst(v);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout object is kept because the update and listener code reach buttons through its
		// getters.
		layout = SettingLayoutBase.create(this);
		setContentView(layout);

		findViews();
		
		bgMusic = new MusicPlayer(this);
	}

	private void findViews() {
		// The three level buttons share one listener, and so do the three speed buttons; each
		// handler tells them apart by view id.
		layout.getBack().setOnClickListener(onBack);
		layout.getPlaySound().setOnClickListener(onSwitchSound);
		layout.getPlayBgSound().setOnClickListener(onSwitchBgSound);
		layout.getLevel1().setOnClickListener(onSwitchGameLevel);
		layout.getLevel2().setOnClickListener(onSwitchGameLevel);
		layout.getLevel3().setOnClickListener(onSwitchGameLevel);
		layout.getSpeed1().setOnClickListener(onSwitchInterval);
		layout.getSpeed2().setOnClickListener(onSwitchInterval);
		layout.getSpeed3().setOnClickListener(onSwitchInterval);
		layout.getComputerFirst().setOnClickListener(onSwitchComputerFirst);
	}

	/*
	 * 恢复之后，重新启动播放背景音乐，刷新界面显示。
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Music starts only when the setting is on, and the display is redrawn from Config each
		// time the screen returns.
		if (Config.get().isPlayBgSound()) {
			bgMusic.loopPlay(R.raw.game_bg);
		}

		updateSetting();
	}
	
	@Override
	protected void onPause() {
		// Stops only when the setting is on, matching onResume, so the player is stopped only if
		// it was started.
		if(Config.get().isPlayBgSound()) {
			bgMusic.stop();
		}

		super.onPause();
	}
	
	/**
	 * All four groups are redrawn even when only one value changed, which keeps each handler
	 * simple.
	 */
	private void updateSetting() {
		updateSoundDisplay();
		updateLevelDisplay();
		updateIntervalDisplay();
		updateComputerFirstDisplay();
	}

	/*
	 * 刷新音效设置界面显示。
	 */
	private void updateSoundDisplay() {
		layout.getPlaySound().setBackgroundResource(
				Config.get().isPlaySound() ? R.drawable.bg_checkbox_chected
						: R.drawable.bg_checkbox_empty);
		layout.getPlayBgSound().setBackgroundResource(
				Config.get().isPlayBgSound() ? R.drawable.bg_checkbox_chected
						: R.drawable.bg_checkbox_empty);
	}
	
	/*
	 * 刷新游戏难度设置界面显示。
	 */
	private void updateLevelDisplay() {
		// Finds the index whose game_level_values entry equals the current time limit, then checks
		// the button at that index and clears the others. If the limit equals the second entry,
		// Level2 is checked. If no entry matches, no button is touched.
		int limit = Config.get().getTimeLimit();
		String[] levels = getResources().getStringArray(
				R.array.game_level_values);
		for (int i = 0; i < levels.length; i++) {
			// Integer.parseInt throws NumberFormatException if an array entry is not a plain
			// integer.
			int level = Integer.parseInt(levels[i]);
			if (limit != level) {
				continue;
			}

			for (int j = 0; j < LEVEL_BUTTON_IDS.length; j++) {
				findViewById(LEVEL_BUTTON_IDS[j]).setBackgroundResource(
						i == j ? R.drawable.bg_checkbox_chected
								: R.drawable.bg_checkbox_empty);
			}

			break;
		}
	}

	/*
	 * 刷新自动棋谱连续播放时间间隔。
	 */
	private void updateIntervalDisplay() {
		// Same scheme as the level display but against INTERVALS: an interval of 4 gives index 2,
		// so Speed3 is checked. A value outside {2, 3, 4} leaves all three buttons as they were.
		int interval = Config.get().getAutomaticInterval();
		for (int i = 0; i < INTERVALS.length; i++) {
			if (interval != INTERVALS[i])
				continue;

			for (int j = 0; j < INTERVAL_BUTTON_IDS.length; j++) {
				findViewById(INTERVAL_BUTTON_IDS[j]).setBackgroundResource(
					(i == j) ? R.drawable.bg_checkbox_chected : R.drawable.bg_checkbox_empty);
			}

			break;
		}
	}
	
	/*
	 * 刷新电脑先下设置。
	 */
	private void updateComputerFirstDisplay() {
		layout.getComputerFirst().setBackgroundResource(Config.get().isComputerFirst() ? R.drawable.bg_checkbox_chected : R.drawable.bg_checkbox_empty);
	}

	/*
	 * 切换音效设置。
	 */
	private void switchSound() {
		// The flag is flipped and then saved at once, so the choice persists even if the screen is
		// closed straight away.
		Config.get().setPlaySound(!Config.get().isPlaySound());
		Config.get().save(this);
		
		updateSetting();
	}

	/*
	 * 切换背景音乐设置。
	 */
	private void switchBgSound() {
		// Music is stopped before the flip because afterwards the flag no longer shows whether it
		// was playing.
		if (Config.get().isPlayBgSound()) {
			bgMusic.stop();
		}
		
		Config.get().setPlayBgSound(!Config.get().isPlayBgSound());
		Config.get().save(this);
		
		// Restarts only when the new state is on, so turning the setting off leaves the player
		// stopped.
		if (Config.get().isPlayBgSound()) {
			bgMusic.loopPlay(R.raw.game_bg);
		}
		
		updateSetting();
	}

	/*
	 * 切换游戏难度。
	 */
	private void switchLevel(View v) {
		// Looks up the clicked button's index and stores the level value at the same index. If no
		// id matches, nothing is changed, but Config is still saved and redrawn.
		String[] levels = getResources().getStringArray(
				R.array.game_level_values);
		for (int i = 0; i < LEVEL_BUTTON_IDS.length; i++) {
			int id = LEVEL_BUTTON_IDS[i];
			if (v.getId() != id) {
				continue;
			}

			int level = Integer.parseInt(levels[i]);
			Config.get().setTimeLimit(level);
			break;
		}

		Config.get().save(this);
		
		updateSetting();
	}
	
	/*
	 * 切换棋谱连续播放时间间隔。
	 */
	private void switchInterval(View v) {
		// Sets the interval paired with the clicked speed button, using the same index lookup as
		// switchLevel.
		for (int i = 0; i < INTERVAL_BUTTON_IDS.length; i++) {
			int id = INTERVAL_BUTTON_IDS[i];
			if (v.getId() != id) {
				continue;
			}

			int interval = INTERVALS[i];
			Config.get().setAutomaticInterval(interval);
			break;
		}

		Config.get().save(this);
		
		updateSetting();
	}
	
	/*
	 * 切换电脑先手设置。
	 */
	private void switchComputerFirst(View v) {
		// Flips the computer-first flag, saves it, and redraws.
		Config.get().setComputerFirst(!Config.get().isComputerFirst());
		Config.get().save(this);
		
		updateSetting();
	}
}
