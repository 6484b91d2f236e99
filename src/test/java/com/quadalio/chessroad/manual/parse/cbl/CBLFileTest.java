/*
 * Builds CBL game libraries byte by byte, with the game block either kept raw or deflated, writes
 * them into a fresh folder under the data path, and opens them through the real screens: startup
 * button, manual viewer, file browser, with the browser's result fed back to the viewer.
 * checkLibrary then walks both games through the spinner, next and prev buttons and the branch
 * dialog, reading the message text and the board array. Background work is awaited by poll, which
 * keeps idling the main looper.
 */
package com.quadalio.chessroad.manual.parse.cbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.ManualViewerActivity;
import com.quadalio.chessroad.activity.StartupActivity;
import com.quadalio.chessroad.activity.browser.OpenFileBrowser;
import com.quadalio.chessroad.domain.ChessId;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.layout.browser.BrowserLayoutBase;
import com.quadalio.chessroad.layout.manual.ManualLayoutBase;
import com.quadalio.chessroad.layout.startup.StartupLayoutBase;
import com.quadalio.chessroad.manual.BrowseNode;
import com.quadalio.chessroad.manual.parse.tree.ChessTree;
import com.quadalio.chessroad.ui.BoardView;
import com.quadalio.chessroad.util.FileIO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * CBL对局库：按CBLFile开头的格式写出两局的库，从启动画面经文件浏览器在棋谱查看器中打开
 */
@RunWith(RobolectricTestRunner.class)
public class CBLFileTest {
	private File dir;

	@Before
	public void freshStart() {
		StartupActivity.GameBuilt = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A random name keeps runs apart; open() clicks this folder name first, so the browser has
		// to list it.
		dir = new File(Config.DATA_PATH, "cbl-test-" + UUID.randomUUID());
		dir.mkdirs();
	}

	@After
	public void cleanUp() {
		FileIO.deleteFile(dir);
	}

	@Test
	public void storedAndDeflatedLibrariesOpenFromBrowser() throws Exception {
		write(new File(dir, "stored.cbl"), library(0));
		write(new File(dir, "deflated.cbl"), library(1));
		ManualViewerActivity viewer = open(dir.getName(), "stored.cbl");
		checkLibrary(viewer, null);
		// 再次打开时浏览器停在上次的文件夹
		Object before = layout(viewer).getManualsCombo().getAdapter();
		shadowOf(viewer).clickMenuItem(R.id.menu_choose_manual);
		browse(viewer, "deflated.cbl");
		checkLibrary(viewer, before);
	}

	@Test
	public void libraryInsideZipOpens() throws Exception {
		// The zip holds the deflated library as lib.cbl; the browser is walked folder, zip, entry.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "lib.zip")));
		zip.putNextEntry(new ZipEntry("lib.cbl"));
		zip.write(library(1));
		zip.close();
		checkLibrary(open(dir.getName(), "lib.zip", "lib.cbl"), null);
	}

	@Test
	public void truncatedFileShowsParseFail() throws Exception {
		byte[] data = library(0);
		// Dropping the last 10 bytes cuts the second game's data short, so an alert with
		// msg_parse_fail appears and the spinner gets no adapter.
		write(new File(dir, "cut.cbl"), Arrays.copyOf(data, data.length - 10));
		ManualViewerActivity viewer = open(dir.getName(), "cut.cbl");
		AlertDialog alert = poll(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(viewer.getString(R.string.msg_parse_fail), shadowOf(alert).getMessage().toString());
		assertNull(layout(viewer).getManualsCombo().getAdapter());
	}

	// 变着的落子方从它的第一着（与同序号的主着同方）接着交替
	@Test
	public void variationStepsTakeTurnsFromTheirFirstStep() {
		List<CBLStep> steps = new ArrayList<CBLStep>();
		// Indexes 1, 2, 3, 3, 4: the second 3 starts a variation of step 3. Loaded with true, step
		// 3 is red, so list entry 3 is red too and its follower black.
		for (short index : new short[] { 1, 2, 3, 3, 4 }) {
			CBLStep step = new CBLStep();
			step.setIndex(index);
			steps.add(step);
		}
		new ChessTree().load(steps, true);
		assertTrue(steps.get(3).isRedSide());
		assertFalse(steps.get(4).isRedSide());
	}

	// 启动画面 -> 棋谱查看器 -> 文件浏览器
	private ManualViewerActivity open(String... names) {
		// The Intent the startup screen started is replayed to build the viewer.
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		startup.findViewById(StartupLayoutBase.BUTTON_ID_MANUAL).performClick();
		ManualViewerActivity viewer = Robolectric.buildActivity(ManualViewerActivity.class,
				shadowOf(startup).getNextStartedActivity()).setup().get();
		browse(viewer, names);
		return viewer;
	}

	// 在查看器打开的文件浏览器中依次点击names，确定后把结果交回查看器
	private static void browse(ManualViewerActivity viewer, String... names) {
		// 内置棋谱可能先要解压，之后才打开浏览器
		ShadowActivity.IntentForResult request = poll(() -> shadowOf(viewer).getNextStartedActivityForResult());
		assertEquals(OpenFileBrowser.class.getName(), request.intent.getComponent().getClassName());
		OpenFileBrowser browser = Robolectric.buildActivity(OpenFileBrowser.class, request.intent).setup().get();
		BrowserLayoutBase layout = (BrowserLayoutBase) content(browser);
		for (String name : names) {
			ListView list = layout.getListView();
			// 进入zip文件在等待对话框的线程中完成
			int pos = poll(() -> {
				for (int i = 0; i < list.getCount(); i++)
					if (((BrowseNode) list.getItemAtPosition(i)).getName().equals(name))
						return i;
				return null;
			});
			list.performItemClick(null, pos, pos);
		}
		// Confirming must finish the browser; its result code and Intent go back to the viewer
		// under the original request Intent.
		layout.getConfirm().performClick();
		assertTrue(browser.isFinishing());
		shadowOf(viewer).receiveResult(request.intent, shadowOf(browser).getResultCode(),
				shadowOf(browser).getResultIntent());
	}

	private void checkLibrary(ManualViewerActivity viewer, Object before) {
		ManualLayoutBase layout = layout(viewer);
		Spinner spinner = layout.getManualsCombo();
		// Waits until the adapter differs from before, which is null on a first open.
		poll(() -> spinner.getAdapter() != before);
		assertEquals(2, spinner.getCount());
		assertEquals("中炮对屏风马", spinner.getItemAtPosition(0));
		assertEquals("后手局", spinner.getItemAtPosition(1));

		select(spinner, 1);
		// Game 2 first shows its info; after one step its comment shows and row 2 col 4 (4 + 2 * 9
		// = 22) holds a black cannon.
		String info = message(layout);
		assertTrue(info, info.contains("后手局") && info.contains("红丙") && info.contains("黑丁"));
		layout.getNext().performClick();
		assertEquals("还架中炮", message(layout));
		assertEquals(ChessId.BlackCanon, board(viewer)[4 + 2 * 9]);

		select(spinner, 0);
		info = message(layout);
		// '开局||注释' was written, and the info shows the '||' as a line break; switching games also
		// resets the board, so square 22 is empty again.
		assertTrue(info, info.contains("中炮对屏风马") && info.contains("红甲") && info.contains("开局\n注释"));
		assertEquals(ChessId.Empty, board(viewer)[4 + 2 * 9]);
		layout.getNext().performClick();
		assertEquals("中炮", message(layout));
		assertEquals(ChessId.RedCanon, board(viewer)[4 + 7 * 9]);
		layout.getNext().performClick();
		// 无注释的着法显示棋谱信息
		assertTrue(message(layout).contains("中炮对屏风马"));

		// Two stored steps carry index 3, so the next click opens the branch dialog; choice 1 puts
		// a red pawn at 6 + 5 * 9 = 51, and its reply a black pawn at 2 + 4 * 9 = 38.
		layout.getNext().performClick();
		choose(1);
		assertEquals("挺兵", message(layout));
		assertEquals(ChessId.RedPawn, board(viewer)[6 + 5 * 9]);
		layout.getNext().performClick();
		assertEquals(ChessId.BlackPawn, board(viewer)[2 + 4 * 9]);
		layout.getPrev().performClick();
		assertEquals("挺兵", message(layout));
		assertEquals(ChessId.Empty, board(viewer)[2 + 4 * 9]);
		// Back to step 2 and forward again reopens the dialog; choice 0 follows the main line to
		// 跳马 and 出车.
		layout.getPrev().performClick();
		layout.getNext().performClick();
		choose(0);
		assertEquals("跳马", message(layout));
		layout.getNext().performClick();
		assertEquals("出车", message(layout));
		assertEquals(ChessId.BlackRook, board(viewer)[7]);
	}

	// 分支对话框以CBLStepDesc的文字列出两个着法，选第which个
	private void choose(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = find(dialog.getWindow().getDecorView());
		assertEquals(Arrays.asList("马二进三", "兵三进一"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
		list.performItemClick(null, which, which);
		assertFalse(dialog.isShowing());
	}

	private static ListView find(View view) {
		// Depth-first, returning the first ListView found, or null.
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling the main looper lets the spinner deliver its selection callback before the
		// message is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(ManualLayoutBase layout) {
		return layout.getMessage().getText().toString();
	}

	private static ChessId[] board(ManualViewerActivity viewer) {
		// boardView is a private field of the viewer, read by reflection.
		return ((BoardView) ReflectionHelpers.getField(viewer, "boardView")).getPosArray();
	}

	private static View content(android.app.Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static ManualLayoutBase layout(ManualViewerActivity viewer) {
		return (ManualLayoutBase) content(viewer);
	}

	// 线程中的工作随后才到：空转主循环直到有结果
	private static <T> T poll(Supplier<T> check) {
		// Up to 1500 rounds of 20 ms, about 30 s, each first running pending main-looper work; any
		// non-null result other than Boolean.FALSE ends the wait, so a check may return a value or
		// a boolean.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = check.get();
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		fail("timed out");
		return null;
	}

	private static void write(File file, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	// ============================ CBL写入器 ============================

	private static class Writer extends ByteArrayOutputStream {
		/**
		 * Four little-endian bytes; write(int) keeps only the low 8 bits, so 300 becomes 2C 01 00
		 * 00.
		 */
		void intW(int v) {
			write(v);
			write(v >> 8);
			write(v >> 16);
			write(v >> 24);
		}

		void text(String s) throws IOException {
			// The length prefix counts GBK bytes, not characters: 两局 gives 4.
			byte[] b = s.getBytes("GBK");
			intW(b.length);
			write(b);
		}

		void date(String s) throws IOException {
			// A fixed 19-byte field: longer text is cut, shorter text is padded with zero bytes.
			write(Arrays.copyOf(s.getBytes("GBK"), 19));
		}
	}

	private static byte[] library(int method) throws IOException {
		// All games go into one block first, because the header needs its byte length.
		Writer games = new Writer();
		// 第三着有变着：兵三进一，卒３进１；{序号, 起, 止, 文字}
		game(games, "中炮对屏风马", "红甲", "黑乙", "开局||注释", true, new int[][] {
				{ 1, 0x77, 0x47, 0x5124 }, { 2, 0x70, 0x62, 0x1706 }, { 3, 0x79, 0x67, 0x1102 },
				{ 4, 0x80, 0x70, 0x0827 }, { 3, 0x66, 0x65, 0x6200 }, { 4, 0x23, 0x24, 0x6200 } },
				"中炮", "", "跳马", "出车", "挺兵", "");
		game(games, "后手局", "红丙", "黑丁", "", false, new int[][] { { 1, 0x72, 0x42, 0x5724 } }, "还架中炮");
		byte[] data = games.toByteArray();
		// Method 1 deflates the block with zlib; method 0 keeps it. The header records the method
		// and the length after this step.
		if (method == 1) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			DeflaterOutputStream out = new DeflaterOutputStream(zipped);
			out.write(data);
			out.close();
			data = zipped.toByteArray();
		}

		Writer w = new Writer();
		// Header order: three ints, five length-prefixed texts, two fixed-width dates, one more
		// text, the game count, then the game block.
		w.intW(1);
		w.intW(method);
		w.intW(data.length);
		w.text("测试库");
		w.text("自编");
		w.text("");
		w.text("测试");
		w.text("");
		w.date("2024-01-02 03:04:05");
		w.date("2024-01-02 03:04:05");
		w.text("两局");
		w.intW(2);
		w.write(data);
		return w.toByteArray();
	}

	private static void game(Writer w, String title, String red, String black, String comment,
			boolean redFirst, int[][] steps, String... comments) throws IOException {
		// 32 bytes in two halves of 16; each byte packs a loop value in the high four bits and a
		// fixed value in the low four, e.g. i = 2 gives (2 << 4) + 9 = 0x29.
		byte[] board = new byte[32];
		for (int i = 0; i < 9; i++) {
			board[i] = (byte) ((i << 4) + 9);
			board[16 + i] = (byte) (i << 4);
		}
		for (int i = 0; i < 2; i++) {
			board[9 + i] = (byte) (((1 + 6 * i) << 4) + 7);
			board[25 + i] = (byte) (((1 + 6 * i) << 4) + 2);
		}
		for (int i = 0; i < 5; i++) {
			board[11 + i] = (byte) ((2 * i << 4) + 6);
			board[27 + i] = (byte) ((2 * i << 4) + 3);
		}
		w.write(board);
		w.intW(2);
		w.text("");
		w.intW(0);
		w.text(title);
		for (int i = 0; i < 4; i++)
			w.text("");
		w.text(red);
		w.text(black);
		w.intW(1);
		for (int i = 0; i < 4; i++)
			w.text("");
		w.text(comment);
		w.write(redFirst ? 1 : 0);
		w.date("");
		w.date("");
		// Each step: 16-bit index low byte first, from and to bytes, the 16-bit fourth value high
		// byte first, then its comment, so comments needs one entry per step.
		w.intW(steps.length);
		for (int i = 0; i < steps.length; i++) {
			int[] s = steps[i];
			w.write(s[0]);
			w.write(s[0] >> 8);
			w.write(s[1]);
			w.write(s[2]);
			w.write(s[3] >> 8);
			w.write(s[3]);
			w.text(comments[i]);
		}
	}
}
