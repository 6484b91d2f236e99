/*
 * Runs a UCCI chess engine as a child process and talks to it over its stdin and stdout through
 * one shared instance. install reads the engine path from the default shared preferences and must
 * run before startup, and a monitor must be set before startup because errors go to it. startup
 * launches the process, starts a thread that passes each output line to the monitor, and sends
 * "ucci". The reader thread sets ready on "ucciok" and clears thinking on a best-move answer,
 * while sendCommand sets thinking when a "go" command is sent. shutdown sends "quit", waits for
 * the process to exit and resets the state, so startup can run again.
 */
package com.quadalio.chessroad.engine;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * UCCI 引擎，以独立程序运行，经标准输入输出与之对话
 *
 */
public class UcciEngine {
	public static final String KEY_ENGINE_PATH = "engine_path";
	public static final String DEFAULT_ENGINE_PATH = "/usr/games/fairy-stockfish";
	
	private static UcciEngine instance = new UcciEngine();
	private static String enginePath;
	
	private EngineMonitor monitor;
	private Process process;
	private PrintWriter writer;
	/**
	 * These flags are volatile because the reader thread writes them while other threads read
	 * them.
	 */
	private volatile boolean ready;
	private volatile boolean thinking;
	
	private UcciEngine() {
	}
	
	public static UcciEngine getInstance() {
		return instance;
	}
	
	public static boolean installed() {
		return enginePath != null;
	}
	
	// 引擎程序的位置是一项设置，默认指向系统安装的引擎
	public static void install(Context context) {
		enginePath = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_ENGINE_PATH, DEFAULT_ENGINE_PATH);
	}
	
	public void setMonitor(EngineMonitor monitor) {
		this.monitor = monitor;
	}
	
	public synchronized void startup() {
		// Calling startup while a process is running does nothing.
		if (process != null)
			return;
		
		try {
			// Stderr is merged into stdout, so the reader thread passes any error text on as
			// ordinary responses.
			process = new ProcessBuilder(enginePath).redirectErrorStream(true).start();
		}
		catch (IOException e) {
			monitor.onError(e.getMessage());
			return;
		}
		
		// With autoflush on, each println reaches the engine at once.
		writer = new PrintWriter(process.getOutputStream(), true);
		final BufferedReader reader = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				readLines(reader);
			}
		}).start();
		
		sendCommand("ucci");
	}
	
	// 在引擎自己的线程上读取输出，逐行交给监听者
	private void readLines(BufferedReader reader) {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// 无子可走时引擎答 bestmove (none)，按 UCCI 即 nobestmove
				if (line.startsWith("bestmove (none)"))
					line = "nobestmove";
				if (line.startsWith("ucciok"))
					ready = true;
				
				monitor.onResponse(line);
				
				// thinking is cleared only after the monitor has received the move line.
				if (line.startsWith("bestmove") || line.startsWith("nobestmove"))
					thinking = false;
			}
		}
		catch (IOException e) {
			monitor.onError(e.getMessage());
		}
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public synchronized void sendCommand(String command) {
		// Before startup, or after shutdown, commands are dropped without any notice.
		if (writer == null)
			return;
		
		if (command.startsWith("go"))
			thinking = true;
		writer.println(command);
	}
	
	public boolean isThinking() {
		return thinking;
	}
	
	public synchronized void shutdown() {
		if (process == null)
			return;
		
		sendCommand("quit");
		// Closing the writer closes the engine's stdin; waitFor then blocks until the process
		// exits, and an interrupt only ends the wait early.
		writer.close();
		try {
			process.waitFor();
		}
		catch (InterruptedException e) {}
		
		process = null;
		writer = null;
		ready = false;
		thinking = false;
	}
	
}
