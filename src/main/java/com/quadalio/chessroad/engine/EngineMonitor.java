/*
 * Callback that UcciEngine gives each line the engine prints, and each I/O error message.
 */
package com.quadalio.chessroad.engine;

/**
 * 引擎监听者，接收引擎输出的每一行
 *
 */
public interface EngineMonitor {
	
	void onResponse(String line);
	
	void onError(String line);
	
}
