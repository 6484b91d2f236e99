/*
 * Runs a single game screen where the player moves pieces on a BoardView against an engine driven
 * through a Battle object. Board taps go to onBoardCrossClicked, which applies a legal player
 * move, checks for a game end with scanResult, and otherwise starts engine thinking. The engine's
 * reply comes back as a Message to the handler, which redraws the board and checks again. The
 * loadGameState flag decides on each resume whether the saved state is restored or the game starts
 * fresh. Save and load of games and positions go through file browser activities and
 * onActivityResult.
 */
package com.quadalio.chessroad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.browser.FileBrowser;
import com.quadalio.chessroad.activity.browser.OpenFileBrowser;
import com.quadalio.chessroad.activity.browser.SaveFileBrowser;
import com.quadalio.chessroad.dialog.GameOverDialog;
import com.quadalio.chessroad.dialog.GameOverDialog.GameOverType;
import com.quadalio.chessroad.dialog.XDialog;
import com.quadalio.chessroad.dialog.XDialog.CloseListener;
import com.quadalio.chessroad.domain.About;
import com.quadalio.chessroad.domain.Battle;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.domain.MessageBox;
import com.quadalio.chessroad.domain.Recorder;
import com.quadalio.chessroad.domain.Step;
import com.quadalio.chessroad.layout.AdManager;
import com.quadalio.chessroad.layout.battle.BattleLayoutBase;
import com.quadalio.chessroad.ui.AudioClips;
import com.quadalio.chessroad.ui.BoardEventListener;
import com.quadalio.chessroad.ui.BoardView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class BattleActivity extends Activity {
	
	/**
	 * Message codes the handler tells apart in msg.what: 1 carries the engine's Step in msg.obj,
	 * and 2 means the engine returned no move.
	 */
	public static final int MSG_BEST_MOVE=1;
	public static final int MSG_NO_BEST_MOVE=MSG_BEST_MOVE+1;
		
	/**
	 * Intent extra read in onCreate; when it is absent the default is true, so the saved game is
	 * restored.
	 */
	public static final String LOAD_GAME_STATE="load_game_state";
	
	/**
	 * Request codes 1, 2 and 3 for startActivityForResult; onActivityResult switches on them, so
	 * they must stay distinct.
	 */
	public static final int RC_MANUAL_SAVE_NAME=1;
	
	public static final int RC_PHASE_SAVE_NAME=RC_MANUAL_SAVE_NAME+1;
	
	public static final int RC_PHASE_LOAD_NAME=RC_PHASE_SAVE_NAME+1;
	
	/**
	 * Number of retractions allowed before retract() asks to unlock further ones, unless AdManager
	 * reports retract as already unlocked.
	 */
	private static final int RETRACT_LIMIT=10000;
	
	private BattleLayoutBase layout;
	
	private BoardView boardView;
	
	private Battle battle;
	
	/**
	 * True means the next onResume restores the saved game; onPause sets it and a loaded phase
	 * clears it.
	 */
	private boolean loadGameState;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			if(msg.what==MSG_BEST_MOVE){
				Step step=(Step)msg.obj;
				boardView.update(battle.currentPosArray(), step.from, step.to);
				// While the battle is paused, only the board is redrawn; sounds, the info area,
				// the ready status and the end-of-game scan are skipped.
				if(!battle.isPaused()){
					if(battle.checked()){
						AudioClips.Check.play();
						MessageBox.shortToast(BattleActivity.this, R.string.msg_checked);
					}else if(battle.captured()){
						AudioClips.Capture.play();
					}else{
						AudioClips.Move.play();
					}
					updateInfoArea();
					setReadyStatus();
					// false marks this as the engine's move, so scanResult counts a capture as a
					// loss for the player.
					scanResult(false);
				}
			}else if(msg.what==MSG_NO_BEST_MOVE){
				// With no move from the engine, the player is shown a win if hasAttackAbility
				// holds and a draw otherwise.
				if(battle.hasAttackAbility()){
					AudioClips.Win.play();
					showGameOver(GameOverType.Win);	
				}else{
					AudioClips.Draw.play();
					showGameOver(GameOverType.Draw);	
				}
				setReadyStatus();
			}
		}
		
	};
	
	private OnClickListener onRestart=new OnClickListener(){

		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			// Each button handler plays the click but ignores the action while the engine is
			// thinking, except Detail, which only reads text.
			if(!battle.isThinking()){
				confirmNewGame();
			}
		}
		
	};
		
	private OnClickListener onRetract=new OnClickListener(){

		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			if(!battle.isThinking()){
				retract();
			}
		}
		
	};
	
	private OnClickListener onSave=new OnClickListener(){

		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			if(!battle.isThinking()){
				saveManual();
			}
		}
		
	};
	
	private OnClickListener onDetail=new OnClickListener(){

		@Override
		public void onClick(View v) {
			AudioClips.Click.play();
			showDetail();
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		// Done before any view or Battle is built, so shared game setup is ready first.
		StartupActivity.initGame(this);
		
		boardView=new BoardView(this);
		layout=BattleLayoutBase.create(this, boardView);
		setContentView(layout);
		findViews();		
				
		// Battle gets the handler so engine results are delivered back into handleMessage.
		battle=new Battle(this, handler);
				
		loadGameState=getIntent().getBooleanExtra(LOAD_GAME_STATE, true);
				
	}
	
	/**
	 * Binds the four layout buttons and routes board taps to onBoardCrossClicked.
	 */
	private void findViews(){
		layout.getRestart().setOnClickListener(onRestart);
		layout.getRetract().setOnClickListener(onRetract);
		layout.getSaveManual().setOnClickListener(onSave);
		layout.getDetail().setOnClickListener(onDetail);
		BoardEventListener boardEventHandler=new BoardEventListener(){

			@Override
			public void onCrossClicked(int pos) {
				onBoardCrossClicked(pos);
			}
			
		};
		boardView.setBoardEventListener(boardEventHandler);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with battle.destroy() in onStop, so the Battle is started again each time the
		// activity becomes visible.
		battle.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		battle.resume();
		if(loadGameState){
			// Expects the last move as "from,to", for example "23,41", which redraws the board
			// with the squares 23 and 41 marked. A null result or any other number of parts falls
			// back to a fresh game.
			String lastStep=battle.loadGameState();
			String[] pos=lastStep!=null?lastStep.split(","):new String[0];
			if(pos.length==2){
				byte from=(byte)Integer.parseInt(pos[0]);
				byte to=(byte)Integer.parseInt(pos[1]);
				boardView.update(battle.currentPosArray(), from, to);
				updateInfoArea();
			}else{
				// After a restart, the engine moves first when the config says the computer
				// starts.
				restart();
				if(Config.get().isComputerFirst()){
					setThinkingStatus();
					battle.engineThink();
				}
			}			
		}else{
			if(Config.get().isComputerFirst()){
				setThinkingStatus();
				battle.engineThink();
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Passes the marked squares so the next restore can highlight the last move.
		battle.pause(boardView.getFrom(),boardView.getTo());
		// Any later resume, for example after returning from another activity, restores the saved
		// game instead of starting over.
		loadGameState=true;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		battle.destroy();
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.battle_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The whole menu is ignored while the engine is thinking, but super is still called.
		if(!battle.isThinking()){
			switch(item.getItemId()){
			case R.id.menu_manual_viewer:
				onStartManual();
				break;
			case R.id.menu_save_phase:
				onSavePhase();
				break;
			case R.id.menu_load_phase:
				onLoadPhase();
				break;
			case R.id.menu_setting:				
				Intent intent=new Intent(this, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_about:
				About.show(this);
				break;
			case R.id.menu_show_offers:
				AdManager.get().showOffers();
				break;
			case R.id.menu_disable_ad:
				disableAd();
				break;
			case R.id.menu_my_points:
				showMyPoints();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void onStartManual(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Intent intent=new Intent(this, ManualViewerActivity.class);
			startActivity(intent);
			// The battle screen closes when the viewer opens, so its state depends on the save
			// done in onPause.
			finish();
		}else{
			MessageBox.longToast(this, R.string.msg_insert_card);	
		}		
	}
	
	private void onSavePhase(){
		Intent intent=new Intent(this, SaveFileBrowser.class);
		intent.putExtra(FileBrowser.KEY_NAME, "Phase-01.fen");
		intent.putExtra(FileBrowser.KEY_EXT_NAMES, Config.PHASE_EXT_NAME);
		startActivityForResult(intent, RC_PHASE_SAVE_NAME);
	}
	
	private void onLoadPhase(){
		Intent intent=new Intent(this, OpenFileBrowser.class);
		intent.putExtra(FileBrowser.KEY_TITLE, getString(R.string.label_load_phase));
		intent.putExtra(FileBrowser.KEY_EXT_NAMES, Config.PHASE_EXT_NAME);		
		startActivityForResult(intent, RC_PHASE_LOAD_NAME);
	}
	
	private void saveManual(){
		// The default name comes from month, day and hour, so an hour of 14 on 03-07 gives
		// "vs.03-07.14.pgn".
		DateFormat fmt=new SimpleDateFormat("MM-dd.HH");
		Intent intent=new Intent(this, SaveFileBrowser.class);
		intent.putExtra(FileBrowser.KEY_NAME, String.format("vs.%s.pgn", fmt.format(new Date())));
		intent.putExtra(FileBrowser.KEY_EXT_NAMES, Config.MANUAL_EXT_NAME);
		startActivityForResult(intent, RC_MANUAL_SAVE_NAME);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case RC_MANUAL_SAVE_NAME:
				doSaveManual(data.getStringExtra(FileBrowser.KEY_NAME));
				break;
			case RC_PHASE_SAVE_NAME:
				doSavePhase(data.getStringExtra(FileBrowser.KEY_NAME));
				break;
			case RC_PHASE_LOAD_NAME:
				// onActivityResult runs before onResume, so clearing the flag here keeps onResume
				// from replacing the loaded phase with the saved game.
				loadGameState=false;
				doLoadPhase(data.getStringExtra(FileBrowser.KEY_NAME));
				break;
			}
		}
	}
	
	private void doSaveManual(String fileName){
		boolean success=battle.saveManual(fileName);
		MessageBox.shortToast(BattleActivity.this, success?R.string.msg_save_success:R.string.msg_save_fail);
	}
		
	private void doLoadPhase(String fileName){
		boolean success=battle.loadPhase(fileName);
		if(success){
			// The values -1 and -1 clear any highlighted squares after a new position is set.
			boardView.update(battle.currentPosArray(), -1, -1);
			updateInfoArea();
		}
		MessageBox.shortToast(BattleActivity.this, success?R.string.msg_load_success:R.string.msg_load_fail);
	}
	
	private void doSavePhase(String fileName){
		boolean success=battle.savePhase(fileName);
		MessageBox.shortToast(BattleActivity.this, success?R.string.msg_save_success:R.string.msg_save_fail);
	}
	
	private void disableAd(){
		boolean success=AdManager.get().disableAd();
		if(success){
			MessageBox.showMessage(this, R.string.label_disable_ad, R.string.msg_disable_ad_ok);
		}else{
			DialogInterface.OnClickListener onOk=new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AdManager.get().showOffers();
				}
				
			};
			MessageBox.showConfirm(this, R.string.label_disable_ad, R.string.msg_disable_ad, onOk);
		}		
	}
		
	@SuppressLint("StringFormatMatches")
	private void showMyPoints(){
		DialogInterface.OnClickListener onOk=new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AdManager.get().showOffers();
			}
			
		};
		MessageBox.showConfirm(this, getString(R.string.label_my_points), getString(R.string.msg_my_points, AdManager.get().getPointTotal()), onOk);
	}
	
	private void restart(){
		if(!battle.isThinking()){
			battle.restart();
			boardView.update(battle.currentPosArray(), -1, -1);
			updateInfoArea();
		}
	}
	
	private void updateInfoArea(){
		layout.getMessage().setText(battle.composeStepList());
		layout.getScrollView().fullScroll(ScrollView.FOCUS_DOWN);
	}
	
	private void retract(){
		if(!battle.isThinking()){
			// Past the limit, retract offers an unlock through a confirm dialog instead of
			// retracting.
			if(!AdManager.get().isRetractUnlocked()&&battle.getRetractCounter()>=RETRACT_LIMIT){
				DialogInterface.OnClickListener onOk=new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog,	int which) {
						retractUnlock();
					}
					
				};
				MessageBox.showConfirm(this, getString(R.string.label_retract_limit), getString(R.string.msg_retract_limit, RETRACT_LIMIT), onOk);
			}else{
				String prevPhase;
				// retractTurn returns the earlier position as FEN. Any exception leaves the board
				// and the info area unchanged.
				try {
					prevPhase=battle.retractTurn();
				} catch (Exception e) {
					return;
				}
				battle.fromFen(prevPhase);
				boardView.update(battle.currentPosArray(),-1,-1);
				updateInfoArea();
			}						
		}
	}
	
	private void retractUnlock(){
		boolean success=AdManager.get().retractUnlock();
		if(success){
			MessageBox.showMessage(this, R.string.label_retract_unlock, R.string.msg_retract_unlock_ok);
		}else{
			DialogInterface.OnClickListener onOk=new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AdManager.get().showOffers();
				}
				
			};
			MessageBox.showConfirm(this, R.string.label_retract_unlock, R.string.msg_retract_unlock, onOk);
		}	
	}
	
	/**
	 * A tap on one of the player's own pieces selects it (from=pos, to=-1). A tap elsewhere while
	 * an own piece is selected tries the move. All taps are ignored until the engine is ready.
	 */
	private void onBoardCrossClicked(int pos){
		if(battle.isEngineReady()){
			if(battle.sameSide(pos)){
				boardView.update(battle.currentPosArray(), pos, -1);
				AudioClips.Click.play();
			}else if(battle.sameSide(boardView.getFrom())){
				if(!battle.isThinking()){
					Step step=new Step(boardView.getFrom(), pos);
					if(!battle.legalStep(step)){
						AudioClips.Invalid.play();
					}else{
						battle.applyStep(step);
						// The board is redrawn with the move highlighted before end detection, so
						// the final move stays visible under the game-over dialog.
						boardView.update(battle.currentPhase().getPosArray(), step.from, step.to);
						if(battle.checked()){
							AudioClips.Check.play();
							MessageBox.shortToast(this, R.string.msg_checked);
						}else if(battle.captured()){
							AudioClips.Capture.play();
						}else{
							AudioClips.Move.play();
						}				
						// The engine is asked for a reply only when the player's move did not end
						// the game.
						if(!scanResult(true)){
							setThinkingStatus();
							battle.engineThink();				
						}
						updateInfoArea();						
					}
				}				
			}
		}
	}	
	
	/**
	 * byPerson tells whose move just ended, so the same outcome maps to a win or a loss. The
	 * checks run in order: repetition, capture of the general, then a draw once the history
	 * reaches 240 entries. Returns whether the game ended.
	 */
	private boolean scanResult(boolean byPerson){
		boolean end=false;
		if(scanLongCatch(byPerson)){
			end=true;
		}else if(battle.killed()){
			if(byPerson){
				AudioClips.Win.play();
			}else{
				AudioClips.Loss.play();	
			}				
			showGameOver(byPerson?GameOverType.Win:GameOverType.Loss);
			end=true;
		}else if(battle.historySize()>=240){
			AudioClips.Draw.play();
			showGameOver(GameOverType.Draw);
			end=true;
		}
		return end;
	}
	
	private boolean scanLongCatch(boolean byPerson){
		boolean end=false;
		Recorder recorder=battle.getRecorder();
		LinkedList<String> phaseArray=recorder.getPhaseArray();
		int count=phaseArray.size();
		// More than 7 recorded phases are needed. fens[0] is the newest. Matching 0/4, 1/5 and 2/6
		// means the last four plies repeated the four before them, and the side that just moved
		// loses.
		if(count>7){
			String[] fens=new String[7];
			for(int i=0;i<fens.length;i++){
				fens[i]=getPhaseFen(phaseArray.get(count-i-1));
			}
			if(fens[0].equals(fens[4])&&fens[1].equals(fens[5])&&fens[2].equals(fens[6])){
				if(byPerson){
					AudioClips.Loss.play();
				}else{
					AudioClips.Win.play();
				}
				showGameOver(byPerson?GameOverType.Loss:GameOverType.Win);
				end=true;
			}
		}
		return end;
	}
	
	public String getPhaseFen(String fen){
		// Keeps only the text before the first '-', so "abc-12" compares as "abc". A string with
		// no '-' is used whole.
		int pos=fen.indexOf('-');
		return pos<0?fen:fen.substring(0, pos);
	}
	
	private void showGameOver(GameOverType dialogType){
		GameOverDialog dialog=new GameOverDialog(this);
		dialog.setDialogType(dialogType);
		Window window=dialog.getWindow();
		WindowManager.LayoutParams params=window.getAttributes();
		// Removes the dimming and gives the window a fully transparent background, so the board
		// stays visible behind the dialog.
		params.flags&=~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.alpha=1.0f;
		params.format=PixelFormat.TRANSLUCENT;
		window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		dialog.show();
	}
	
	public void setThinkingStatus(){
		layout.getProgressBar().setVisibility(View.VISIBLE);
	}
	
	public void setReadyStatus(){
		layout.getProgressBar().setVisibility(View.INVISIBLE);
	}
	
	private void confirmNewGame(){
		XDialog dialog=new XDialog(this);
		dialog.setTitle(getString(R.string.label_restart));
		dialog.setMessage(getString(R.string.msg_are_you_sure));
		dialog.setCloseListener(new CloseListener(){

			// Guards against a second positive callback starting a second restart and a second
			// engine search.
			boolean processed=false;
			
			@Override
			public void onPositive() {
				if(!processed){
					restart();
					if(Config.get().isComputerFirst()){
						setThinkingStatus();
						battle.engineThink();
					}
					processed=true;
				}				
			}

			@Override
			public void onNegative() {
				
			}
			
		});
		dialog.show();		
	}
	
	private void showDetail(){
		XDialog dialog=new XDialog(this);
		dialog.setTitle(getString(R.string.title_detail));
		// Shows the same move list text as the info area, in a dialog with only an OK button.
		dialog.setMessage(layout.getMessage().getText().toString());
		dialog.setButtons(XDialog.BUTTONS_OK);
		dialog.show();
	}

}
