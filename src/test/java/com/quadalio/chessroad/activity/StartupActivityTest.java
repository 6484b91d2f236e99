/*
 * Covers the startup screen and the about page it opens. The first test starts StartupActivity
 * with the data folder moved away, then checks that the folder was created, that the four menu
 * buttons are shown with text, and that the startup music loops and plays. The second test follows
 * the about button to MessagePage, checks its title and text, and checks that its back button
 * finishes it. Private fields are read through ReflectionHelpers.
 */
package com.quadalio.chessroad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.layout.pane.PaneLayoutBase;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;
import com.quadalio.chessroad.ui.ScreenInfo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * 启动画面和关于页面
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	@Before
	public void freshStart() {
		// Runs before each test, so every test starts with GameBuilt cleared whatever ran before
		// it.
		StartupActivity.GameBuilt = false;
	}

	@Test
	public void startShowsMenuMakesDataFolderAndLoopsStartupMusic() {
		// Robolectric's shadow media player needs MediaInfo registered for a data source before it
		// can play it; the key is the raw resource URI built from the package name and
		// R.raw.startup_bg.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quadalio.chessroad/"
				+ R.raw.startup_bg), new ShadowMediaPlayer.MediaInfo());
		File data = new File(Config.DATA_PATH);
		// Any existing data folder is moved aside so that finding the folder afterwards proves
		// startup created it.
		File aside = new File(Config.DATA_PATH + "-aside");
		data.renameTo(aside);
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The result is stored and the folder restored before the assertion, so the renamed folder
		// is put back even if the check fails.
		boolean made = data.isDirectory();
		data.delete();
		aside.renameTo(data);
		assertTrue(made);

		// Robolectric's default screen is expected to fall into the WVGA size type.
		assertEquals(ScreenInfo.SizeType.WVGA, ScreenInfo.getSizeType());
		int[] ids = { StartupLayoutBase.BUTTON_ID_BATTLE, StartupLayoutBase.BUTTON_ID_MANUAL,
				StartupLayoutBase.BUTTON_ID_SETTING, StartupLayoutBase.BUTTON_ID_ABOUT };
		for (int id : ids) {
			Button button = activity.findViewById(id);
			assertTrue(button.isShown());
			assertTrue(button.getText().length() > 0);
		}

		// The player is reached through two private fields: bgMusic on the activity, then player
		// on that object.
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "bgMusic"), "player");
		assertEquals(R.raw.startup_bg, shadowOf(player).getSourceResId());
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());
	}

	@Test
	public void aboutOpensMessagePageThatBackCloses() {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		activity.findViewById(StartupLayoutBase.BUTTON_ID_ABOUT).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessagePage.class.getName(), intent.getComponent().getClassName());
		MessagePage page = Robolectric.buildActivity(MessagePage.class, intent).setup().get();
		// The page's private layout field gives access to its title, content and back button.
		PaneLayoutBase layout = ReflectionHelpers.getField(page, "layout");
		assertEquals(page.getString(R.string.title_about), layout.getTitleView().getText().toString());
		assertEquals(page.getString(R.string.app_desc), layout.getContentView().getText().toString());

		layout.getButtonBack().performClick();
		// Clicking back must finish the page rather than just hide it.
		assertTrue(page.isFinishing());
	}
}
