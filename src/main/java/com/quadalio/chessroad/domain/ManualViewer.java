/*
 * Drives the browsing of one game record picked from a Library. setLibrary copies the manuals,
 * selectManual picks one and clears the played-move history, and the move methods keep that
 * history beside the manual's ChessTree. The displayed board is never stored: applyHistorySteps
 * rebuilds it from the manual's starting board by replaying history through doStepMove. Background
 * music and the sound flags go through the Config singleton, so Config.build must have run first.
 */
package com.quadalio.chessroad.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.manual.parse.face.Library;
import com.quadalio.chessroad.manual.parse.face.Manual;
import com.quadalio.chessroad.manual.parse.face.Step;
import com.quadalio.chessroad.manual.parse.tree.ChessTree;
import com.quadalio.chessroad.manual.parse.tree.TreeNode;
import com.quadalio.chessroad.util.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class ManualViewer {

	private Manual manual;

	private ChessTree tree;

	private List<Manual> manuals;

	private boolean automatic;

	/**
	 * Steps applied since the manual was selected, oldest first. Its last element is what prevStep
	 * returns.
	 */
	private List<Step> history = new ArrayList<>();

	private MusicPlayer bgMusic;
	
	public ManualViewer(Context context) {
		bgMusic = new MusicPlayer(context);
	}
	
	public void start() {
		
	}

	public void resume() {
		if (Config.get().isPlayBgSound())
			bgMusic.loopPlay(R.raw.game_bg);
	}

	public void pause() {
		if (Config.get().isPlayBgSound())
			bgMusic.stop();

		// Pausing also switches automatic play off, so it stays off after resume until it is set
		// again.
		automatic = false;
	}

	public void stop() {
		
	}

	public void setLibrary(Library library) {
		manuals = new ArrayList<Manual>();
		for (int i = 0; i < library.manualCount(); ++i) {
			manuals.add(library.getManual(i));
		}
	}

	public void selectManual(int index) {
		// Throws IndexOutOfBoundsException for an index outside the copied list, and
		// NullPointerException if setLibrary has not run.
		manual = manuals.get(index);
		tree = manual.getTree();
		history.clear();
	}

	public boolean hasManual() {
		return null != manual;
	}

	public boolean hasNoManual() {
		return !hasManual();
	}

	public boolean isAutomatic() {
		return automatic;
	}

	public void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}

	public boolean swapAutomatic() {
		this.automatic = !this.automatic;
		return this.automatic;
	}

	public ChessId[] toPosArray() {
		return ManualPosAdapter.toPosArray(manual.getBoard());
	}

	public String getManualTitle() {
		return manual.getTitle();
	}

	public String getManualRedPlayer() {
		return manual.getRedPlayer();
	}

	public String getManualBlackPlayer() {
		return manual.getBlackPlayer();
	}

	public String getManualInfo() {
		return manual.getInfo();
	}

	public String getManualComment() {
		return manual.getComment();
	}

	public void selectBranch(int which) {
		tree.selectBranch(which);
	}

	public int getAutomaticInterval() {
		return Config.get().getAutomaticInterval();
	}

	public void switchSound(Context context) {
		// Acts as a toggle over both flags: if either is on, both go off, and only when both are
		// off do both go on. Only these two keys are persisted here, not the rest of Config.
		if (Config.get().isPlaySound() || Config.get().isPlayBgSound()) {
			if (Config.get().isPlayBgSound())
				bgMusic.stop();
			Config.get().setPlaySound(false);
			Config.get().setPlayBgSound(false);
		} else {
			Config.get().setPlaySound(true);
			Config.get().setPlayBgSound(true);
			bgMusic.loopPlay(R.raw.game_bg);
		}

		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(Config.KEY_PLAY_SOUND, Config.get().isPlaySound());
		editor.putBoolean(Config.KEY_PLAY_BG_SOUND, Config.get().isPlayBgSound());
		editor.commit();
	}

	public Step prevStep() {
		int size = history.size();
		return 0 == size ? null : history.get(size - 1);
	}

	public TreeNode[] nextSteps() {
		return tree.nextSteps();
	}

	public boolean backStep() {
		// Returns false before touching the tree, so the tree is moved back only when a step is
		// also removed from history.
		if (null == prevStep()) {
			return false;
		}
		tree.prevStep();
		history.remove(history.size() - 1);
		return true;
	}

	public ChessId[] applyHistorySteps() {
		ChessId[] posArray = ManualPosAdapter.toPosArray(manual.getBoard());
		for (Step step : history)
			doStepMove(posArray, step);
		return posArray;
	}

	public void applyStep(Step step) {
		// Only records the step. The board changes when applyHistorySteps replays the history.
		history.add(step);
	}

	public boolean doStepMove(ChessId[] posArray, Step step) {
		int natureIndexFrom = ManualPosAdapter.toNatureIndex(step.getFrom());
		int natureIndexTo = ManualPosAdapter.toNatureIndex(step.getTo());
		// Read before the overwrite. True means the move landed on an empty square; false means it
		// replaced a piece. Moving from 0x00 (index 0) to 0x02 (index 18) copies square 0 into 18
		// and leaves 0 Empty.
		boolean targetIsEmpty = posArray[natureIndexTo].isEmpty();
		posArray[natureIndexTo] = posArray[natureIndexFrom];
		posArray[natureIndexFrom] = ChessId.Empty;
		return targetIsEmpty;
	}
	
}
