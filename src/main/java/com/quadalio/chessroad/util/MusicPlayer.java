/*
 * Plays a raw sound resource in a loop through one held MediaPlayer; stop halts and releases it,
 * then clears the field so a second stop does nothing.
 */
package com.quadalio.chessroad.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 背景音乐播放器
 */
public class MusicPlayer {
	private Context context;
	private MediaPlayer player;

	public MusicPlayer(Context context) {
		this.context = context;
	}

	/**
	 * 循环播放资源中的音乐；声音无法准备时（create返回null）不播放
	 */
	public void loopPlay(int rawId) {
		player = MediaPlayer.create(context, rawId);
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
	}

	/**
	 * 停止并释放播放器
	 */
	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
