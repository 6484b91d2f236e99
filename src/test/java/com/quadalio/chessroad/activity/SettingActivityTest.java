/*
 * Checks the settings screen by opening it twice through the startup screen. The first pass clicks
 * each on/off switch once and checks that it flipped, then clicks every option in each three-way
 * group and checks that only the clicked one is marked. The second pass opens new startup and
 * setting activities and expects the flipped switches and the last option of each group, read only
 * from the new views. Checked state is read from the background drawable each view was created
 * from.
 */
package com.quadalio.chessroad.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.layout.setting.SettingLayoutBase;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 系统设置：每项点击后立即切换显示，重启后仍然保留
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * SWITCHES are independent toggles; each row of CHOICES is a group where exactly one option is
	 * marked at a time.
	 */
	private static final int[] SWITCHES = { SettingLayoutBase.PLAY_SOUND_BUTTON_ID,
			SettingLayoutBase.PLAY_BG_SOUND_BUTTON_ID, SettingLayoutBase.COMPUTER_FIRST_BUTTON_ID };
	private static final int[][] CHOICES = {
			{ SettingLayoutBase.LEVEL_1_BUTTON_ID, SettingLayoutBase.LEVEL_2_BUTTON_ID, SettingLayoutBase.LEVEL_3_BUTTON_ID },
			{ SettingLayoutBase.SPEED_1_BUTTON_ID, SettingLayoutBase.SPEED_2_BUTTON_ID, SettingLayoutBase.SPEED_3_BUTTON_ID } };

	@Test
	public void eachClickFlipsAtOnceAndSurvivesRestart() {
		Activity setting = openSettingFromStart();
		boolean[] switched = new boolean[SWITCHES.length];
		for (int i = 0; i < SWITCHES.length; i++) {
			boolean was = checked(setting, SWITCHES[i]);
			setting.findViewById(SWITCHES[i]).performClick();
			// The expected value is saved so the second pass can compare against it after the
			// restart.
			switched[i] = !was;
			assertEquals(switched[i], checked(setting, SWITCHES[i]));
		}
		for (int[] group : CHOICES) {
			// Clicking the options in order leaves the third one (group[2]) selected, which is the
			// state expected after the restart.
			for (int clicked : group) {
				setting.findViewById(clicked).performClick();
				for (int id : group) {
					// For example, after LEVEL_2 is clicked, LEVEL_1 and LEVEL_3 must read
					// unchecked and LEVEL_2 checked.
					assertEquals(id == clicked, checked(setting, id));
				}
			}
		}

		// New activities are built, so the states checked below can only come from what the first
		// pass saved, not from the old views.
		Activity again = openSettingFromStart();
		for (int i = 0; i < SWITCHES.length; i++) {
			assertEquals(switched[i], checked(again, SWITCHES[i]));
		}
		for (int[] group : CHOICES) {
			for (int id : group) {
				assertEquals(id == group[2], checked(again, id));
			}
		}
	}

	// 重新启动程序，点击设置按钮
	private Activity openSettingFromStart() {
		StartupActivity.GameBuilt = false;
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		startup.findViewById(StartupLayoutBase.BUTTON_ID_SETTING).performClick();
		Intent intent = shadowOf(startup).getNextStartedActivity();
		// Confirms that the setting button targets SettingActivity before that intent is used to
		// build it.
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	private boolean checked(Activity activity, int id) {
		// The state is taken from the resource ID the view's background drawable was created from.
		int resId = shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
		// Any background other than the two checkbox drawables fails here instead of being read as
		// unchecked.
		assertEquals(true, resId == R.drawable.bg_checkbox_chected || resId == R.drawable.bg_checkbox_empty);
		return resId == R.drawable.bg_checkbox_chected;
	}
}
