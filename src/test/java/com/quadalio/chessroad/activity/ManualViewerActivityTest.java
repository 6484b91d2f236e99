/*
 * Robolectric tests of the manual viewer. Each test writes PGN, XQF, CHE or zipped manuals into
 * its own folder under the data path, opens ManualViewerActivity, walks the OpenFileBrowser it
 * launches to pick a file, and hands the browser's result back to the viewer. Boards are compared
 * as 90-character strings, one abbreviation per square in row*9+col order, against FEN placements
 * expanded by fen(). Stepping, choosing variations in the list dialog, autoplay timing, menus and
 * failed parses are checked. The browser helpers come statically from FileBrowserTest, and xqf()
 * builds version 10 and 18 files in memory.
 */
package com.quadalio.chessroad.activity;

import static com.quadalio.chessroad.activity.browser.FileBrowserTest.layout;
import static com.quadalio.chessroad.activity.browser.FileBrowserTest.names;
import static com.quadalio.chessroad.activity.browser.FileBrowserTest.tap;
import static com.quadalio.chessroad.activity.browser.FileBrowserTest.texts;
import static com.quadalio.chessroad.activity.browser.FileBrowserTest.waitFor;
import static com.quadalio.chessroad.activity.browser.FileBrowserTest.write;
import static com.quadalio.chessroad.activity.browser.FileBrowserTest.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.browser.FileBrowser;
import com.quadalio.chessroad.activity.browser.OpenFileBrowser;
import com.quadalio.chessroad.dialog.ListDialog;
import com.quadalio.chessroad.dialog.WaitDialog;
import com.quadalio.chessroad.domain.ChessId;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.layout.manual.ManualLayoutBase;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;
import com.quadalio.chessroad.manual.ZipManuals;
import com.quadalio.chessroad.manual.parse.xqf.XQFStream;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.util.FileIO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 棋谱查看：打开、浏览棋谱文件、逐步播放、变着、自动播放和菜单
 */
@RunWith(RobolectricTestRunner.class)
public class ManualViewerActivityTest {
	/**
	 * Piece placement of the standard start position, without side-to-move fields.
	 */
	private static final String START = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR";
	// 炮二平五后
	private static final String CANNON_CENTER = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C4/9/RNBAKABNR";
	// 再马８进７后
	private static final String KNIGHT_OUT = "rnbakab1r/9/1c4nc1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C4/9/RNBAKABNR";

	private File dir;

	@Before
	public void makeFolder() {
		// GameBuilt is static and outlives each test, so it is reset first.
		StartupActivity.GameBuilt = false;
		// Storage is reported as mounted; the first test shows that without it the manual button
		// only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test gets its own folder, and deleteFile removes it with its whole tree afterwards.
		dir = new File(Config.DATA_PATH, "browse-mv-" + System.nanoTime());
		FileIO.ensureDirExists(dir);
	}

	@After
	public void removeFolder() {
		FileIO.deleteFile(dir);
	}

	@Test
	public void manualButtonExtractsBuiltInManualsOnceThenOpensTheBrowser() {
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// With the card removed, the manual button toasts and starts no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start.findViewById(StartupLayoutBase.BUTTON_ID_MANUAL).performClick();
		assertEquals(start.getString(R.string.msg_insert_card), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start.findViewById(StartupLayoutBase.BUTTON_ID_MANUAL).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(ManualViewerActivity.class.getName(), intent.getComponent().getClassName());

		// The built-in folder is moved aside so the viewer must extract it again; had is false
		// when there was nothing to move.
		File builtIn = new File(Config.DATA_PATH, ZipManuals.BUILD_IN_MANUALS_DIR);
		File aside = new File(dir, "aside");
		boolean had = builtIn.renameTo(aside);
		try {
			ManualViewerActivity viewer = Robolectric.buildActivity(ManualViewerActivity.class, intent).setup().get();
			// The wait dialog is shown during extraction and is closed once the browser is
			// requested.
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait instanceof WaitDialog);
			assertTrue(texts(wait.getWindow().getDecorView()).contains(viewer.getString(R.string.msg_extract_build_in_manuals)));
			waitFor(() -> shadowOf(viewer).peekNextStartedActivityForResult() != null);
			assertFalse(wait.isShowing());
			FileBrowser browser = browser(viewer);
			// The browser opens at the data root, shown as "/".
			assertEquals("/", layout(browser).getPathBar().getText().toString());

			// 内置棋谱可以打开：两局的PGN和CHE
			tap(browser, ZipManuals.BUILD_IN_MANUALS_DIR);
			assertEquals("[.., example.che, examples.pgn]", names(browser).toString());
			choose(viewer, browser, "examples.pgn");
			assertEquals(2, spinner(viewer).getCount());
			shadowOf(viewer).clickMenuItem(R.id.menu_choose_manual);
			choose(viewer, browser(viewer), "example.che");
			// A CHE manual has no title, so its spinner entry is empty.
			assertEquals("", spinner(viewer).getItem(0));

			// 第二次不再解压，直接打开浏览器
			Dialog last = ShadowDialog.getLatestDialog();
			ManualViewerActivity again = Robolectric.buildActivity(ManualViewerActivity.class, intent).setup().get();
			// The second viewer requests the browser at once, and no new dialog appears because
			// the latest dialog is still the earlier one.
			assertNotNull(shadowOf(again).getNextStartedActivityForResult());
			assertSame(last, ShadowDialog.getLatestDialog());
		} finally {
			// Restores the original built-in folder only when one was moved aside.
			if (had) {
				FileIO.deleteFile(builtIn);
				aside.renameTo(builtIn);
			}
		}
	}

	@Test
	public void pgnStepsBranchesAutoplaysAndMenusWork() throws Exception {
		// Two games in one file: the first has a header, an opening comment, a move comment and
		// one variation on black's first move.
		write(new File(dir, "two.pgn"), "[Event \"甲\"]\r\n[Red \"红\"]\r\n{开局}\r\n1. 炮二平五 {中炮} 马８进７\r\n"
				+ "(炮８平５ {顺炮})\r\n2. 马二进三 1-0\r\n[Event \"乙\"]\r\n1. 兵七进一 卒７进１\r\n2. 炮二平三 马８进７\r\n"
				+ "3. 兵三进一 车９平８ 0-1\r\n");
		ManualViewerActivity viewer = viewer();
		choose(viewer, browser(viewer), dir.getName(), "two.pgn");
		assertEquals("甲", spinner(viewer).getItem(0));
		assertEquals("乙", spinner(viewer).getItem(1));
		assertEquals(fen(START), board(viewer));
		assertTrue(message(viewer).contains("Red: 红"));
		assertTrue(message(viewer).endsWith("开局"));
		// The header text without the opening comment, later looked for in the manual info dialog.
		String info = message(viewer).replace("开局", "");

		ManualLayoutBase layout = ReflectionHelpers.getField(viewer, "layout");
		layout.getNext().performClick();
		assertEquals(fen(CANNON_CENTER), board(viewer));
		assertEquals("中炮", message(viewer));

		// 变着：选择第二个分支
		layout.getNext().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ListDialog);
		ListView branches = findList(dialog);
		assertEquals("炮８平５", branches.getAdapter().getItem(1));
		// Picking item 1 plays the variation, a black cannon to the centre file.
		shadowOf(branches).performItemClick(1);
		assertEquals(fen("rnbakabnr/9/1c2c4/p1p1p1p1p/9/9/P1P1P1P1P/1C2C4/9/RNBAKABNR"), board(viewer));
		assertEquals("顺炮", message(viewer));
		layout.getNext().performClick();
		// The variation ends there, so Next only shows a toast.
		assertEquals(viewer.getString(R.string.msg_no_next_step), ShadowToast.getTextOfLatestToast());

		layout.getPrev().performClick();
		assertEquals(fen(CANNON_CENTER), board(viewer));
		layout.getPrev().performClick();
		// Back stepping returns through the main line to the start, where Prev only shows a toast.
		assertEquals(fen(START), board(viewer));
		layout.getPrev().performClick();
		assertEquals(viewer.getString(R.string.msg_no_prev_step), ShadowToast.getTextOfLatestToast());

		// 菜单：翻转棋盘、棋谱信息、重新开始
		layout.getNext().performClick();
		shadowOf(viewer).clickMenuItem(R.id.menu_divert_board);
		assertTrue(boardView(viewer).isDiverted());
		shadowOf(viewer).clickMenuItem(R.id.menu_manual_info);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(info));
		shadowOf(viewer).clickMenuItem(R.id.menu_restart);
		assertEquals(fen(START), board(viewer));
		// Restart also undoes the board flip.
		assertFalse(boardView(viewer).isDiverted());

		// 选择第二局，自动播放按设定的间隔走棋，任意点击停止
		layout.getManualsCombo().setSelection(1);
		// Selecting another game loads it asynchronously, so the test waits for its header.
		waitFor(() -> message(viewer).contains("Event: 乙"));
		Config.get().setAutomaticInterval(1);
		layout.getAuto().performClick();
		assertEquals(viewer.getString(R.string.label_automatic), ShadowToast.getTextOfLatestToast());
		waitFor(() -> board(viewer).charAt(5 * 9 + 2) == 'P');
		long first = System.currentTimeMillis();
		waitFor(() -> board(viewer).charAt(4 * 9 + 6) == 'p');
		// With interval 1 set, consecutive automatic moves must be more than 700 ms apart.
		assertTrue(System.currentTimeMillis() - first > 700);
		// Any button press stops autoplay; the board then stays still for 1.5 seconds.
		layout.getPrev().performClick();
		String stopped = board(viewer);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, board(viewer));

		// 关掉又马上打开自动播放，只有新的线程走棋：一个间隔后共走三步，不是四步
		shadowOf(viewer).clickMenuItem(R.id.menu_restart);
		layout.getAuto().performClick();
		waitFor(() -> board(viewer).charAt(5 * 9 + 2) == 'P');
		layout.getAuto().performClick();
		layout.getAuto().performClick();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// Three moves of the second game: the pawn, the reply and the cannon.
		assertEquals(fen("rnbakabnr/9/1c5c1/p1p1p3p/6p2/2P6/P3P1P1P/1C4C2/9/RNBAKABNR"), board(viewer));
		layout.getPrev().performClick();

		// 选择棋谱时浏览器打开在上次棋谱所在的文件夹
		shadowOf(viewer).clickMenuItem(R.id.menu_choose_manual);
		// The path bar shows the folder of the last manual, relative to the data root.
		assertEquals("/" + dir.getName(), layout(browser(viewer)).getPathBar().getText().toString());

		shadowOf(viewer).clickMenuItem(R.id.menu_resume_game);
		assertEquals(BattleActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		// Resume Game starts BattleActivity and finishes the viewer.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aVariationOfTheFirstMoveIsOfferedAtTheStart() throws Exception {
		write(new File(dir, "first.pgn"), "1. 相三进五 (1. 兵七进一 卒７进１) 炮８平５ 1-0\r\n");
		ManualViewerActivity viewer = viewer();
		choose(viewer, browser(viewer), dir.getName(), "first.pgn");
		ManualLayoutBase layout = ReflectionHelpers.getField(viewer, "layout");
		layout.getNext().performClick();
		// A variation on the first move is offered on the first Next from the start.
		assertEquals("[相三进五, 兵七进一]", branches());
		pickBranch(1);
		assertEquals('P', board(viewer).charAt(5 * 9 + 2));
		layout.getNext().performClick();
		assertEquals('p', board(viewer).charAt(4 * 9 + 6));
	}

	@Test
	public void aVariationInsideAVariationKeepsBothWhole() throws Exception {
		// Black's first move has a variation that itself holds a variation on red's second move,
		// each with its own comment.
		write(new File(dir, "nested.pgn"), "1. 炮二平五 马８进７ (炮８平５ 2. 马二进三 (2. 车一平二 {出车}) 马８进７ {黑出马})"
				+ " 2. 马二进三 车９平８ 1-0\r\n");
		ManualViewerActivity viewer = viewer();
		choose(viewer, browser(viewer), dir.getName(), "nested.pgn");
		ManualLayoutBase layout = ReflectionHelpers.getField(viewer, "layout");
		layout.getNext().performClick();
		layout.getNext().performClick();
		// The second Next offers the main line and the outer variation.
		assertEquals("[马８进７, 炮８平５]", branches());
		pickBranch(0);
		layout.getNext().performClick();
		layout.getNext().performClick();
		// Main line after two full moves: both knights out, cannon in the centre.
		assertEquals(fen("rnbakabr1/9/1c4nc1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C1N2/9/RNBAKAB1R"), board(viewer));

		// Three steps back reach the position after red's first move.
		for (int i = 0; i < 3; i++) {
			layout.getPrev().performClick();
		}
		layout.getNext().performClick();
		pickBranch(1);
		layout.getNext().performClick();
		// Inside the outer variation, red's second move offers its own nested variation.
		assertEquals("[马二进三, 车一平二]", branches());
		pickBranch(1);
		assertEquals("出车", message(viewer));
		layout.getPrev().performClick();
		layout.getNext().performClick();
		// Back on the outer variation's main move, its last black move still carries its comment.
		pickBranch(0);
		layout.getNext().performClick();
		assertEquals("黑出马", message(viewer));
	}

	@Test
	public void aDrawnGameAndTheGameAfterItBothShow() throws Exception {
		// A drawn result must end the first game without swallowing the second.
		write(new File(dir, "draw.pgn"), "[Event \"和\"]\r\n1. 炮二平五 马８进７ 1/2-1/2\r\n"
				+ "[Event \"胜\"]\r\n1. 兵七进一 1-0\r\n");
		ManualViewerActivity viewer = viewer();
		choose(viewer, browser(viewer), dir.getName(), "draw.pgn");
		assertEquals(2, spinner(viewer).getCount());
		assertEquals("胜", spinner(viewer).getItem(1));
		assertTrue(message(viewer).contains("Result: 1/2-1/2"));
		ManualLayoutBase layout = ReflectionHelpers.getField(viewer, "layout");
		layout.getNext().performClick();
		layout.getNext().performClick();
		assertEquals(fen(KNIGHT_OUT), board(viewer));

		layout.getManualsCombo().setSelection(1);
		waitFor(() -> message(viewer).contains("Event: 胜"));
		layout.getNext().performClick();
		assertEquals('P', board(viewer).charAt(5 * 9 + 2));
	}

	@Test
	public void piecesNamedByOrderAndWxfMovesFindTheirSquares() throws Exception {
		// 一兵：九路（最右一列）的兵排在前面；被吃掉的兵不算作一列
		write(new File(dir, "order.pgn"), "[FEN \"4k4/9/9/6P1P/r5P1P/9/9/9/9/3K5 w - - 0 1\"]\r\n"
				+ "1. 一兵进一 车１平７\r\n2. 前兵进一 *\r\n");
		// WXF：红黑轮流走，"."为平，"-"为退；同一列的两炮以"+"指前炮
		write(new File(dir, "wxf.pgn"), "[Format \"WXF\"]\r\n1. C2.5 N8+7\r\n2. C5-1 R9.8\r\n3. C8.5 P7+1\r\n4. C+.6 *\r\n");
		ManualViewerActivity viewer = viewer();
		ManualLayoutBase layout = ReflectionHelpers.getField(viewer, "layout");
		choose(viewer, browser(viewer), dir.getName(), "order.pgn");
		// Three half-moves: the ninth-file pawn, the black rook, the front pawn.
		for (int i = 0; i < 3; i++) {
			layout.getNext().performClick();
		}
		assertEquals(fen("4k4/8P/9/6P2/6r1P/9/9/9/9/3K5"), board(viewer));

		shadowOf(viewer).clickMenuItem(R.id.menu_choose_manual);
		// The browser reopens in the same folder, so only the file name is tapped.
		choose(viewer, browser(viewer), "wxf.pgn");
		layout.getNext().performClick();
		layout.getNext().performClick();
		assertEquals(fen(KNIGHT_OUT), board(viewer));
		// Five more half-moves, seven in all, including two cannon moves on one file told apart by
		// "+".
		for (int i = 0; i < 5; i++) {
			layout.getNext().performClick();
		}
		assertEquals(fen("rnbakabr1/9/1c4nc1/p1p1p3p/6p2/9/P1P1P1P1P/3C5/4C4/RNBAKABNR"), board(viewer));
	}

	@Test
	public void xqfAndCheFilesPlayAndABadXqfLeavesTheViewerAsItWas() throws Exception {
		// Both XQF versions hold the same title, moves and comment; bad.xqf differs only in its
		// signature bytes.
		write(new File(dir, "v10.xqf"), xqf(10, 0x5158));
		write(new File(dir, "v18.xqf"), xqf(18, 0x5158));
		write(new File(dir, "bad.xqf"), xqf(10, 0x5858));
		write(new File(dir, "one.che"), "0 2 10 0 1 2 7 2 4 0 1 0 23 0 2 9 7 7 6 0 2 0");
		ManualViewerActivity viewer = viewer();
		ManualLayoutBase layout = ReflectionHelpers.getField(viewer, "layout");
		// The folder name is tapped only on the first pass; later the browser reopens inside it.
		String[] names = { dir.getName(), "v10.xqf", "v18.xqf", "one.che" };
		for (int i = 1; i < names.length; i++) {
			if (i > 1) {
				shadowOf(viewer).clickMenuItem(R.id.menu_choose_manual);
			}
			choose(viewer, browser(viewer), i == 1 ? names[0] : null, names[i]);
			assertEquals(1, spinner(viewer).getCount());
			// Both XQF files carry the title; the CHE file has none.
			assertEquals(i < 3 ? "测试谱" : "", spinner(viewer).getItem(0));
			assertEquals(fen(START), board(viewer));
			layout.getNext().performClick();
			assertEquals(fen(CANNON_CENTER), board(viewer));
			if (i < 3) {
				assertEquals("中炮", message(viewer));
			}
			layout.getNext().performClick();
			assertEquals(fen(KNIGHT_OUT), board(viewer));
			layout.getNext().performClick();
			assertEquals(viewer.getString(R.string.msg_no_next_step), ShadowToast.getTextOfLatestToast());
		}

		// After the CHE file is loaded, a failed parse must keep its board and empty title.
		String shown = board(viewer);
		shadowOf(viewer).clickMenuItem(R.id.menu_choose_manual);
		choose(viewer, browser(viewer), null, "bad.xqf");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The parse failure is reported in an alert dialog.
		assertEquals(viewer.getString(R.string.msg_parse_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, spinner(viewer).getCount());
		assertEquals("", spinner(viewer).getItem(0));
		assertEquals(shown, board(viewer));
	}

	@Test
	public void pgnInsideAZipPlaysAndTheBrowserReopensInThatZipFolder() throws Exception {
		zip(new File(dir, "z.zip"), "inner/", "", "inner/g.pgn", "[Event \"丙\"]\r\n1. 炮二平五 {中炮} 马８进７ 1-0\r\n");
		ManualViewerActivity viewer = viewer();
		choose(viewer, browser(viewer), dir.getName(), "z.zip", "inner", "g.pgn");
		assertEquals("丙", spinner(viewer).getItem(0));
		ManualLayoutBase layout = ReflectionHelpers.getField(viewer, "layout");
		layout.getNext().performClick();
		layout.getNext().performClick();
		assertEquals(fen(KNIGHT_OUT), board(viewer));

		shadowOf(viewer).clickMenuItem(R.id.menu_choose_manual);
		FileBrowser browser = browser(viewer);
		// The browser reopens inside the zip, with the archive shown as a folder in the path.
		assertEquals("/" + dir.getName() + "/z.zip/inner", layout(browser).getPathBar().getText().toString());
		assertEquals("[.., g.pgn]", names(browser).toString());
	}

	// ============================== 测试工具 ==============================

	// 打开查看器，内置棋谱已解压时它直接打开浏览器
	private static ManualViewerActivity viewer() {
		ManualViewerActivity viewer = Robolectric.buildActivity(ManualViewerActivity.class).setup().get();
		// Waits until the viewer has requested the file browser for a result.
		waitFor(() -> shadowOf(viewer).peekNextStartedActivityForResult() != null);
		return viewer;
	}

	private static FileBrowser browser(Activity viewer) {
		// peek leaves the request queued, so choose can later take it with getNext.
		Intent intent = shadowOf(viewer).peekNextStartedActivityForResult().intent;
		assertEquals(OpenFileBrowser.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OpenFileBrowser.class, intent).setup().get();
	}

	// 在浏览器中依次点击各项，确定后把选择交回查看器，等棋谱打开
	private static void choose(Activity viewer, FileBrowser browser, String... names) {
		// A null name taps nothing, for when the browser already opens in the right folder; each
		// name is awaited because the listing may fill in later.
		for (String name : names) {
			if (name != null) {
				waitFor(() -> names(browser).contains(name));
				tap(browser, name);
			}
		}
		layout(browser).getConfirm().performClick();
		// Confirming finishes the browser, whose result code and intent are then delivered to the
		// viewer.
		assertTrue(browser.isFinishing());
		Intent request = shadowOf(viewer).getNextStartedActivityForResult().intent;
		// The library is captured before the result so a new manual can be detected by reference.
		Object library = ReflectionHelpers.getField(viewer, "library");
		shadowOf(viewer).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		// Waits until the viewer holds a new library or shows an alert after a failed parse, then
		// idles the main looper.
		waitFor(() -> ReflectionHelpers.getField(viewer, "library") != library || ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SpinnerAdapter spinner(Activity viewer) {
		Spinner spinner = ((ManualLayoutBase) ReflectionHelpers.getField(viewer, "layout")).getManualsCombo();
		return spinner.getAdapter();
	}

	private static String message(Activity viewer) {
		return ((ManualLayoutBase) ReflectionHelpers.getField(viewer, "layout")).getMessage().getText().toString();
	}

	private static BoardView boardView(Activity viewer) {
		return ReflectionHelpers.getField(viewer, "boardView");
	}

	private static String board(Activity viewer) {
		StringBuilder sb = new StringBuilder();
		// One abbreviation per square in row*9+col order, comparable with fen().
		for (ChessId id : boardView(viewer).getPosArray()) {
			sb.append(id.getAbbreviation());
		}
		return sb.toString();
	}

	// FEN的棋子布局展开为90个字符，空位为空格
	private static String fen(String fen) {
		StringBuilder sb = new StringBuilder();
		for (char c : fen.replace("/", "").toCharArray()) {
			// A digit n becomes n spaces from the 9-space string: '3' takes substring(6), three
			// spaces.
			sb.append(Character.isDigit(c) ? "         ".substring(9 - (c - '0')) : String.valueOf(c));
		}
		return sb.toString();
	}

	// 变着对话框列出的着法
	private static String branches() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ListDialog);
		ListView list = findList(dialog);
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(list.getAdapter().getItem(i));
		}
		return items.toString();
	}

	private static void pickBranch(int i) {
		shadowOf(findList(ShadowDialog.getLatestDialog())).performItemClick(i);
	}

	private static ListView findList(Dialog dialog) {
		List<android.view.View> found = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), found);
		// The first ListView found depth-first in the dialog's views.
		return (ListView) found.get(0);
	}

	private static void collect(android.view.View view, List<android.view.View> found) {
		if (view instanceof ListView) {
			found.add(view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/**
	 * 生成XQF文件：标题“测试谱”，着法炮二平五（注释“中炮”）、马８进７。
	 * 10版不加密；18版按XQFFile的密钥规则加密棋盘、着法、注释长度和数据流。
	 */
	private static byte[] xqf(int version, int signature) throws IOException {
		int[] board = { 0, 10, 20, 30, 40, 50, 60, 70, 80, 12, 72, 3, 23, 43, 63, 83,
				9, 19, 29, 39, 49, 59, 69, 79, 89, 17, 77, 6, 26, 46, 66, 86 };
		// For version 10 all four keys are 0: keySum = 0x100 & 0xff = 0, and key(0, 0) = 0, so
		// nothing below is scrambled.
		boolean v18 = version > 10;
		int keyPos = v18 ? 0x35 : 0, keyFrom = v18 ? 0x42 : 0, keyTo = v18 ? 0x17 : 0;
		// For version 18, keySum = (256 - 53 - 66 - 23) & 0xff = 114.
		int keySum = (0x100 - keyPos - keyFrom - keyTo) & 0xff;
		// Each derived key feeds the next; for version 18, kBoard = key(53, 53) = 127.
		int kBoard = key(keyPos, keyPos), kFrom = key(keyFrom, kBoard), kTo = key(keyTo, kFrom);
		// For version 18, kRemark = (114 * 256 + 53) % 32000 + 767 = 30004, added to every stored
		// comment length.
		int kRemark = v18 ? (keySum * 256 + keyPos) % 32000 + 767 : 0;

		byte[] data = new byte[1024];
		// Signature in bytes 0 and 1, low byte first, then the version in byte 2.
		data[0] = (byte) signature;
		data[1] = (byte) (signature >> 8);
		data[2] = (byte) version;
		data[3] = (byte) 0xff;
		int[] keys = { keySum, keyPos, keyFrom, keyTo };
		for (int i = 0; i < 4; i++) {
			data[12 + i] = (byte) keys[i];
		}
		for (int i = 0; i < 32; i++) {
			// The 32 entries fill bytes 16 to 47, each raised by kBoard; with kBoard 127, (127 + i
			// + 1) % 32 equals i, so the order is kept.
			data[16 + i] = (byte) (board[v18 ? (kBoard + i + 1) % 32 : i] + kBoard);
		}
		byte[] title = "测试谱".getBytes("GBK");
		// Title length at byte 80, followed by its GBK bytes.
		data[80] = (byte) title.length;
		System.arraycopy(title, 0, data, 81, title.length);

		// 节点：起始、炮二平五（有注释）、马８进７；10版的子节点标记在高4位
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data);
		int[][] nodes = { { 0, 0, v18 ? 0x80 : 0xf0 }, { 72, 42, v18 ? 0xa0 : 0xf0 }, { 79, 67, 0 } };
		for (int[] node : nodes) {
			// Each node has 4 bytes: from plus 24 plus kFrom, to plus 32 plus kTo, the flag byte,
			// and 0.
			out.write(new byte[] { (byte) (node[0] + 24 + kFrom), (byte) (node[1] + 32 + kTo), (byte) node[2], 0 });
			byte[] comment = node[0] == 72 ? "中炮".getBytes("GBK") : new byte[0];
			// Version 10 stores a comment length for every node; version 18 only for nodes that
			// have a comment.
			if (!v18 || comment.length > 0) {
				int size = comment.length + kRemark;
				// The length is written low byte first in 4 bytes, with kRemark added.
				out.write(new byte[] { (byte) size, (byte) (size >> 8), 0, 0 });
				out.write(comment);
			}
		}
		// Four zero bytes close the node list.
		out.write(new byte[4]);
		byte[] file = out.toByteArray();
		// Every byte after the 1024-byte header gets the key string's character ANDed with one of
		// the four keys added, chosen by position; with version 10 keys all 0 it stays unchanged.
		for (int pos = 1024; pos < file.length; pos++) {
			file[pos] += (byte) (XQFStream.F32KeyString.charAt(pos % 32) & keys[pos % 4]);
		}
		return file;
	}

	private static int key(int k, int factor) {
		// A fixed polynomial in k scaled by factor, keeping the low 8 bits; key(0, 0) = 0.
		return (((((k * k * 3 + 9) * 3 + 8) * 2 + 1) * 3 + 8) * factor) & 0xff;
	}
}
