/*
 * Exercises the file browser activities on a temporary folder of sample files and a small zip.
 * Each test opens a browser by building it from an intent that carries a starting path and
 * semicolon-separated extensions. It then drives the browser with the shared static helpers: names
 * reads the list, tap clicks a row by its name, waitFor polls across background work, and click
 * presses a dialog button by its label. Paths are shown in the path bar relative to
 * Config.DATA_PATH, and a path into a zip joins the zip file's path with the entry path. write and
 * zip build the fixtures, encoding text as GBK.
 */
package com.quadalio.chessroad.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.BattleActivity;
import com.quadalio.chessroad.activity.StartupActivity;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.layout.battle.BattleLayoutBase;
import com.quadalio.chessroad.layout.browser.BrowserLayoutBase;
import com.quadalio.chessroad.manual.BrowseNode;
import com.quadalio.chessroad.manual.ZipContentPath;
import com.quadalio.chessroad.util.FileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * 文件浏览器：浏览、过滤、排序、进出zip、删除、保存
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
	/**
	 * A new folder for each test, removed again in removeFolder.
	 */
	private File dir;

	@Before
	public void makeFolder() throws IOException {
		StartupActivity.GameBuilt = false;
		// nanoTime keeps the folder name apart from any folder left by an earlier run.
		dir = new File(Config.DATA_PATH, "browse-fb-" + System.nanoTime());
		// The mix covers two folders, accepted extensions, c.txt outside every filter used, and
		// upper-case F.PGN to test extension case.
		for (String name : new String[] { "b_dir/x.pgn", "a_dir/n.pgn", "b.pgn", "a.xqf", "c.txt", "d.che", "e.cbl", "F.PGN" }) {
			write(new File(dir, name), "");
		}
		// The arguments are name/content pairs: a folder entry "inner/", a file inside it, and a
		// file at the zip's top level.
		zip(new File(dir, "z.zip"), "inner/", "", "inner/g.pgn", "", "top.pgn", "");
	}

	@After
	public void removeFolder() {
		FileIO.deleteFile(dir);
	}

	@Test
	public void browseSortsFiltersEntersZipAndAnswersThePath() {
		// The starting path names a file in the test folder; the browser opens in that file's
		// folder, although any.pgn itself is never created.
		FileBrowser browser = open(OpenFileBrowser.class, new File(dir, "any.pgn").getPath(), "pgn;cbl;xqf;che;zip");
		BrowserLayoutBase layout = layout(browser);
		assertEquals("/" + dir.getName(), layout.getPathBar().getText().toString());
		// Expected order: ".." first, then the zip, then folders, then files by name with 'F'
		// before lower case; c.txt is filtered out while F.PGN is kept, so the extension match
		// ignores case.
		assertEquals("[.., z.zip, a_dir, b_dir, F.PGN, a.xqf, b.pgn, d.che, e.cbl]", names(browser).toString());
		int[] icons = { R.drawable.ic_back, R.drawable.ic_zip, R.drawable.ic_folder, R.drawable.ic_folder, R.drawable.ic_pgn,
				R.drawable.ic_xqf, R.drawable.ic_pgn, R.drawable.ic_che, R.drawable.ic_cbl };
		ListView list = layout.getListView();
		for (int i = 0; i < icons.length; i++) {
			// Passing null as convertView makes the adapter build a new row for each position.
			View row = list.getAdapter().getView(i, null, list);
			ImageView image = row.findViewById(R.id.image);
			assertEquals(icons[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}

		tap(browser, "a_dir");
		assertEquals("/" + dir.getName() + "/a_dir", layout.getPathBar().getText().toString());
		assertEquals("[.., n.pgn]", names(browser).toString());
		tap(browser, "..");
		assertTrue(names(browser).contains("b_dir"));

		// 进入zip时显示等待对话框，解压后列出其中内容
		tap(browser, "z.zip");
		// Opening a zip runs in the background, so the test polls until the path bar ends with the
		// zip's name.
		waitFor(() -> layout.getPathBar().getText().toString().endsWith("z.zip"));
		assertEquals("[.., inner, top.pgn]", names(browser).toString());
		tap(browser, "inner");
		assertEquals("[.., g.pgn]", names(browser).toString());
		// Inside a zip, back moves up one level and onKeyDown returns true, so the key is used by
		// the browser.
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("[.., inner, top.pgn]", names(browser).toString());
		tap(browser, "inner");

		// 空文件名时确定不做任何事
		layout.getConfirm().performClick();
		assertFalse(browser.isFinishing());
		tap(browser, "g.pgn");
		assertEquals("g.pgn", layout.getFileName().getText().toString());
		layout.getConfirm().performClick();
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// The result joins the zip file path with the entry path inside it, for example
		// dir/z.zip/inner/g.pgn.
		assertEquals(dir.getPath() + "/z.zip/inner/g.pgn", shadowOf(browser).getResultIntent().getStringExtra(FileBrowser.KEY_NAME));

		// 返回键逐级向上，到存储目录顶层后关闭浏览器
		browser = open(OpenFileBrowser.class, new File(dir, "any.pgn").getPath(), "pgn");
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Going back from the test folder reaches the storage top level, shown as "/", which has
		// no ".." row.
		assertEquals("/", layout(browser).getPathBar().getText().toString());
		assertTrue(names(browser).contains(dir.getName()));
		assertFalse(names(browser).contains(".."));
		// At the top level, a full back key press, down then up through dispatchKeyEvent, finishes
		// the browser.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void aZipThatCannotBeOpenedLeavesTheBrowserInItsFolder() throws IOException {
		// A file with a zip name but text content cannot be opened as a zip.
		write(new File(dir, "bad.zip"), "not a zip");
		FileBrowser browser = open(OpenFileBrowser.class, new File(dir, "any.pgn").getPath(), "pgn;zip");
		tap(browser, "bad.zip");
		// Taken right after the tap, this is the wait dialog the zip opening shows; the test waits
		// until it closes.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
		assertEquals("/" + dir.getName(), layout(browser).getPathBar().getText().toString());
		assertTrue(names(browser).contains("bad.zip"));

		// 上次所在的zip已经删除：从它所在的文件夹开始
		browser = open(OpenFileBrowser.class, dir.getPath() + "/gone.zip/inner/g.pgn", "pgn");
		assertEquals("/" + dir.getName(), layout(browser).getPathBar().getText().toString());
	}

	@Test
	public void longPressDeleteRemovesTheFileAfterConfirm() {
		FileBrowser browser = open(OpenFileBrowser.class, new File(dir, "any.pgn").getPath(), "pgn");
		ListView list = layout(browser).getListView();
		int pos = names(browser).indexOf("b.pgn");
		// The long-press handler returns false; the context menu is then built here with
		// ContextMenuBuilder so its delete item can be selected.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos));
		ContextMenuBuilder menu = new ContextMenuBuilder(browser);
		list.createContextMenu(menu);
		browser.onContextItemSelected(menu.findItem(FileBrowser.MID_DELETE_FILE));

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(browser.getString(R.string.msg_delete_confirm), shadowOf(confirm).getMessage().toString());
		// Cancel must leave the file in place.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(dir, "b.pgn").exists());

		browser.onContextItemSelected(menu.findItem(FileBrowser.MID_DELETE_FILE));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(dir, "b.pgn").exists());
		assertFalse(names(browser).contains("b.pgn"));
		// Only the long-pressed file is deleted; F.PGN, which sorts next to it, stays.
		assertTrue(names(browser).contains("F.PGN"));
	}

	@Test
	public void saveAddsExtensionAndAsksBeforeOverwriting() {
		BattleActivity battle = Robolectric.buildActivity(BattleActivity.class).create().get();
		BattleLayoutBase battleLayout = ReflectionHelpers.getField(battle, "layout");
		battleLayout.getSaveManual().performClick();
		Intent intent = shadowOf(battle).getNextStartedActivity();
		assertEquals(SaveFileBrowser.class.getName(), intent.getComponent().getClassName());

		FileBrowser browser = Robolectric.buildActivity(SaveFileBrowser.class, intent).setup().get();
		BrowserLayoutBase layout = layout(browser);
		// The default name follows the pattern vs.NN-NN.NN.pgn, each N a digit.
		assertTrue(layout.getFileName().getText().toString().matches("vs\\.\\d\\d-\\d\\d\\.\\d\\d\\.pgn"));
		// The test folder appears in the first listing, so the save browser starts above it.
		tap(browser, dir.getName());
		layout.getFileName().setText("mine");
		layout.getConfirm().performClick();
		// The typed name "mine" gets the .pgn extension added.
		assertEquals(new File(dir, "mine.pgn").getPath(), shadowOf(browser).getResultIntent().getStringExtra("name"));

		browser = Robolectric.buildActivity(SaveFileBrowser.class, intent).setup().get();
		tap(browser, dir.getName());
		tap(browser, "b.pgn");
		layout(browser).getConfirm().performClick();
		assertFalse(browser.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		// The overwrite question is found by collecting every text in the dialog's views, since
		// getLatestDialog gives a plain Dialog.
		assertTrue(texts(ask.getWindow().getDecorView()).contains(browser.getString(R.string.msg_ensure_overwrite)));
		click(ask, R.string.label_cancel);
		assertFalse(browser.isFinishing());

		// After cancel, confirming again must show the question again; OK then finishes with the
		// existing file's path.
		layout(browser).getConfirm().performClick();
		click(ShadowDialog.getLatestDialog(), R.string.label_ok);
		assertTrue(browser.isFinishing());
		assertEquals(new File(dir, "b.pgn").getPath(), shadowOf(browser).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void zipPathsRoundTripThroughBrowseNodes() throws IOException {
		// A path with no zip file in it is parsed as null.
		assertEquals(null, ZipContentPath.parse(dir.getPath() + "/b_dir/x.pgn"));
		// A trailing slash after the zip name gives an empty content path.
		ZipContentPath top = ZipContentPath.parse(dir.getPath() + "/z.zip/");
		assertEquals(dir.getPath() + "/z.zip", top.getFileName());
		assertEquals("", top.getContentPath());

		// The zip is opened with GBK as its name encoding.
		ZipFile zip = new ZipFile(new File(dir, "z.zip"), "GBK");
		try {
			// The first node listed at the zip's root is the inner folder, the only one here.
			BrowseNode inner = new BrowseNode(zip, new File(dir, "z.zip")).list().get(0);
			assertEquals("inner", inner.getName());
			BrowseNode game = inner.list().get(0);
			assertFalse(game.isDirectory());
			ZipContentPath path = ZipContentPath.parse(game.getPath());
			assertEquals(dir.getPath() + "/z.zip", path.getFileName());
			assertEquals("inner/g.pgn", zip.getEntry(path.getContentPath()).getName());
			// The parent chain climbs from the entry, through the zip file, to the test folder,
			// which is no longer under a zip.
			assertEquals(inner.getPath(), game.getParent().getPath());
			assertEquals(dir.getPath() + "/z.zip", inner.getParent().getPath());
			assertEquals(dir.getPath(), inner.getParent().getParent().getPath());
			assertFalse(inner.getParent().getParent().underZip());
		} finally {
			// Closed in finally so the zip file is released even when an assertion fails.
			zip.close();
		}
	}

	// ============================== 测试工具 ==============================

	public static FileBrowser open(Class<? extends FileBrowser> type, String path, String extNames) {
		Intent intent = new Intent().putExtra(FileBrowser.KEY_PATH, path).putExtra(FileBrowser.KEY_EXT_NAMES, extNames);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static BrowserLayoutBase layout(FileBrowser browser) {
		// The browser keeps its layout in a private field, read here through reflection.
		return ReflectionHelpers.getField(browser, "layout");
	}

	public static List<String> names(FileBrowser browser) {
		List<String> names = new ArrayList<String>();
		ListView list = layout(browser).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a BrowseNode, so the list holds the node names in display
			// order, ".." included.
			names.add(((BrowseNode) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	public static void tap(FileBrowser browser, String name) {
		int pos = names(browser).indexOf(name);
		// A missing name fails with that name as the message instead of clicking position -1.
		assertTrue(name, pos >= 0);
		shadowOf(layout(browser).getListView()).performItemClick(pos);
		// Idling runs the work the item click posted before the caller inspects the browser.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(BooleanSupplier condition) {
		// Gives up after ten seconds. Each round sleeps 10 ms of real time for background threads,
		// then moves the main looper 20 ms so their posted results run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Button is a TextView too, so button labels are collected along with plain text.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth first, so texts come in view-tree order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	// 点击对话框中显示指定文字的按钮
	public static void click(Dialog dialog, int labelId) {
		String label = dialog.getContext().getString(labelId);
		ArrayList<View> found = new ArrayList<View>();
		// The search covers the whole dialog window; if several views match, only the first is
		// clicked.
		dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(label, found.size() > 0);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void write(File file, Object content) throws IOException {
		FileIO.ensureDirExists(file.getParentFile());
		FileOutputStream out = new FileOutputStream(file);
		// A byte array is written as it is; any other content must be a String and is encoded as
		// GBK.
		out.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes("GBK"));
		out.close();
	}

	// 按名称、内容依次写入zip文件，名称以"/"结尾的为文件夹
	public static void zip(File file, String... namesAndContents) throws IOException {
		ZipOutputStream out = new ZipOutputStream(file);
		// Arguments are read two at a time, so an odd count throws at the last name.
		for (int i = 0; i < namesAndContents.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndContents[i]));
			out.write(namesAndContents[i + 1].getBytes("GBK"));
		}
		out.close();
	}
}
