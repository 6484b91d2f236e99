/*
 * Drives the app under Robolectric from the startup screen into the battle screen and checks its
 * two points menu items. Clicking the startup battle button only records an intent, which is
 * replayed to build BattleActivity. Each menu item is then clicked, and the newest alert dialog
 * goes through offersTheWall for its title and OK/Cancel labels before its own message is checked.
 * The my-points message must be formatted with 0 points, and both the positive and the negative
 * button must close their dialog.
 */
package com.quadalio.chessroad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 对弈菜单中的积分项：未付费时积分为0，去除广告不成功，都提供积分墙
 */
@RunWith(RobolectricTestRunner.class)
public class PointsMenuTest {

	@Test
	public void myPointsShowsZeroAndDisableAdIsRefusedBothOfferTheWall() {
		// GameBuilt is static, so it outlives any one activity in the same test JVM; it is reset
		// before startup is built so earlier tests cannot change the result.
		StartupActivity.GameBuilt = false;
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		startup.findViewById(StartupLayoutBase.BUTTON_ID_BATTLE).performClick();
		// Robolectric does not launch the next activity, it only records the intent, so the battle
		// screen is built from that intent by hand.
		Intent intent = shadowOf(startup).getNextStartedActivity();
		// The controller is kept, not just the activity, so the activity can be taken through its
		// teardown at the end.
		ActivityController<BattleActivity> controller = Robolectric.buildActivity(BattleActivity.class, intent).setup();
		BattleActivity battle = controller.get();

		shadowOf(battle).clickMenuItem(R.id.menu_my_points);
		AlertDialog dialog = offersTheWall(R.string.label_my_points);
		// The expected text is msg_my_points formatted with 0, the points count before any
		// payment.
		assertEquals(battle.getString(R.string.msg_my_points, 0), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted, so the dialog's state is settled
		// before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		shadowOf(battle).clickMenuItem(R.id.menu_disable_ad);
		dialog = offersTheWall(R.string.label_disable_ad);
		assertEquals(battle.getString(R.string.msg_disable_ad), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Running pause, stop and destroy in order ends the battle activity's lifecycle inside
		// this test.
		controller.pause().stop().destroy();
	}

	// 确认对话框：确定打开积分墙，取消关闭
	private AlertDialog offersTheWall(int titleId) {
		// getLatestAlertDialog returns the most recently created alert dialog, so this must be
		// called right after the menu click that opens it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(dialog.getContext().getString(titleId), shadowOf(dialog).getTitle().toString());
		assertEquals(dialog.getContext().getString(R.string.label_ok),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(dialog.getContext().getString(R.string.label_cancel),
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}
}
