/*
 * Abstract browser over the file system below Config.DATA_PATH and inside zip archives; subclasses
 * supply confirm. Intent extras give an extension filter, a start path, a prefilled name and a
 * title, and onResume lists currentNode. browse puts a plain file's name in the name box. It opens
 * a zip on a worker behind a WaitDialog and hands the result back through handler, and it closes
 * the archive when leaving it. In the other cases, enterNode refreshes the path bar and the list.
 * nodeList mirrors the adapter rows and backs click, long-click and delete.
 */
package com.quadalio.chessroad.activity.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.StartupActivity;
import com.quadalio.chessroad.adapter.BrowseNodesAdapter;
import com.quadalio.chessroad.dialog.WaitDialog;
import com.quadalio.chessroad.domain.BrowseNodeComparator;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.domain.MessageBox;
import com.quadalio.chessroad.layout.browser.BrowserLayoutBase;
import com.quadalio.chessroad.manual.BrowseNode;
import com.quadalio.chessroad.manual.ZipContentPath;
import com.quadalio.chessroad.manual.ZipManuals;
import com.quadalio.chessroad.manual.ZipNode;
import com.quadalio.chessroad.ui.AudioClips;
import com.quadalio.chessroad.util.FileIO;
import com.quadalio.chessroad.util.MusicPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 文件浏览器，可以浏览指定目录下的棋谱文件。
 */
public abstract class FileBrowser extends Activity {
	protected BrowserLayoutBase layout;
	
	/**
	 * Semicolon-separated extensions, matched without regard to case.
	 */
	public static final String KEY_EXT_NAMES = "ext-name";
	public static final String KEY_NAME = "name";
	public static final String KEY_PATH = "path";
	public static final String KEY_TITLE = "title";
	public final static int MID_DELETE_FILE = Menu.FIRST + 1;
	public final static int MID_ABOUT_APP = Menu.FIRST + 1;
	/**
	 * Name of the synthetic parent row; clickListItem recognises that row by this name.
	 */
	public static String UP_FOLDER = "..";

	private MusicPlayer bgMusic;

	protected List<BrowseNode> nodeList = new ArrayList<BrowseNode>();
	/**
	 * At most one archive is held open here; it is closed on leaving the zip or in onDestroy.
	 */
	protected ZipFile currentZipFile;
	protected BrowseNode currentNode;
	protected Set<String> extNameSet;
	/**
	 * Set by a long click and read later by the delete confirmation, which runs after the context
	 * menu.
	 */
	protected int selectedPosition;
	
	private static final int WHAT_PROGRESS_COMPLETED = 1;
	/**
	 * Created during construction on the main thread, so enterNode runs on the UI thread. A null
	 * result (a zip that failed to open) is ignored, and the old list stays.
	 */
	protected Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_PROGRESS_COMPLETED:
				if (msg.obj != null) {
					enterNode((BrowseNode) msg.obj);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Builds the shared services in case this screen is entered without passing through
		// StartupActivity.
		StartupActivity.initGame(this);
		
		layout = BrowserLayoutBase.create(this);
		setContentView(layout);
		
		findAndBindViews();
		
		bgMusic = new MusicPlayer(this);
		
		// Runs after the layout exists because it writes the name and title views.
		loadExtras();
	}
	
	private void findAndBindViews() {
		layout.getConfirm().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playKeySound();
				confirm();
			}
		});
		
		ListView lv = layout.getListView();
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				playKeySound();
				clickListItem(pos);
			}
		});
		
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean consume = false;
				// When below the top level, row 0 is treated as the ".." row: returning true
				// consumes the long press so no delete menu appears for it. Other rows record
				// their position and let the context menu open.
				if(!isUnderTopLevel() && position < 1) {
					consume = true;
				} else {
					selectedPosition = position;
				}
				
				return consume;
			}
		});
		lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				createContextMenu(menu);
			}
		});
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setDividerHeight(0);
	}
	
	private void loadExtras() {
		Intent i = getIntent();
		String extNames = i.getStringExtra(KEY_EXT_NAMES);
		if (extNames != null) {
			extNameSet = new HashSet<String>();
			// For example, "TXT;Xml" becomes the set {"txt", "xml"}.
			extNameSet.addAll(Arrays.asList(extNames.toLowerCase().split(";")));
		}

		String path = i.getStringExtra(KEY_PATH);
		// A missing or empty path starts at the data directory.
		if (path != null && !path.equals("")) {
			restorePath(path);
		} else {
			path = Config.DATA_PATH;
			currentNode = new BrowseNode(new File(path));
		}

		String text = i.getStringExtra(KEY_NAME);
		if (text != null) {
			layout.getFileName().setText(text);
		}

		text = i.getStringExtra(KEY_TITLE);
		if (text != null) {
			layout.getTitle().setText(text);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listing is rebuilt on every resume, so files changed elsewhere show up.
		browse(currentNode);
		
		if (Config.get().isPlayBgSound()) {
			bgMusic.loopPlay(R.raw.game_bg);
		}
		
		layout.getListView().requestFocus();
	}

	@Override
	protected void onPause() {
		if (Config.get().isPlayBgSound()) {
			bgMusic.stop();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (currentZipFile != null) {
			try {
				currentZipFile.close();
			} catch (IOException e) {
			}
		}

		super.onDestroy();
	}

	protected void browse(BrowseNode aNode) {
		// A plain non-zip file only fills the name box; currentNode and the list stay as they are.
		if (!aNode.isDirectory() && !ZipManuals.isZip(aNode.getName())) {
			layout.getFileName().setText(aNode.getName());
			return;
		}

		if (isPrepareEnterZip(aNode)) {
			startEnterZip(aNode);
		} else {
			if (isPrepareLeaveZip(aNode)) {
				leaveZip();
			}

			enterNode(aNode);
		}
	}

	private boolean isPrepareEnterZip(final BrowseNode aNode) {
		// Opening an archive is handled here only when currently outside any zip.
		return (!currentNode.underZip() && ZipManuals.isZip(aNode.getName()));
	}

	private void startEnterZip(final BrowseNode aNode) {
		WaitDialog wd = new WaitDialog(this);
		wd.setTitle(getString(R.string.title_please_wait));
		wd.setMessage(getString(R.string.msg_unziping));
		wd.setRunnable(new Runnable() {
			public void run() {
				Message m = Message.obtain();
				m.what = WHAT_PROGRESS_COMPLETED;
				// enterZip runs inside the WaitDialog runnable, and its result, null on failure,
				// is posted back to handler.
				m.obj = enterZip(aNode);
				handler.sendMessage(m);
			}
		});

		wd.show();
	}

	private BrowseNode enterZip(final BrowseNode aNode) {
		BrowseNode result = null;
		try {
			// Entry names are decoded as GBK.
			currentZipFile = new ZipFile(aNode.getFile(), "GBK");
			result = new BrowseNode(currentZipFile, aNode.getFile());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private boolean isPrepareLeaveZip(final BrowseNode aNode) {
		// True when moving from inside an archive to a node outside it, so the open archive is
		// closed first.
		return currentNode.underZip() && !aNode.underZip();
	}
	
	private void leaveZip() {
		try {
			currentZipFile.close();
			currentZipFile = null;
		} catch (IOException e) {			
		}
	}
	
	private void enterNode(BrowseNode aNode) {
		// The typed name is cleared only on moving to a different node; re-browsing the same node
		// on resume keeps it.
		if (aNode != currentNode) {
			layout.getFileName().setText("");
		}
		currentNode = aNode;
		updatePathText(currentNode);
		List<BrowseNode> list = filtrate(currentNode);

		fillList(list);
	}
	
	private List<BrowseNode> filtrate(BrowseNode node) {
		List<BrowseNode> list = node.list();
		for (Iterator<BrowseNode> i = list.iterator(); i.hasNext();) {
			BrowseNode bn = i.next();
			// Directories are always kept, and with no filter every entry is kept. "Game.TXT"
			// yields the extension "txt", while a name with no dot is dropped.
			if (bn.isDirectory() || extNameSet == null) {
				continue;
			}

			String nameLower = bn.getName().toLowerCase();
			int pos = nameLower.lastIndexOf('.');
			if (pos < 0) {
				i.remove();
				continue;
			}

			String ext = nameLower.substring(pos + 1);
			if (!extNameSet.contains(ext)) {
				i.remove();
			}
		}

		return list;
	}
	
	protected void fillList(List<BrowseNode> list) {
		nodeList.clear();
		if(!isUnderTopLevel()) {
			// Below the top level, a ".." row is added before sorting.
			nodeList.add(new BrowseNode(new File(UP_FOLDER)));
		}
		nodeList.addAll(list);
		Collections.sort(nodeList, new BrowseNodeComparator());
		
		BrowseNodesAdapter adapter = new BrowseNodesAdapter(this, nodeList);
		layout.getListView().setAdapter(adapter);
	}
	
	protected boolean upLevel() throws IOException {
		boolean result = false;
		// At the top level it returns false, so the back key falls through and closes the screen.
		if (!isUnderTopLevel()) {
			browse(currentNode.getParent());
			result = true;
		}

		return result;
	}
	
	private boolean isUnderTopLevel() {
		// Plain string equality, so the top level is exactly the path equal to DATA_PATH.
		return currentNode.getPath().equals(Config.DATA_PATH);
	}

	private void playKeySound() {
		AudioClips.Click.play();
	}

	protected void createContextMenu(ContextMenu menu) {
		menu.add(Menu.NONE, MID_DELETE_FILE, Menu.NONE, R.string.label_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case MID_DELETE_FILE:
			deleteSelectedFile();
			break;
		default:
			break;
		}

		return super.onContextItemSelected(menuItem);
	}
	
	private void deleteSelectedFile() {
		DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Uses the position recorded at long press. Zip entries are skipped, and after a
				// delete the current folder is listed again.
				BrowseNode node = nodeList.get(selectedPosition);
				if (!node.underZip()) {
					FileIO.deleteFile(node.getFile());
					browse(currentNode);
				}
			}
		};
		MessageBox.showConfirm(this, R.string.label_delete, R.string.msg_delete_confirm, onOk);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first climbs one level and leaves the screen only at the top level; auto-repeated
		// key events are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			try {
				if (upLevel()) {
					return true;
				}
			} catch (IOException e) {
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void clickListItem(int pos) {
		BrowseNode aNode = nodeList.get(pos);
		if (aNode.getName().equals(UP_FOLDER)) {
			try {
				upLevel();
			} catch (IOException e) {
			}
		} else {
			browse(nodeList.get(pos));
		}
	}
	
	protected abstract void confirm();

	protected void updatePathText(BrowseNode aNode) {
		String path = aNode.getPath();
		// Paths under the data directory are shown relative to it, and the data directory itself
		// shows as "/". Other paths are shown whole.
		if (path.startsWith(Config.DATA_PATH)) {
			path = path.substring(Config.DATA_PATH.length());
			if (path.length() == 0) {
				path = "/";
			}
		}
		layout.getPathBar().setText(path);
	}

	protected void restorePath(String path) {
		// Drops everything after the last slash, so "a/b/c.txt" becomes "a/b/"; the browser
		// reopens the containing folder.
		int pos = path.lastIndexOf('/');
		if (pos > -1) {
			path = path.substring(0, pos + 1);
		}

		ZipContentPath zcp = ZipContentPath.parse(path);
		if (zcp == null) { // path is a file system path
			currentNode = new BrowseNode(new File(path));
		} else { // path is a zip-entry path
			String zipFileName = zcp.getFileName();
			String contentPath = zcp.getContentPath();
			try {
				currentZipFile = new ZipFile(zipFileName, "GBK");
				if(contentPath == null || contentPath.equals("")) {
					currentNode = new BrowseNode(currentZipFile, new File(zipFileName));
				} else {
					ZipEntry ze = currentZipFile.getEntry(contentPath);
					ZipNode zn = new ZipNode(currentZipFile, ze);
					currentNode = new BrowseNode(zn, new File(zipFileName));
				}
			} catch (IOException e) {
				e.printStackTrace();
				// If the archive cannot be opened, browsing falls back to the folder that holds
				// the zip file.
				currentNode = new BrowseNode(new File(zipFileName).getParentFile());
			}
		}
	}
}
