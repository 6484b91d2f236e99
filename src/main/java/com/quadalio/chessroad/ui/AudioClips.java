/*
 * Plays short sound effects from raw resources through one shared SoundPool. build must run before
 * any clip plays: it keeps the context, creates the pool and maps each constant's resource id to
 * the sound id that load returns. play and playForce look that id up and play it at the current
 * music-stream level; play sounds only when Config has sound enabled.
 */
package com.quadalio.chessroad.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.domain.Config;

import java.util.HashMap;
import java.util.Map;

public enum AudioClips {
    MenuShow(R.raw.menu_show),
    Click(R.raw.click),
    Move(R.raw.move),
    Capture(R.raw.capture),
    Check(R.raw.check),
    Invalid(R.raw.invalid),
    Win(R.raw.win),
    Loss(R.raw.loss),
    Draw(R.raw.draw);

    private static Context context;
    private static SoundPool pool;
    private static Map<Integer, Integer> soundMap;
    private int resId;

    public static void build(Context context) {
        AudioClips.context = context;
        // Up to 8 clips can sound at once, on the music stream that getVolume also reads.
        pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        soundMap = new HashMap<Integer, Integer>();

        soundMap.put(MenuShow.resId, pool.load(context, MenuShow.resId, 1));
        soundMap.put(Click.resId, pool.load(context, Click.resId, 1));
        soundMap.put(Move.resId, pool.load(context, Move.resId, 1));
        soundMap.put(Capture.resId, pool.load(context, Capture.resId, 1));
        soundMap.put(Check.resId, pool.load(context, Check.resId, 1));
        soundMap.put(Invalid.resId, pool.load(context, Invalid.resId, 1));
        soundMap.put(Win.resId, pool.load(context, Win.resId, 1));
        soundMap.put(Loss.resId, pool.load(context, Loss.resId, 1));
        soundMap.put(Draw.resId, pool.load(context, Draw.resId, 1));
    }

    AudioClips(int resId) {
        this.resId = resId;
    }

    public void play() {
        if (Config.get().isPlaySound())
            playForce();
    }

    public void playForce() {
        float volume = getVolume();
        Integer soundId = soundMap.get(resId);
        pool.play(soundId, volume, volume, 1, 0, 1);
    }

    /**
     * Turns the stream level into the 0..1 range SoundPool takes, e.g. level 9 of max 15 gives
     * 0.6.
     */
    private float getVolume() {
        AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return (volume / (float) maxVolume);
    }
}
