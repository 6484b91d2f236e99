/*
 * Lets the user browse a chess manual library chosen in a file browser and step through its moves.
 * onCreate builds the board and layout and, if needed, first extracts the built-in manuals behind
 * a wait dialog; it then opens the browser. The returned path is parsed, either directly or from
 * inside a zip, into a Library whose manual titles fill the spinner, and selecting a title resets
 * the board to that manual's start. The prev and next buttons walk the move tree through
 * ManualViewer, asking the user to pick when a node branches. Autoplay runs this class's run() on
 * a new thread, which posts WHAT_AUTO_NEXT to handler so each step replays the next-button logic
 * on the UI thread.
 */
package com.quadalio.chessroad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.browser.FileBrowser;
import com.quadalio.chessroad.activity.browser.OpenFileBrowser;
import com.quadalio.chessroad.dialog.ListDialog;
import com.quadalio.chessroad.dialog.WaitDialog;
import com.quadalio.chessroad.dialog.XDialog;
import com.quadalio.chessroad.domain.About;
import com.quadalio.chessroad.domain.ChessId;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.domain.ManualPosAdapter;
import com.quadalio.chessroad.domain.ManualViewer;
import com.quadalio.chessroad.domain.MessageBox;
import com.quadalio.chessroad.layout.AdManager;
import com.quadalio.chessroad.layout.manual.ManualLayoutBase;
import com.quadalio.chessroad.manual.ZipContentPath;
import com.quadalio.chessroad.manual.ZipManuals;
import com.quadalio.chessroad.manual.parse.cbl.CBLFile;
import com.quadalio.chessroad.manual.parse.che.CHEFile;
import com.quadalio.chessroad.manual.parse.face.Library;
import com.quadalio.chessroad.manual.parse.face.Step;
import com.quadalio.chessroad.manual.parse.pgn.PGNFile;
import com.quadalio.chessroad.manual.parse.tree.TreeNode;
import com.quadalio.chessroad.manual.parse.xqf.XQFFile;
import com.quadalio.chessroad.ui.AudioClips;
import com.quadalio.chessroad.ui.BoardView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 棋谱查看活页.
 *
 */
public class ManualViewerActivity extends Activity implements Runnable {
	private static final String WAKE_LOCK_TAG = ManualViewerActivity.class.getSimpleName();
	/**
	 * Request code that onActivityResult matches to recognise the file browser's answer.
	 */
	private static final int RC_MANUAL_OPEN_NAME = 1;
	/**
	 * Message code that run() sends and handler turns into one automatic forward step.
	 */
	private static final int WHAT_AUTO_NEXT = 2;
	
	private BoardView boardView;
	private ManualLayoutBase layout;
	private ManualViewer manualViewer;  // 通过manual来获取TreeNode
	private PowerManager.WakeLock wakeLock;
	/**
	 * Written by the wait dialog's runnable and read by the setLibrary call posted from
	 * onCompleted; the field is how the parsed result passes between them.
	 */
	private Library library;
	/**
	 * Manual info text set by updateTitle; showComment falls back to it when a step has no
	 * comment, and it is null until a manual has been selected.
	 */
	private String infoTitle;
	/** 自动播放的线程；重新打开自动播放后，旧线程不再走棋 */
	private volatile Thread autoThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StartupActivity.initGame(this);
		
		// 初始化各个界面元素
		boardView = new BoardView(this);
		layout = ManualLayoutBase.create(this, boardView);
		setContentView(layout);
		manualViewer = new ManualViewer(this);
		findAndBindViews();
		
		// When extraction is needed, openManual runs from the dismiss listener instead, so the
		// browser only appears after extraction ends.
		if (ZipManuals.needExtractBuildInManuals(this)) {
			startExtractBuildInManuals();
		} else {
			openManual();
		}
	}
	
	// 查找各个widget并绑定行为
	private void findAndBindViews() {
		layout.getPrev().setOnClickListener(onPrev);
		layout.getAuto().setOnClickListener(onAutomatic);
		layout.getNext().setOnClickListener(onNext);
		layout.getManualsCombo().setOnItemSelectedListener(onSelectManual);
		layout.getDetail().setOnClickListener(onDetail);
	}
	
	private void startExtractBuildInManuals() {
		WaitDialog dialog = new WaitDialog(this);
		dialog.setTitle(getString(R.string.title_please_wait));
		dialog.setMessage(getString(R.string.msg_extract_build_in_manuals));
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ZipManuals.extractBuildInManuals(ManualViewerActivity.this);
			}
		};
		dialog.setRunnable(runnable);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				openManual();
			}
		});
		dialog.show();
	}
	
	private void updateTitle() {
		if (!manualViewer.hasNoManual()) {
			infoTitle = manualViewer.getManualInfo();
			showComment(infoTitle);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		manualViewer.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 继续禁止锁屏
		manualViewer.resume();
		// A new lock is created and acquired on every resume, and onPause releases it, so these
		// two calls must stay paired.
		createWakeLock();
	}

	@Override
	protected void onPause() {
		manualViewer.pause();
		
		// 重新激活锁屏
		wakeLock.release();
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		manualViewer.stop();

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 必须放保持重要的应用程序一直屏幕点亮
	private void createWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
		wakeLock.acquire();
	}
	
	// 事件处理
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.viewer_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_setting:
				// 设置
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.menu_about:
				// 关于
				About.show(this);
				break;
			case R.id.menu_show_offers:
				// 免费赚分
				AdManager.get().showOffers();
				break;
			case R.id.menu_disable_ad:
				// 去除广告
				disableAd();
				break;
			case R.id.menu_my_points:
				// 我的积分
				showMyPoints();
				break;
			case R.id.menu_resume_game:
				// 回到对弈游戏
				startBattle();
				break;
			case R.id.menu_choose_manual:
				// 打开文件
				openManual();
				break;
			case R.id.menu_restart:
				// Turning autoplay off ends run()'s loop, and reselecting the current spinner
				// position puts the board back at the manual's start.
				manualViewer.setAutomatic(false);
				selectManual(layout.getManualsCombo().getSelectedItemPosition());
				break;
			case R.id.menu_manual_info:
				if (manualViewer.hasManual()) {
					showManualInfo();
				}
				break;
			case R.id.menu_divert_board:
				// 切换红黑方显示
				if (manualViewer.hasManual()) {
					boardView.setDiverted(!boardView.isDiverted());
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void startBattle() {
		Intent intent = new Intent(this, BattleActivity.class);
		startActivity(intent);
		// Finishing here means the viewer does not stay underneath the battle activity.
		finish();
	}

	// 打开文件
	private void openManual() {
		Intent intent = new Intent(this, OpenFileBrowser.class);
		intent.putExtra(FileBrowser.KEY_TITLE, getString(R.string.label_open_library));
		// Semicolon-separated extensions the browser filters by; zip is listed because
		// parseAndOpen can read a manual stored inside an archive.
		intent.putExtra(FileBrowser.KEY_EXT_NAMES, Config.ALL_MANUAL_EXT_NAMES);
		// The browser opens at the last path that openManualFile saved.
		intent.putExtra(FileBrowser.KEY_PATH, Config.get().getLastManualPath());
		
		startActivityForResult(intent, RC_MANUAL_OPEN_NAME);
	}
	
	// 显示文件属性
	private void showManualInfo() {
		XDialog dialog = new XDialog(this);
		dialog.setTitle(getString(R.string.label_manual_info));
		dialog.setMessage(manualViewer.getManualInfo());
		dialog.setButtons(XDialog.BUTTONS_OK);
		dialog.show();
	}
	
	// ===================================== 事件处理 ==================================
	
	@Override
	// 选择文件对话框返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RC_MANUAL_OPEN_NAME:
				if (resultCode == RESULT_CANCELED) {
					// 返回键被按下
					if (manualViewer.hasNoManual()) {
						// 如果此时no manual在打开，则是程序第一次打开，直接退出
						finish();
					}
				} else if (resultCode == RESULT_OK) {
					// The "name" extra holds the chosen path, which may be a zip content path
					// handled by parseAndOpen.
					openManualFile(data.getStringExtra(FileBrowser.KEY_NAME));
				}
				break;
		}
	}
	
	// 成功打开对局库, 设置其显示, 初始化状态
	private void setLibrary(Library library) {
		// A null library, for example from an unrecognised extension, leaves the previous library
		// and spinner untouched.
		if (library != null) {
			manualViewer.setLibrary(library);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			int count = library.manualCount();
			for (int i = 0; i < count; i++) {
				String title = library.getManual(i).getTitle();
				// Long titles are cut to 24 characters plus "...", so a 30-character title shows
				// as 27 characters.
				if (title.length() > 24) {
					title = title.substring(0, 24) + "...";
				}
				adapter.add(title);
			}
			// Setting a new adapter normally makes the spinner report its first item as selected,
			// which goes through onSelectManual and selectManual.
			layout.getManualsCombo().setAdapter(adapter);
		}
	}
	
	// 选择下拉框内容改变事件
	private AdapterView.OnItemSelectedListener onSelectManual = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			AudioClips.Click.play();
			selectManual(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing
		}
	};
	
	private void selectManual(int position) {
		// The order matters: the viewer selects the manual first, updateTitle then refreshes
		// infoTitle, and displayInit uses that infoTitle.
		manualViewer.selectManual(position);
		updateTitle();
		displayInit();
	}
	
	private void openManualFile(String name) {
		WaitDialog dialog = new WaitDialog(this);
		dialog.setTitle(getString(R.string.title_please_wait));
		dialog.setMessage(getString(R.string.msg_wait_for_open_lib));
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 在子线程创建新的对局库
				library = parseAndOpen(name);
			}
		};
		dialog.setRunnable(runnable);
		dialog.setCloseListener(new WaitDialog.CloseListener() {
			// Guards onCompleted so that setLibrary is posted at most once even if the dialog
			// reports completion more than once.
			boolean processed = false;
			@Override
			public void onErrorOccurred(Exception e) {
				MessageBox.showMessage(ManualViewerActivity.this, R.string.title_error, R.string.msg_parse_fail);
			}
			
			@Override
			public void onCompleted() {
				if (!processed) {
					// 在UI线程设置对局库
					handler.post(new Runnable() {
						@Override
						public void run() {
							setLibrary(library);
						}
					});
					processed = true;
				}
			}
		}, handler);
		dialog.show();
		// The path is saved as soon as the dialog is shown, whatever the outcome of parsing.
		Config.get().setLastManualPath(name);
		Config.get().save(this);
	}
	
	// 如果name是Zip标记，则解析zip文件返回, 否则直接打开
	private Library parseAndOpen(String name) {
		Library library = null;
		ZipContentPath zipPath = ZipContentPath.parse(name);
		// A non-null result means the name points at an entry inside a zip file rather than at a
		// plain file.
		if (zipPath != null) {
			// 解析zip文件打开
			String zipName = zipPath.getFileName();
			String contentPath = zipPath.getContentPath();
			library = extractFromZip(zipName, contentPath);
		} else {
			library = openLibrary(name);
		}
		return library;
	}
	
	// 从压缩文件中解压提取对局库
	private Library extractFromZip(String zipName, String contentPath) {
		Library library = null;
		ZipFile zipFile = null;
		InputStream stream = null;
		try {
			try {
				// Entry names are decoded as GBK, and I/O failures are rethrown unchecked so they
				// pass out of parseAndOpen.
				zipFile = new ZipFile(zipName, "GBK");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			try {
				ZipEntry entry = zipFile.getEntry(contentPath);
				stream = zipFile.getInputStream(entry);
				
				// The extension is compared in lower case, so ".PGN" also matches; any other
				// extension leaves library null.
				String path = contentPath.toLowerCase();
				if (path.endsWith(Config.CBL_EXT_NAME)) {
					library = new CBLFile(stream);
				} else if (path.endsWith(Config.XQF_EXT_NAME)) {
					library = new XQFFile(stream);
				} else if (path.endsWith(Config.CHE_EXT_NAME)) {
					library = new CHEFile(stream);
				} else if (path.endsWith(Config.PGN_EXT_NAME)) {
					library = new PGNFile(stream);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} finally {
			// Closed in the finally block, stream before archive, so close failures are ignored
			// instead of hiding an earlier exception. Because the stream is closed before the
			// library is returned, each parser must read what it needs while it is being
			// constructed.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
		return library;
	}

	// 打开非压缩文件
	private Library openLibrary(String fileName) {
		Library library = null;
		String path = fileName.toLowerCase();
		// Uses the same extension dispatch as extractFromZip, but each parser is given the File
		// instead of a stream.
		if (path.endsWith(Config.CBL_EXT_NAME)) {
			library = new CBLFile(new File(fileName));
		} else if (path.endsWith(Config.XQF_EXT_NAME)) {
			library = new XQFFile(new File(fileName));
		} else if (path.endsWith(Config.CHE_EXT_NAME)) {
			library = new CHEFile(new File(fileName));
		} else if (path.endsWith(Config.PGN_EXT_NAME)) {
			library = new PGNFile(new File(fileName));
		}
		return library;
	}
	
	// 自动播放事件
	private View.OnClickListener onAutomatic = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AudioClips.Click.play();
			doAutomatic();
		}
	};
	
	private void doAutomatic() {
		// A true result means autoplay has just been switched on, so a worker thread starts and
		// takes over from any earlier one. Switching it off needs nothing more, because run()
		// checks isAutomatic on every loop.
		if (manualViewer.swapAutomatic()) {
			MessageBox.shortToast(this, R.string.label_automatic);
			autoThread = new Thread(this);
			autoThread.start();
		}
	}
	
	private View.OnClickListener onPrev = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Any manual step back cancels autoplay.
			manualViewer.setAutomatic(false);
			if (!manualViewer.hasNoManual()) {
				// 如果没有历史则提示
				if (!manualViewer.backStep()) {
					MessageBox.shortToast(ManualViewerActivity.this, R.string.msg_no_prev_step);
				} else {
					ChessId[] board = manualViewer.applyHistorySteps();
					Step prev = manualViewer.prevStep();
					
					// A null previous step means the board is back at the start, so no move is
					// highlighted (-1, -1) and the comment is left as it is.
					if (prev == null) {
						// 回到起始状态
						boardView.update(board, -1, -1);
					} else {
						boardView.update(board, ManualPosAdapter.toNatureIndex(prev.getFrom()), ManualPosAdapter.toNatureIndex(prev.getTo()));
						
						// 显示message对应step内包含的注释
						showComment(prev.getComment());
					}
				}
			}
		}
	};

	private View.OnClickListener onNext = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The view is null only when handler calls this for autoplay, so a real press cancels
			// autoplay and an automatic step does not.
			if (view != null) {
				manualViewer.setAutomatic(false);
			}
			if (!manualViewer.hasNoManual()) {
				TreeNode[] steps = manualViewer.nextSteps();
				
				// At the end of the line autoplay is switched off, which lets run()'s loop finish.
				if (steps.length == 0) {
					manualViewer.setAutomatic(false);
					MessageBox.shortToast(ManualViewerActivity.this, R.string.msg_no_next_step);
				} else if (steps.length > 1) {
					// 如果超过一个step，则要求选择一个方针
					chooseStep(steps);
				} else {
					applyStep(steps[0].getStep());
				}
			}
		}
	};
	
	private View.OnClickListener onDetail = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AudioClips.Click.play();
			showDetail();
		}
	};
	
	// 显示大界面
	private void showDetail() {
		XDialog dialog = new XDialog(this);
		dialog.setTitle(getString(R.string.title_detail));
		dialog.setMessage(layout.getMessage().getText().toString());
		dialog.setButtons(XDialog.BUTTONS_OK);
		dialog.show();
	}
	
	// 显示棋谱的初始局面, 并更新ui
	private void displayInit() {
		if (!manualViewer.hasNoManual()) {
			ChessId[] board = manualViewer.toPosArray();
			// Each displayed start position is shown unflipped, whatever the earlier orientation
			// was.
			boardView.setDiverted(false);
			boardView.update(board, -1, -1);
			showComment(infoTitle + manualViewer.getManualComment());
		}
	}

	// 选择一种steps方针
	private void chooseStep(final TreeNode[] steps) {
		// 根据TreeNode数组生成对应的步骤描述
		ArrayList<String> list = new ArrayList<String>();
		for (TreeNode node : steps) {
			Step step = node.getStep();
			String stepDesc = step.getStepDesc();
			list.add(stepDesc);
		}
		// Autoplay always takes branch 0 and never opens the dialog.
		if (manualViewer.isAutomatic()) {
			// 如果在自动状态下，则直接选择方针第0条（第一次开展分支）
			manualViewer.selectBranch(0);
			applyStep(steps[0].getStep());
		} else {
			// 显示列表选择对话框
			ListDialog dialog = new ListDialog(this);
			dialog.setTitle(getString(R.string.title_choose_step));
			dialog.setList(list);
			dialog.setChooseListener(new ListDialog.ChooseListener() {
				// Makes sure one choice applies only one step, even if onSelected fires more than
				// once.
				boolean processed = false;
				@Override
				public void onSelected(int i) {
					if (!processed) {
						// The branches are read again from the viewer at selection time, instead
						// of using the array captured when the dialog was built.
						TreeNode[] steps = manualViewer.nextSteps();
						manualViewer.selectBranch(i);
						applyStep(steps[i].getStep());
						processed = true;
					}
				}
			});
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// Clearing the dim flag and keeping full opacity leaves the board visible behind the
			// branch list.
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			layoutParams.alpha = 1.0f;
			dialog.show();
		}
	}
	
	// 前进一步
	private void applyStep(Step step) {
		manualViewer.applyStep(step);
		
		// The board's position array is changed in place by doStepMove and then handed back to
		// update.
		ChessId[] posArray = boardView.getPosArray();
		boolean isMove = manualViewer.doStepMove(posArray, step);
		
		// doStepMove returns true for a plain move and false for a capture, which picks the sound.
		if (isMove) {
			AudioClips.Move.play();
		} else {
			AudioClips.Capture.play();
		}
		boardView.update(posArray, ManualPosAdapter.toNatureIndex(step.getFrom()), ManualPosAdapter.toNatureIndex(step.getTo()));
		showComment(step.getComment());
	}
	
	// 在信息框中显示对应TreeNode中的message
	private void showComment(String message) {
		// 显示TreeNode的注解，默认显示对局库信息
		if (message != null && message.length() > 0) {
			layout.getMessage().setText(message);
		} else {
			layout.getMessage().setText(infoTitle);
		}
	}
	
	// Automatic事件
	@Override
	public void run() {
		while (manualViewer.isAutomatic() && autoThread == Thread.currentThread()) {
			// The first step is sent right away, then the thread sleeps the configured interval;
			// with an interval of 3 the steps come at 0, 3 and 6 seconds. Switching autoplay off,
			// or on again with a new thread, ends this one after the current sleep, and an
			// interrupted sleep just checks again.
			handler.sendEmptyMessage(WHAT_AUTO_NEXT);
			try {
				int sec = manualViewer.getAutomaticInterval();
				Thread.sleep(sec * 1000);
			} catch (InterruptedException e) {
				// Ignore
			}
		}
	}
	
	/**
	 * Built when the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_AUTO_NEXT:
					// A null view tells onNext that the call comes from autoplay.
					onNext.onClick(null);
					break;
			}
		}
	};

	// ============================= 积分相关领域 ==========================
	
	// 显示当前积分
	private void showMyPoints() {
		DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				AdManager.get().showOffers();
			}
		};
		// The message string is formatted with the current point total, and confirming opens the
		// offers wall.
		MessageBox.showConfirm(this, getString(R.string.label_my_points), 
				getString(R.string.msg_my_points, AdManager.get().getPointTotal()), onOk);
	}
	
	// 彻底解决广告
	private void disableAd() {
		// If removal fails, the user is offered the offers wall, presumably so they can earn the
		// points it needs.
		boolean ok = AdManager.get().disableAd();
		if (ok) {
			MessageBox.showMessage(this, R.string.label_disable_ad, R.string.msg_disable_ad_ok);
		} else {
			DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					AdManager.get().showOffers();
				}
			};
			MessageBox.showConfirm(this, R.string.label_disable_ad, R.string.msg_disable_ad, onOk);
		}
	}
}
