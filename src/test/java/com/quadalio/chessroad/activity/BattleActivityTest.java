/*
 * Robolectric tests that play against the computer through BattleActivity the way a player would:
 * they tap board squares, press layout buttons and menu items, and answer the file-browser
 * requests the activity starts by feeding back result intents. Each test enters through
 * startBattle, which launches the startup screen, follows its battle intent and waits for the
 * engine. tap turns a row and column into a touch on the board view, and waitUntil keeps idling
 * the main looper so that engine answers posted from other threads get applied. Private state such
 * as the Battle, the sound pool and dialog layouts is read by reflection.
 */
package com.quadalio.chessroad.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.browser.OpenFileBrowser;
import com.quadalio.chessroad.activity.browser.SaveFileBrowser;
import com.quadalio.chessroad.dialog.GameOverDialog;
import com.quadalio.chessroad.domain.Battle;
import com.quadalio.chessroad.domain.CChessKnowledge;
import com.quadalio.chessroad.domain.ChessId;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.domain.ManualViewer;
import com.quadalio.chessroad.engine.UcciEngine;
import com.quadalio.chessroad.layout.XDialogLayout;
import com.quadalio.chessroad.layout.battle.BattleLayoutBase;
import com.quadalio.chessroad.layout.manual.ManualLayoutBase;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;
import com.quadalio.chessroad.ui.AudioClips;
import com.quadalio.chessroad.ui.BoardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 人机对局的各项功能，像玩家一样点棋盘、按钮、菜单，回答文件浏览器
 */
@RunWith(RobolectricTestRunner.class)
public class BattleActivityTest {
	private static final int CELL = 52; // WVGA 的格子大小

	private Application app;
	private File dir;
	private ActivityController<BattleActivity> controller;
	private BattleActivity activity;
	private BoardView board;
	private BattleLayoutBase layout;
	/**
	 * Reference start position from CChessKnowledge.initBoard: 90 squares indexed row*9+col, with
	 * row 0 on the black side at the top, as the taps and index checks assume.
	 */
	private ChessId[] initial = new ChessId[90];

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// GameBuilt is static and outlives each test, so it is reset before every test.
		StartupActivity.GameBuilt = false;
		UcciEngine.install(app);
		CChessKnowledge.initBoard(initial);
		// Per-test folder named with System.nanoTime so runs do not collide; write and the save
		// tests create it on demand.
		dir = new File(Config.DATA_PATH, "battle-test-" + System.nanoTime());
	}

	@After
	public void tearDown() {
		// Stops the engine installed in setUp; the cleanup below deletes only the folder's direct
		// files, which is all these tests create.
		UcciEngine.getInstance().shutdown();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	@Test
	public void newGameMovesCannonAndNamesIt() throws Exception {
		startBattle();
		assertArrayEquals(initial, board.getPosArray());
		ShadowSoundPool sounds = sounds();
		// Selects the red rook in the bottom-left corner; the pawn on row 6 blocks column 0, so
		// the second tap plays the invalid sound and leaves the board at the start.
		tap(9, 0);
		tap(5, 0); // 车不能越子
		assertTrue(sounds.wasResourcePlayed(R.raw.invalid));
		assertArrayEquals(initial, board.getPosArray());
		assertFalse(sounds.wasResourcePlayed(R.raw.move));

		tap(7, 7); // 改选炮
		// Tapping another own piece while the rook is selected moves the selection to 7*9+7 = 70.
		assertEquals(7 * 9 + 7, board.getFrom());
		tap(7, 4);
		assertTrue(sounds.wasResourcePlayed(R.raw.move));
		assertEquals(ChessId.RedCanon, board.getPosArray()[7 * 9 + 4]);
		assertTrue(board.getPosArray()[7 * 9 + 7].isEmpty());
		assertTrue(message().startsWith("1. 炮二平五 "));
		// Lets the computer's reply arrive before the test ends and the engine is shut down.
		waitForAnswer();
	}

	@Test
	public void checkmateFromLoadedPhaseShowsWin() throws Exception {
		startBattle();
		// Loaded position: red rooks on row 1 column 0 and row 5 column 8, kings on row 0 column 4
		// and row 9 column 3; the next taps take the second rook to row 0 column 8, checking along
		// row 0 while the first rook holds row 1.
		loadPhase(write("mate.fen", "4k4/R8/9/9/9/8R/9/9/9/3K5 w - - 0 1"));
		tap(5, 8);
		tap(0, 8);
		assertEquals(app.getString(R.string.msg_checked), ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GameOverDialog && dialog.isShowing());
		ImageView image = dialog.findViewById(R.id.image);
		// The shadow drawable records the resource it was made from, which identifies the win
		// image.
		assertEquals(R.drawable.bg_game_win, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(sounds().wasResourcePlayed(R.raw.win));
		assertFalse(battle().isThinking());
	}

	@Test
	public void retractTakesBackTheWholeTurn() throws Exception {
		startBattle();
		layout.getRetract().performClick(); // 没有可悔的棋
		assertArrayEquals(initial, board.getPosArray());
		playTurn();
		// Two entries: the player's move and the computer's reply.
		assertEquals(2, battle().historySize());

		// One retract undoes both entries, restoring the start position, clearing the move list
		// and letting play resume as move 1.
		layout.getRetract().performClick();
		assertArrayEquals(initial, board.getPosArray());
		assertEquals("", message());
		assertEquals(0, battle().historySize());
		tap(7, 7);
		tap(7, 4);
		assertTrue(message().startsWith("1. 炮二平五 "));
		waitForAnswer();
	}

	@Test
	public void restartAsksThenStartsOver() throws Exception {
		startBattle();
		playTurn();
		layout.getRestart().performClick();
		// The confirmation dialog's private layout field gives access to its text and its OK
		// button.
		XDialogLayout dialog = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "layout");
		assertEquals(app.getString(R.string.msg_are_you_sure), dialog.getContent().getText().toString());
		assertTrue(board.getPosArray()[7 * 9 + 7].isEmpty()); // 确定之前不变
		dialog.getOk().performClick();
		assertArrayEquals(initial, board.getPosArray());
		assertEquals("", message());
	}

	@Test
	public void savedManualReplaysInViewer() throws Exception {
		startBattle();
		playTurn();
		layout.getSaveManual().performClick();
		// Save Manual starts SaveFileBrowser for a result; getNextStartedActivityForResult also
		// removes that request from the queue.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SaveFileBrowser.class.getName(), request.getComponent().getClassName());
		// The suggested file name has the form vs.NN-NN.NN.pgn.
		assertTrue(request.getStringExtra("name").matches("vs\\.\\d\\d-\\d\\d\\.\\d\\d\\.pgn"));
		dir.mkdirs();
		File pgn = new File(dir, "vs.pgn");
		// Plays the browser's part by returning RESULT_OK with the chosen path in the name extra,
		// which makes the activity write the file.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("name", pgn.getPath()));
		assertEquals(app.getString(R.string.msg_save_success), ShadowToast.getTextOfLatestToast());
		// Position after the full turn, to be matched by the viewer after two Next presses.
		ChessId[] played = board.getPosArray().clone();

		ManualViewerActivity viewer = Robolectric.buildActivity(ManualViewerActivity.class).setup().get();
		// Once ready, the viewer requests a file browser; that request is answered with the saved
		// file.
		waitUntil(() -> shadowOf(viewer).peekNextStartedActivityForResult() != null);
		request = shadowOf(viewer).getNextStartedActivityForResult().intent;
		shadowOf(viewer).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("name", pgn.getPath()));
		ManualViewer manualViewer = ReflectionHelpers.getField(viewer, "manualViewer");
		waitUntil(() -> !manualViewer.hasNoManual());
		BoardView viewerBoard = viewer.findViewById(ManualLayoutBase.DEFAULT_BOARD_VIEW_ID);
		ManualLayoutBase viewerLayout = ReflectionHelpers.getField(viewer, "layout");
		assertArrayEquals(initial, viewerBoard.getPosArray());
		viewerLayout.getNext().performClick();
		viewerLayout.getNext().performClick();
		assertArrayEquals(played, viewerBoard.getPosArray());
	}

	@Test
	public void phaseSavedAndLoadedThroughMenu() throws Exception {
		startBattle();
		playTurn();
		String fen = battle().currentPhase().toFen();
		shadowOf(activity).clickMenuItem(R.id.menu_save_phase);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SaveFileBrowser.class.getName(), request.getComponent().getClassName());
		dir.mkdirs();
		File saved = new File(dir, "saved.fen");
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("name", saved.getPath()));
		assertEquals(app.getString(R.string.msg_save_success), ShadowToast.getTextOfLatestToast());
		ChessId[] played = board.getPosArray().clone();
		// Destroys this battle so that a fresh one is built below.
		controller.pause().stop().destroy();

		app.deleteFile("game_state.dat"); // 新的对局
		startBattle();
		assertArrayEquals(initial, board.getPosArray());
		loadPhase(saved);
		assertEquals(app.getString(R.string.msg_load_success), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(played, board.getPosArray());
		assertEquals(fen, battle().currentPhase().toFen());
		// A file with no position shows the load failure toast and leaves the board as it was.
		loadPhase(write("empty.fen", "no position here"));
		assertEquals(app.getString(R.string.msg_load_fail), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(played, board.getPosArray());

		// Pawn from row 6 column 0 to 5*9+0 = 45; after a loaded position the move list starts
		// again at 1.
		tap(6, 0);
		tap(5, 0);
		assertEquals(ChessId.RedPawn, board.getPosArray()[5 * 9]);
		assertTrue(message().startsWith("1. 兵九进一 "));
		waitForAnswer();
	}

	@Test
	public void leavingAndComingBackResumesTheGame() throws Exception {
		startBattle();
		playTurn();
		ChessId[] played = board.getPosArray().clone();
		int from = board.getFrom(), to = board.getTo();
		String list = message();
		controller.pause().stop().destroy();

		StartupActivity.GameBuilt = false; // 新的进程
		startBattle();
		assertArrayEquals(played, board.getPosArray());
		assertEquals(from, board.getFrom());
		assertEquals(to, board.getTo());
		assertEquals(list, message());
		assertEquals(2, battle().historySize());
	}

	@Test
	public void detailShowsTheMoveList() throws Exception {
		startBattle();
		playTurn();
		layout.getDetail().performClick();
		XDialogLayout dialog = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "layout");
		assertEquals(message(), dialog.getContent().getText().toString());
		assertTrue(message().startsWith("1. 炮二平五 "));
	}

	// 从开始画面进入对局，等引擎就绪
	private void startBattle() throws Exception {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		startup.findViewById(StartupLayoutBase.BUTTON_ID_BATTLE).performClick();
		// Launches BattleActivity with the exact intent the startup screen started, so any extras
		// it sets are kept.
		controller = Robolectric.buildActivity(BattleActivity.class, shadowOf(startup).getNextStartedActivity()).setup();
		activity = controller.get();
		board = activity.findViewById(BattleLayoutBase.DEFAULT_BOARD_VIEW_ID);
		// The battle layout is the first child of the content frame.
		layout = (BattleLayoutBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Taps are ignored until the engine is ready, so every test waits here first.
		waitUntil(() -> battle().isEngineReady());
		// Forgets sounds played during setup so later wasResourcePlayed checks see only the test's
		// own moves.
		sounds().clearPlayed();
	}

	// 炮二平五，等电脑应一步
	private void playTurn() throws Exception {
		tap(7, 7);
		tap(7, 4);
		waitForAnswer();
		// After one full turn the list holds the red move, a black move with no spaces in it, and
		// a newline.
		assertTrue(message().matches("1\\. 炮二平五 \\S+\n"));
	}

	/**
	 * Opens Load Phase from the menu and answers the OpenFileBrowser request with the given file.
	 */
	private void loadPhase(File file) {
		shadowOf(activity).clickMenuItem(R.id.menu_load_phase);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(OpenFileBrowser.class.getName(), request.getComponent().getClassName());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("name", file.getPath()));
	}

	/**
	 * Writes the text in the platform default charset, creating the test folder if needed.
	 */
	private File write(String name, String text) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private Battle battle() {
		return ReflectionHelpers.getField(activity, "battle");
	}

	private String message() {
		return layout.getMessage().getText().toString();
	}

	private void tap(int row, int col) {
		// Cell centre in pixels: the board grid is centred horizontally and leaves half a cell
		// above row 0. Row 7, column 7 gives y = 26 + 364 + 26 = 416 and, on a board 480 pixels
		// wide, x = 6 + 364 + 26 = 396.
		float x = (board.getWidth() - CELL * 9) / 2 + CELL * col + CELL / 2;
		float y = CELL / 2 + CELL * row + CELL / 2;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void waitForAnswer() throws Exception {
		// A turn is complete when the engine is idle and the history length is even, so the reply
		// has been recorded.
		waitUntil(() -> !battle().isThinking() && battle().historySize() % 2 == 0);
	}

	private static void waitUntil(BooleanSupplier done) throws Exception {
		// Polls for up to 20 seconds: idle the main looper so posted callbacks run, check the
		// condition, then sleep 20 ms before the next idle.
		long end = System.currentTimeMillis() + 20000;
		for (shadowOf(Looper.getMainLooper()).idle(); !done.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static ShadowSoundPool sounds() {
		// AudioClips keeps its SoundPool in a private static field; the shadow records which
		// resources were played.
		return shadowOf((SoundPool) ReflectionHelpers.getStaticField(AudioClips.class, "pool"));
	}
}
