/*
 * Holds the app's user settings as one process-wide instance that mirrors the default
 * SharedPreferences. build(Context) must run before get(), which otherwise throws. The constructor
 * calls load, so a new instance already holds the stored values or their defaults. Callers change
 * fields through the setters and persist them with save, which writes every field in one commit.
 * Numeric settings are stored as strings and parsed back on load, falling back to the defaults
 * when parsing fails.
 */
package com.quadalio.chessroad.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {

    /**
     * Semicolon-separated names written without dots. The single-name constants from PGN_EXT_NAME
     * to FEN_EXT_NAME include the leading dot; MANUAL_EXT_NAME and PHASE_EXT_NAME do not.
     */
    public static final String ALL_MANUAL_EXT_NAMES = "pgn;cbl;xqf;che;zip";

    public static final String PGN_EXT_NAME = ".pgn";
    public static final String CBL_EXT_NAME = ".cbl";
    public static final String XQF_EXT_NAME = ".xqf";
    public static final String CHE_EXT_NAME = ".che";
    public static final String FEN_EXT_NAME = ".fen";
    public static final String MANUAL_EXT_NAME = "pgn";
    public static final String PHASE_EXT_NAME = "fen";

    /**
     * Preference keys shared by load, save and ManualViewer.switchSound. Renaming one leaves the
     * value already stored under the old key unread.
     */
    public static final String KEY_PLAY_SOUND = "play_sound";
    public static final String KEY_PLAY_BG_SOUND = "play_bg_sound";
    public static final String KEY_COMPUTER_FIRST = "computer_first";
    public static final String KEY_AUTOMATIC_INTERVAL = "automatic_interval";
    public static final String KEY_GAME_LEVEL = "game_level";
    public static final String KEY_AD_CLICKS = "ad_clicks";
    public static final String KEY_LAST_MANUAL_PATH = "last_manual_path";

    /**
     * Fallback for automaticInterval when the stored string is absent or not an integer.
     */
    public static final int DEFAULT_INTERVAL = 3;

    /**
     * Fallback for timeLimit, which is stored under KEY_GAME_LEVEL rather than a key of its own
     * name.
     */
    public static final int DEFAULT_TIME_LIMIT = 1500;

    public static final int AD_SHOW_TIMES = 5;

    // SD卡存储目录
    public final static String DATA_PATH = "/sdcard/Android/data/chessroad";

    /**
     * Replaced on every build call. Nothing synchronizes build against get.
     */
    private static Config instance;

    private boolean playSound;
    private boolean playBgSound;
    private boolean computerFirst;
    private int timeLimit;
    private int adClicks;
    /**
     * The initializer is overwritten by load, which the constructor always runs.
     */
    private int automaticInterval = DEFAULT_INTERVAL;
    /**
     * load assigns this field directly, bypassing setLastManualPath, so it is null after load when
     * the key was never saved.
     */
    private String lastManualPath = "";

    private Config(Context context) {
        load(context);
    }

    public static void build(Context context) {
        instance = new Config(context);
    }

    public static Config get() {
        // Throws instead of creating the instance lazily, because reading preferences needs a
        // Context that get does not receive.
        if (instance == null)
            throw new RuntimeException("Config not build.");
        return instance;
    }

    public void load(Context context) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);

        setPlaySound(setting.getBoolean(Config.KEY_PLAY_SOUND, true));
        setPlayBgSound(setting.getBoolean(Config.KEY_PLAY_BG_SOUND, true));
        setComputerFirst(setting.getBoolean(Config.KEY_COMPUTER_FIRST, false));


        try {
            // A stored "abc" throws NumberFormatException and leaves the interval at 3. An absent
            // key yields "3", which parses normally.
            setAutomaticInterval(Integer.parseInt(setting.getString(
                    Config.KEY_AUTOMATIC_INTERVAL, String.valueOf(DEFAULT_INTERVAL))));
        }catch(NumberFormatException exception){
            setAutomaticInterval(DEFAULT_INTERVAL);
        }
        lastManualPath = setting.getString(KEY_LAST_MANUAL_PATH, null);
        try{
            // An absent key gives "1500"; a non-numeric value also ends at 1500 through the catch
            // below.
            timeLimit = Integer.parseInt(setting.getString(Config.KEY_GAME_LEVEL,
                    String.valueOf(DEFAULT_TIME_LIMIT)));
        }catch(NumberFormatException exception){
            timeLimit = DEFAULT_TIME_LIMIT;
        }
        try{
            adClicks = Integer.parseInt(setting.getString(Config.KEY_AD_CLICKS, "0"));
        }catch(NumberFormatException exception){
            adClicks = 0;
        }
    }

    public void save(Context context) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(Config.KEY_PLAY_SOUND, playSound);
        editor.putBoolean(Config.KEY_PLAY_BG_SOUND, playBgSound);
        editor.putBoolean(Config.KEY_COMPUTER_FIRST, computerFirst);
        // Integers are written as strings so that load can read them back with getString and
        // parseInt. Values written with putInt would make getString throw ClassCastException on
        // the next load.
        editor.putString(Config.KEY_AUTOMATIC_INTERVAL, "" + automaticInterval);
        editor.putString(Config.KEY_GAME_LEVEL, "" + timeLimit);
        editor.putString(Config.KEY_LAST_MANUAL_PATH, lastManualPath);
        editor.putString(Config.KEY_AD_CLICKS, "" + adClicks);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public boolean isPlayBgSound() {
        return playBgSound;
    }

    public void setPlayBgSound(boolean playBgSound) {
        this.playBgSound = playBgSound;
    }

    public boolean isComputerFirst() {
        return computerFirst;
    }

    public void setComputerFirst(boolean computerFirst) {
        this.computerFirst = computerFirst;
    }

    /**
     * True only when both sound flags are off; one enabled flag is enough to count as not muted.
     */
    public boolean isMute() {
        return !playSound && !playBgSound;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getAdClicks() {
        return adClicks;
    }

    public void setAdClicks(int adClicks) {
        this.adClicks = adClicks;
    }

    public int getAutomaticInterval() {
        return automaticInterval;
    }

    public void setAutomaticInterval(int automaticInterval) {
        this.automaticInterval = automaticInterval;
    }

    public String getLastManualPath() {
        return lastManualPath;
    }

    public void setLastManualPath(String lastManualPath) {
        // Null is normalized to an empty string, the same value the field starts with.
        this.lastManualPath = (null == lastManualPath) ? "" : lastManualPath;
    }
}
