/*
 * Wraps the UCCI engine and the game state for one match: GameContext holds the position stack,
 * Recorder keeps the move history and saving and loading, and the engine's replies arrive through
 * onResponse. engineThink sends the current position and a time limit; onResponse parses the
 * bestmove reply, applies the move and posts it to the activity's Handler. resume starts the
 * engine and background music, while pause saves state, including the retract counter in shared
 * preferences, before shutting the engine down. Legality checks try a move on the context and pop
 * it back off.
 */
package com.quadalio.chessroad.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.BattleActivity;
import com.quadalio.chessroad.engine.EngineMonitor;
import com.quadalio.chessroad.engine.UcciEngine;
import com.quadalio.chessroad.util.MusicPlayer;

import java.util.List;

/**
 * 对局，包裹了对局引擎，并且扩展维护"历史记录"的功能
 *
 */
public class Battle implements EngineMonitor {
	public static final int MAX_STEPS_FOR_DRAW = 120;
	
	private static final String PREFERENCES_NAME = "chessroad";
	private static final String KEY_RETRACT_COUNTER = "retract-counter";
	
	private Context context;
	private Handler handler;
	
	private UcciEngine engine;
	private GameContext gameContext;
	private long thinkStart;
	
	private Recorder recorder;
	private boolean paused;
	private MusicPlayer bgMusic;
	
	/**
	 * Counts retractTurn calls; loadGameState restores it, saveGameState stores it and restart
	 * zeroes it.
	 */
	private int retractCounter;
	
	public Battle(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		
		// The engine is installed on first use before the shared instance is fetched.
		if (!UcciEngine.installed())
			UcciEngine.install(context);
		engine = UcciEngine.getInstance();
		
		gameContext = new GameContext();
		recorder = new Recorder();

		bgMusic = new MusicPlayer(context);
	}
	
	public void start() {
		
	}
	
	public void resume() {
		if (Config.get().isPlayBgSound())
			bgMusic.loopPlay(R.raw.game_bg);
		
		engine.setMonitor(this);
		engine.startup();
		paused = false;
	}
	
	public void pause(int lastFrom, int lastTo) {
		paused = true;		
		
		if (Config.get().isPlayBgSound())
			bgMusic.stop();
		saveGameState(lastFrom, lastTo);
		engine.shutdown();
	}
	
	public void destroy() {
		
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	@Override
	public void onResponse(String line) {
		// wait at least one second since the engine started thinking
		long thinkMills = System.currentTimeMillis() - thinkStart;
		// Holds the reply so the engine seems to think for at least 1000 ms; for example, a reply
		// after 300 ms sleeps 700 ms, blocking the thread that delivered it.
		if (thinkMills < 1000) {
			try {
				Thread.sleep(1000 - thinkMills);
			}
			catch (InterruptedException e) {}
		}
		
		if (line.startsWith("bestmove")) {
			// The move starts one character past "bestmove", at index 9.
			int step_beg = "bestmove".length() + 1;
			int step_end = line.indexOf(' ', step_beg);
			// With no space after the move, a line of at most 14 characters (8 + 5 + 1) is taken
			// to its end, otherwise exactly four characters; "bestmove h2e2" has length 13, giving
			// substring(9, 13) = "h2e2".
			if (step_end < 0) {
				boolean moveEndsLine = line.length() <= "bestmove".length() + 5 + 1;
				if (moveEndsLine)
					step_end = line.length();
				else step_end = step_beg + 4;
			}
			String stepCode = line.substring(step_beg, step_end);
			Step step = new Step(stepCode);
			// The move is applied to the history before the activity hears of it, so the handler
			// receives a move that is already recorded.
			applyStep(step);
			
			Message message = Message.obtain(handler, BattleActivity.MSG_BEST_MOVE, step);
			message.sendToTarget();
		}
		else if (line.startsWith("nobestmove")) {
			Message message = Message.obtain(handler, BattleActivity.MSG_NO_BEST_MOVE);
			message.sendToTarget();
		}
	}
	
	@Override
	public void onError(String line) {
		/* Do nothing */
	}
	
	public void restart() {
		recorder.reset();
		gameContext.reset();
		retractCounter = 0;
	}
	
	public boolean savePhase(String filePath) {
		return recorder.savePhase(currentPhase(), filePath);
	}
	
	public boolean loadPhase(String filePath) {
		return recorder.loadPhase(gameContext, filePath);
	}
	
	public boolean saveManual(String filePath) {
		return recorder.saveManual(filePath);
	}
	
	public Phase currentPhase() {
		return gameContext.currentPhase();
	}

    //当前棋子阵容
	public ChessId[] currentPosArray()
	{
		return currentPhase().getPosArray();
	}
	
	public String loadGameState() {
		SharedPreferences setting = 
			context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		retractCounter = setting.getInt(KEY_RETRACT_COUNTER, 0);
		return recorder.loadGameState(context, gameContext);
	}
	
	public boolean saveGameState(int lastFrom, int lastTo) {
		SharedPreferences setting = 
			context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the counter is stored before the game state is saved.
		setting.edit().putInt(KEY_RETRACT_COUNTER, retractCounter).commit();
		
		return recorder.saveGameState(
				context, currentPhase(), lastFrom, lastTo);
	}

	public void fromFen(String fen) {
		gameContext.fromFen(fen);
	}

    public String composeStepList() {
		return recorder.composeStepList();
	}
	//悔棋
	public String retractTurn() {
		retractCounter++;
		return recorder.retractTurn();
	}
	
	/**
	 * A negative index means no square and never matches; empty squares report Side.Unknown from
	 * ChessId.getSide.
	 */
	public boolean sameSide(int index) {
		boolean res;
		if (index < 0)
			res = false;
		else {
			Phase phase = gameContext.currentPhase();
			ChessId chessId = currentPosArray()[index];
			res = chessId.getSide() == phase.getSide();
		}
		return res;
	}
	
	public boolean legalStep(Step step) {
		boolean res = CChessKnowledge.legalStep(currentPhase(), step);

        // 走子后己方不能处于被将军状态
		if (!res)
			return false;
		else {
			// The move is applied, the resulting position is copied, and popup then undoes the
			// move, leaving the context as it was before the call.
			gameContext.applyStep(step);
			Phase phase = new Phase(currentPhase());
			res = !CChessKnowledge.checked(phase);
			gameContext.popup();
		}
		
		return res;
	}

	public boolean checked() {
		return CChessKnowledge.checked(currentPhase());
	}
	
	public boolean captured() {
		boolean res = false;
		try {
			// Any exception thrown while reading the previous step yields false.
			res = gameContext.prevStep().isCaptured();
		} catch (Exception e) {}
		return res;
	}
	
	public void applyStep(Step step) {
		// The step is recorded against the position before it is applied, and then the position
		// after it is recorded, so these three calls must keep this order.
		recorder.recordStep(currentPhase(), step);
		gameContext.applyStep(step);
		recorder.recordPhase(currentPhase());
	}
	
	public void engineThink() {
		// Stamps the start time that onResponse uses for its one-second minimum.
		thinkStart = System.currentTimeMillis();
		engine.sendCommand(gameContext.getPositionCommand());
		engine.sendCommand(String.format("go time %d", 
				Config.get().getTimeLimit()));
	}
	
	public boolean isEngineReady() {
		return engine.isReady();
	}
	
	public boolean isThinking() {
		return engine.isThinking();
	}

	//判断一方是否被将死
	public boolean killed() {
		boolean res = false;
		// Returns false as soon as one enumerated move is legal and leaves a position that is not
		// checked; each trial move is undone with popup. With no enumerated moves it returns true.
		List<Step> steps = CChessKnowledge.enumSteps(currentPhase());
        for (Step step : steps) {
            if (!CChessKnowledge.legalStep(currentPhase(), step))
                continue;
            else {
                gameContext.applyStep(step);
                Phase phase = new Phase(currentPhase());
                res = !CChessKnowledge.checked(phase);
                gameContext.popup();
                if (res) return false;
            }
        }
		return true;
	}
	
	public boolean hasAttackAbility() {
		// Only Red's attacking ability is tested.
		return CChessKnowledge.hasAttackAbility(currentPhase(), Side.Red);
	}
	
	public int historySize() {
		return recorder.length();
	}
	
	public int getTimeLimit() {
		return Config.get().getTimeLimit();
	}

    //设置游戏难度
    public void selectLevel(int index){
        // The index selects an entry of game_level_values, which is parsed as an int time limit
        // and stored back as a string under KEY_GAME_LEVEL; a non-numeric entry or an out-of-range
        // index throws.
        Config.get().setTimeLimit(Integer.parseInt(getLevelValue(context, index)));
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(Config.KEY_GAME_LEVEL, String.valueOf(Config.get().getTimeLimit()));
        editor.commit();
    }

    //声音设置
    public void switchSound(Context context){
        // Works as a single toggle: if either sound is on, both are turned off and background
        // music is stopped if it was on; otherwise both are turned on and music starts. Both flags
        // are then saved.
        if (Config.get().isPlaySound() || Config.get().isPlayBgSound()) {
            if (Config.get().isPlayBgSound())
                bgMusic.stop();
            Config.get().setPlaySound(false);
            Config.get().setPlayBgSound(false);
        }
        else {
            Config.get().setPlaySound(true);
            Config.get().setPlayBgSound(true);
            bgMusic.loopPlay(R.raw.game_bg);
        }
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(Config.KEY_PLAY_SOUND, Config.get().isPlaySound());
        editor.putBoolean(Config.KEY_PLAY_BG_SOUND, Config.get().isPlayBgSound());
        editor.commit();
    }

    private String getLevelValue(Context context, int index){
        String [] values = context.getResources().getStringArray(R.array.game_level_values);
        return values[index];
    }

    public Recorder getRecorder(){
        return recorder;
    }

    public int getRetractCounter(){
        return retractCounter;
    }

}
