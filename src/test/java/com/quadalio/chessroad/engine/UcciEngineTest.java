/*
 * Starts the packaged UCCI engine, records every line it reports through an EngineMonitor, and
 * checks the ready and thinking flags around a position where Black has no legal move, ending with
 * shutdown.
 */
package com.quadalio.chessroad.engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/**
 * 引擎协议的规则：ucciok 之后就绪，go 到 bestmove/nobestmove 之间在思考，
 * 无子可走的 bestmove (none) 作为 nobestmove 交给监听者
 */
@RunWith(RobolectricTestRunner.class)
public class UcciEngineTest {

	@Test
	public void protocolRules() throws Exception {
		// Lines are added while the test thread reads them, so a copy-on-write list is used.
		final List<String> lines = new CopyOnWriteArrayList<String>();
		UcciEngine.install(RuntimeEnvironment.getApplication());
		UcciEngine engine = UcciEngine.getInstance();
		engine.setMonitor(new EngineMonitor() {
			@Override
			public void onResponse(String line) {
				lines.add(line);
			}

			@Override
			public void onError(String line) {
				lines.add("error: " + line);
			}
		});
		engine.startup();
		// At most 1000 polls of 10 ms, about 10 s.
		for (int i = 0; i < 1000 && !engine.isReady(); i++)
			Thread.sleep(10);
		assertTrue(engine.isReady());
		assertTrue(lines.contains("ucciok"));

		// 黑方被困毙，引擎答 bestmove (none)
		engine.sendCommand("position fen 3k5/4R4/4R4/9/9/9/9/9/9/4K4 b - - 0 1");
		engine.sendCommand("go time 100");
		// isThinking must already be true right after go, before any reply arrives.
		assertTrue(engine.isThinking());
		for (int i = 0; i < 1000 && engine.isThinking(); i++)
			Thread.sleep(10);
		assertFalse(engine.isThinking());
		assertEquals("nobestmove", lines.get(lines.size() - 1));

		engine.shutdown();
		assertFalse(engine.isReady());
	}
}
