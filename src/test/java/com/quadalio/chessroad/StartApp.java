package com.quadalio.chessroad;

import android.widget.Button;

import com.quadalio.chessroad.activity.StartupActivity;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;
import com.quadalio.chessroad.ui.ScreenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would: Robolectric is the host, StartupActivity is launched and the
 * start screen is printed. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();

		System.out.println(activity.getString(R.string.app_name) + " start screen");
		System.out.println("screen: " + ScreenInfo.getSizeType() + " " + ScreenInfo.getWidth() + "x" + ScreenInfo.getHeight());
		int[] ids = { StartupLayoutBase.BUTTON_ID_BATTLE, StartupLayoutBase.BUTTON_ID_MANUAL,
				StartupLayoutBase.BUTTON_ID_SETTING, StartupLayoutBase.BUTTON_ID_ABOUT };
		for (int id : ids) {
			Button button = activity.findViewById(id);
			System.out.println("button: " + button.getText());
		}
	}
}
