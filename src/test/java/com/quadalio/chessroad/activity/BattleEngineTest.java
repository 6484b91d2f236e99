/*
 * Robolectric tests in which the opponent is a real engine process. Settings are chosen through
 * SettingActivity, the battle is launched with an intent, and assertions wait, for at most 20
 * seconds, until the engine reports ready or stops thinking. useEngine can route the engine
 * through a shell script, so a test can log the commands sent to it or delay its start.
 * engineProcesses counts live child processes to check that pausing ends the engine and that
 * resuming starts exactly one.
 */
package com.quadalio.chessroad.activity;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.domain.CChessKnowledge;
import com.quadalio.chessroad.domain.ChessId;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.domain.Side;
import com.quadalio.chessroad.engine.UcciEngine;
import com.quadalio.chessroad.layout.battle.BattleLayoutBase;
import com.quadalio.chessroad.layout.setting.SettingLayoutBase;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 人机对局：驱动 BattleActivity，对手是真正的引擎程序
 */
@RunWith(RobolectricTestRunner.class)
public class BattleEngineTest {
	private static final int CELL = 52; // WVGA 的格子大小

	private Application app;
	/**
	 * Engine singleton shared with the activity; tests poll its ready and thinking flags.
	 */
	private UcciEngine engine = UcciEngine.getInstance();
	private ActivityController<BattleActivity> controller;
	private BoardView board;
	private BattleLayoutBase layout;
	private File script;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StartupActivity.GameBuilt = false;
		// Game state is rebuilt and the engine installed before each test, since static state
		// outlives a test.
		StartupActivity.initGame(app);
		UcciEngine.install(app);
	}

	@After
	public void tearDown() {
		// The engine is shut down after every test, and any wrapper script is removed.
		engine.shutdown();
		if (script != null)
			script.delete();
	}

	@Test
	public void computerAnswersPlayersMove() throws Exception {
		chooseInSettings(false);
		newGame();
		// Taps are ignored until the engine is ready.
		waitUntil(engine::isReady);
		move(7, 7, 7, 4);
		// The progress bar stays visible while the engine searches.
		assertEquals(View.VISIBLE, layout.getProgressBar().getVisibility());
		ShadowSoundPool sounds = sounds();
		// Clears the sound of the player's own move so the checks below see only the reply.
		sounds.clearPlayed();
		ChessId[] before = board.getPosArray().clone();

		waitForAnswer();
		assertOneMove(before, Side.Black);
		// The reply may be a plain move, a capture or a check, each with its own sound.
		assertTrue(sounds.wasResourcePlayed(R.raw.move) || sounds.wasResourcePlayed(R.raw.capture)
				|| sounds.wasResourcePlayed(R.raw.check));
		assertTrue(layout.getMessage().getText().toString().matches("1\\. \\S+ \\S+\n"));

		move(6, 0, 5, 0);
		// The pawn from row 6 column 0 lands on 5*9+0 = 45, looked up by its FEN letter.
		assertEquals(ChessId.find('P'), board.getPosArray()[45]);
		assertEquals(View.VISIBLE, layout.getProgressBar().getVisibility());
		waitForAnswer();
	}

	@Test
	public void computerFirstOpensNewGameAndRestart() throws Exception {
		chooseInSettings(true);
		ChessId[] initial = new ChessId[90];
		CChessKnowledge.initBoard(initial);
		// 没有保存的对局时，从棋谱页回到对弈（不带参数）也是新局，电脑先走
		newGame(new Intent(app, BattleActivity.class));
		// With computer first, the engine opens with one red move from the start position.
		waitForAnswer();
		assertOneMove(initial, Side.Red);
		controller.pause().stop().destroy();

		// A second new game, started with LOAD_GAME_STATE false, again has the engine move first.
		newGame();
		assertEquals(View.VISIBLE, layout.getProgressBar().getVisibility());
		waitForAnswer();
		assertOneMove(initial, Side.Red);

		layout.getRestart().performClick();
		// Confirms the restart by clicking the dialog view whose text is the OK label.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.label_ok));
		assertEquals(View.VISIBLE, layout.getProgressBar().getVisibility());
		waitForAnswer();
		assertOneMove(initial, Side.Red);
	}

	@Test
	public void levelIsTheTimeSentToEngine() throws Exception {
		File log = File.createTempFile("engine-", ".log");
		log.deleteOnExit();
		// The wrapper copies what the app writes to the engine's stdin into the log with tee, then
		// pipes it on to the real engine.
		useEngine("tee " + log + " | " + UcciEngine.DEFAULT_ENGINE_PATH);
		int level = chooseInSettings(false);
		// The chosen level must differ from the default, so finding it in the log shows the
		// setting reached the engine.
		assertNotEquals(Config.DEFAULT_TIME_LIMIT, level);
		newGame();
		waitUntil(engine::isReady);
		move(7, 7, 7, 4);
		waitForAnswer();
		// The log must hold the line go time <level>, the time taken from settings.
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("\ngo time " + level + "\n"));
		log.delete();
	}

	@Test
	public void pauseEndsEngineAndResumeGoesOn() throws Exception {
		chooseInSettings(false);
		newGame();
		waitUntil(engine::isReady);
		move(7, 7, 7, 4);
		waitForAnswer();
		ChessId[] before = board.getPosArray().clone();
		int from = board.getFrom(), to = board.getTo();

		// Pausing and stopping ends the engine: it reports not ready and no engine child process
		// is left.
		controller.pause().stop();
		assertFalse(engine.isReady());
		assertEquals(0, engineProcesses());

		// Restarting brings back exactly one engine process and keeps the board and highlights.
		controller.restart().resume();
		waitUntil(engine::isReady);
		assertEquals(1, engineProcesses());
		assertArrayEquals(before, board.getPosArray());
		assertEquals(from, board.getFrom());
		assertEquals(to, board.getTo());
		move(6, 0, 5, 0);
		before = board.getPosArray().clone();
		waitForAnswer();
		assertOneMove(before, Side.Black);
	}

	@Test
	public void tapsChangeNothingWhileEngineNotReadyOrThinking() throws Exception {
		useEngine("sleep 1; exec " + UcciEngine.DEFAULT_ENGINE_PATH); // 启动慢的引擎
		chooseInSettings(false);
		newGame();
		// A move tried while the delayed engine starts is ignored: nothing is selected and both
		// highlights stay -1.
		move(7, 7, 7, 4);
		assertFalse(engine.isReady());
		assertEquals(-1, board.getFrom());
		assertEquals(-1, board.getTo());

		waitUntil(engine::isReady);
		move(7, 7, 7, 4);
		ChessId[] before = board.getPosArray().clone();
		String list = layout.getMessage().getText().toString();
		move(0, 0, 1, 0); // 替引擎走黑车
		// While the engine thinks, tapping a black piece changes neither the board nor the move
		// list.
		assertTrue(engine.isThinking());
		assertArrayEquals(before, board.getPosArray());
		assertEquals(list, layout.getMessage().getText().toString());
		waitForAnswer();
		assertOneMove(before, Side.Black);
	}

	// 在设置页选最短的级别，按需勾选电脑先走；返回该级别的时间
	private int chooseInSettings(boolean computerFirst) {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		String[] levels = app.getResources().getStringArray(R.array.game_level_values);
		// The shortest level is chosen by numeric value, not by position; with values {"30", "10",
		// "20"} the loop picks index 1.
		int shortest = 0;
		for (int i = 1; i < levels.length; i++)
			if (Integer.parseInt(levels[i]) < Integer.parseInt(levels[shortest]))
				shortest = i;
		// Level buttons have consecutive ids, so index i is LEVEL_1_BUTTON_ID + i.
		setting.findViewById(SettingLayoutBase.LEVEL_1_BUTTON_ID + shortest).performClick();
		if (computerFirst)
			setting.findViewById(SettingLayoutBase.COMPUTER_FIRST_BUTTON_ID).performClick();
		return Integer.parseInt(levels[shortest]);
	}

	// 引擎位置的设置指向一段脚本，脚本再运行真正的引擎
	private void useEngine(String command) throws Exception {
		script = File.createTempFile("engine-", ".sh");
		// Runs command under /bin/sh; the script path is stored under KEY_ENGINE_PATH before
		// install is called again.
		Files.write(script.toPath(), ("#!/bin/sh\n" + command + "\n").getBytes());
		script.setExecutable(true);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(UcciEngine.KEY_ENGINE_PATH, script.getPath()).commit();
		UcciEngine.install(app);
	}

	private void newGame() {
		newGame(new Intent(app, BattleActivity.class).putExtra(BattleActivity.LOAD_GAME_STATE, false));
	}

	private void newGame(Intent intent) {
		controller = Robolectric.buildActivity(BattleActivity.class, intent).setup();
		BattleActivity activity = controller.get();
		board = (BoardView) activity.findViewById(BattleLayoutBase.DEFAULT_BOARD_VIEW_ID);
		// The battle layout is the first child of the content frame.
		layout = (BattleLayoutBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void move(int fromRow, int fromCol, int toRow, int toCol) {
		tap(fromRow, fromCol);
		tap(toRow, toCol);
	}

	private void tap(int row, int col) {
		// Cell centre: the grid is centred horizontally with half a cell above row 0, so row 7
		// gives y = 26 + 364 + 26 = 416.
		float x = (board.getWidth() - CELL * 9) / 2 + CELL * col + CELL / 2;
		float y = CELL / 2 + CELL * row + CELL / 2;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	// 棋盘比 before 多走了 side 的一步，并标出起点和终点
	private void assertOneMove(ChessId[] before, Side side) {
		ChessId[] now = board.getPosArray();
		int from = board.getFrom(), to = board.getTo();
		// The from square held a piece of side, which now stands on to; exactly two squares
		// differ, which holds for a capture too.
		assertEquals(side, before[from].getSide());
		assertTrue(now[from].isEmpty());
		assertEquals(before[from], now[to]);
		int changed = 0;
		for (int i = 0; i < 90; i++)
			if (now[i] != before[i])
				changed++;
		assertEquals(2, changed);
	}

	private void waitForAnswer() throws Exception {
		// An answer is complete once the engine is idle and the progress bar is hidden again.
		waitUntil(() -> !engine.isThinking() && layout.getProgressBar().getVisibility() == View.INVISIBLE);
	}

	private static void waitUntil(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Idles the main looper, checks the condition, and sleeps 20 ms between tries, up to 20
		// seconds.
		for (shadowOf(Looper.getMainLooper()).idle(); !done.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
			assertTrue("engine timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static long engineProcesses() {
		// Counts live direct child processes of the test JVM whose command contains the engine's
		// executable name.
		return ProcessHandle.current().children()
				.filter(p -> p.isAlive() && p.info().command().orElse("").contains("fairy-stockfish")).count();
	}

	private static ShadowSoundPool sounds() throws Exception {
		// AudioClips keeps its SoundPool in a private static field, read here by reflection.
		Field pool = AudioClips.class.getDeclaredField("pool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null));
	}

	private static void click(View view, String text) {
		// Depth-first search that clicks every TextView, buttons included, whose text equals text.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			view.performClick();
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				click(((ViewGroup) view).getChildAt(i), text);
	}
}
