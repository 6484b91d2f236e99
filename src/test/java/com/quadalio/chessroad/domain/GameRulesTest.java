/*
 * Checks move legality, check and mate detection, FEN reading and writing, undo and the move
 * record by driving a Battle (and one bare GameContext) as the game screen does. Squares are
 * numbered row * 9 + col, with row 0 the first FEN rank (Black's back rank) and row 9 Red's, so
 * Red's left rook starts at 81. Each test loads its own position with fromFen, restart or
 * loadPhase before asserting.
 */
package com.quadalio.chessroad.domain;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.quadalio.chessroad.activity.StartupActivity;
import com.quadalio.chessroad.manual.parse.face.Manual;
import com.quadalio.chessroad.manual.parse.face.Step;
import com.quadalio.chessroad.manual.parse.pgn.PGNFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * 走子规则、将军和将死、FEN、着法记录：经 Battle 调用，与对局界面一样
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/**
	 * Red rooks stand on row 1 col 0 and row 5 col 8; moving the second to square 8 checks along
	 * row 0 while the first holds row 1, which the test expects to be mate.
	 */
	private static final String MATE_IN_ONE = "4k4/R8/9/9/9/8R/9/9/9/3K5 w - - 0 1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Battle battle;

	@Before
	public void setUp() {
		// GameBuilt is cleared before initGame so the shared setup runs again for every test, and
		// the Battle is built only afterwards, posting to a Handler on the main looper.
		Application app = RuntimeEnvironment.getApplication();
		StartupActivity.GameBuilt = false;
		StartupActivity.initGame(app);
		battle = new Battle(app, new Handler(Looper.getMainLooper()));
	}

	@Test
	public void piecesMoveByTheirRules() {
		battle.fromFen(CChessKnowledge.INIT_BOARD_FEN);
		assertLegal(false, 9, 0, 5, 0); // 车不能越子
		assertLegal(true, 9, 0, 7, 0);
		assertLegal(false, 9, 1, 8, 3); // 蹩马腿
		assertLegal(true, 9, 1, 7, 2);
		// Row 2 col 1 holds a black cannon with nothing in between, so capturing the horse at (0,
		// 1) jumps it, but moving to the empty (1, 1) across it is refused.
		assertLegal(false, 7, 1, 2, 1); // 炮吃子要隔一子
		assertLegal(true, 7, 1, 0, 1);
		assertLegal(false, 7, 1, 1, 1);
		assertLegal(true, 9, 2, 7, 4);
		assertLegal(false, 9, 2, 7, 3);
		assertLegal(false, 9, 3, 8, 2); // 士不出九宫
		assertLegal(true, 9, 3, 8, 4);
		assertLegal(false, 6, 0, 6, 1); // 兵未过河不能横走
		assertLegal(true, 6, 0, 5, 0);
		assertLegal(false, 9, 4, 9, 3); // 不能吃己方的子
		assertLegal(false, 0, 0, 1, 0); // 不能走对方的子
		assertLegal(false, 5, 0, 4, 0); // 空格没有子可走

		battle.fromFen("4k4/9/9/9/P8/9/9/9/9/3K5 w - - 0 1");
		assertLegal(true, 4, 0, 4, 1); // 过河兵可以横走，不能后退
		assertLegal(false, 4, 0, 5, 0);
		assertLegal(false, 9, 3, 9, 2);

		battle.fromFen("4k4/9/9/9/9/9/9/9/4A4/4K4 w - - 0 1");
		assertLegal(false, 8, 4, 7, 3); // 将帅不能照面
		assertLegal(true, 9, 4, 9, 3);

		// The red rook on col 4 is pinned between the black rook and its own king: sliding
		// sideways is refused, while capturing the pinner is allowed.
		battle.fromFen("3k5/9/9/9/4r4/9/9/9/4R4/4K4 w - - 0 1");
		assertLegal(false, 8, 4, 8, 0); // 走后不能被将军
		assertLegal(true, 8, 4, 4, 4);
	}

	@Test
	public void checkAndMateAreFound() {
		battle.fromFen(MATE_IN_ONE);
		assertFalse(battle.killed());
		// Step takes square numbers: 5 * 9 + 8 = 53 is row 5 col 8, and 8 is row 0 col 8.
		battle.applyStep(new com.quadalio.chessroad.domain.Step(5 * 9 + 8, 8));
		assertTrue(battle.checked());
		assertTrue(battle.killed());

		battle.fromFen("4k4/9/9/9/9/8R/9/9/9/3K5 w - - 0 1");
		battle.applyStep(new com.quadalio.chessroad.domain.Step(5 * 9 + 8, 8));
		assertTrue(battle.checked());
		assertFalse(battle.killed());
		battle.applyStep(new com.quadalio.chessroad.domain.Step(4, 13));
		assertFalse(battle.checked());

		battle.fromFen("3k5/9/9/9/9/9/9/9/9/4K4 w - - 0 1"); // 困毙也是输
		battle.applyStep(new com.quadalio.chessroad.domain.Step(9 * 9 + 4, 9 * 9 + 5));
		assertFalse(battle.checked());
		assertFalse(battle.killed());
		assertFalse(battle.hasAttackAbility());
	}

	@Test
	public void fenInAndOutAndTakingBackMoves() {
		String fen = "r1bakabnr/9/1cn4c1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C4/9/RNBAKABNR b - - 0 1";
		GameContext game = new GameContext();
		game.fromFen(fen);
		assertEquals(fen, game.currentPhase().toFen());
		assertEquals(Side.Black, game.currentPhase().getSide());
		// The copy reports the other side to move, and clearing its square 0 leaves the source's
		// array untouched, so it owns its own board.
		Phase opponent = new Phase(game.currentPhase());
		assertEquals(Side.Red, opponent.getSide());
		opponent.getPosArray()[0] = ChessId.Empty;
		assertEquals(ChessId.BlackRook, game.currentPhase().getPosArray()[0]);

		// Each malformed string must throw a RuntimeException and leave the previously loaded
		// position in place.
		for (String bad : new String[] { "hello", "9/9/9 w", "rnbakabnr1/9/9/9/9/9/9/9/9/9 w", "x8/9/9/9/9/9/9/9/9/9 w" }) {
			try {
				game.fromFen(bad);
				fail(bad);
			} catch (RuntimeException e) {
				assertEquals(fen, game.currentPhase().toFen());
			}
		}

		game.reset();
		try {
			game.prevStep();
			fail();
		} catch (RuntimeException e) {}
		// Coordinate notation maps file a..i to col 0..8 and rank r to row 9 - r: b2 gives 7 * 9 +
		// 1 = 64 and b9 gives 1, where a black horse stands, hence the capture below.
		com.quadalio.chessroad.domain.Step cannon = new com.quadalio.chessroad.domain.Step("b2b9");
		assertEquals(7 * 9 + 1, cannon.from);
		assertEquals(1, cannon.to);
		game.applyStep(cannon);
		assertTrue(game.prevStep().isCaptured());
		assertEquals("position fen rCbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/7C1/9/RNBAKABNR b - - 0 1",
				game.getPositionCommand());
		game.popup();
		assertEquals(CChessKnowledge.INIT_BOARD_FEN, game.currentPhase().toFen());
	}

	@Test
	public void recorderNamesNumbersAndRetractsMoves() throws Exception {
		battle.restart();
		int[][] moves = { { 7, 7, 7, 4 }, { 0, 7, 2, 6 }, { 9, 7, 7, 6 }, { 0, 8, 0, 7 }, { 6, 6, 5, 6 }, { 3, 6, 4, 6 } };
		for (int[] m : moves)
			battle.applyStep(new com.quadalio.chessroad.domain.Step(m[0] * 9 + m[1], m[2] * 9 + m[3]));
		// Red files are 9 - col in Chinese numerals (col 7 gives 二, col 4 gives 五), Black files
		// col + 1 in full-width digits (col 7 gives ８); two steps share each numbered line.
		assertEquals("1. 炮二平五 马８进７\n2. 马二进三 车９平８\n3. 兵三进一 卒７进１\n", battle.composeStepList());
		assertEquals(6, battle.historySize());
		assertEquals(7, battle.getRecorder().getPhaseArray().size());

		// retractTurn drops a red-and-black pair and returns the FEN of the phase now last; after
		// three, nothing is left and a fourth throws.
		String back = battle.retractTurn();
		assertEquals("1. 炮二平五 马８进７\n2. 马二进三 车９平８\n", battle.composeStepList());
		assertEquals(battle.getRecorder().getPhaseArray().getLast(), back);
		battle.retractTurn();
		assertEquals(CChessKnowledge.INIT_BOARD_FEN, battle.retractTurn());
		assertEquals("", battle.composeStepList());
		try {
			battle.retractTurn();
			fail();
		} catch (RuntimeException e) {}

		battle.fromFen("3k5/9/9/9/9/9/9/9/9/R3K4 w - - 0 1"); // 同类的另一子不在棋盘上
		// The recorder is reset after fromFen so numbering restarts at 1; a lone red step leaves
		// the line ending in a space with no newline.
		battle.getRecorder().reset();
		battle.applyStep(new com.quadalio.chessroad.domain.Step(9 * 9, 8 * 9));
		assertEquals("1. 车九进一 ", battle.composeStepList());

		// 同一列的两个车分前后；不是开局局面时，棋谱带 FEN
		String fen = "3k5/9/9/9/9/9/9/R8/R8/4K4 b - - 0 1";
		File fenFile = folder.newFile("two-rooks.fen");
		Files.write(fenFile.toPath(), fen.getBytes());
		assertTrue(battle.loadPhase(fenFile.getPath()));
		battle.applyStep(new com.quadalio.chessroad.domain.Step(3, 4));
		// The rook on row 7 is nearer Black than the one on row 8, so it is named 前; col 3 gives
		// file 六.
		battle.applyStep(new com.quadalio.chessroad.domain.Step(7 * 9, 7 * 9 + 3));
		assertEquals("1. ... 将４平５\n2. 前车平六 ", battle.composeStepList());
		File pgn = new File(folder.getRoot(), "two-rooks.pgn");
		assertTrue(battle.saveManual(pgn.getPath()));
		// The PGN is read back as GBK and must carry the starting FEN as a header, since the game
		// does not begin from the opening; toNatureIndex then maps the parsed squares back to 3
		// and 4.
		assertTrue(new String(Files.readAllBytes(pgn.toPath()), Charset.forName("GBK")).contains("[FEN \"" + fen + "\"]"));
		Manual manual = new PGNFile(pgn).getManual(0);
		Step first = manual.getTree().nextSteps()[0].getStep();
		assertEquals("将４平５", first.getStepDesc());
		assertEquals(3, ManualPosAdapter.toNatureIndex(first.getFrom()));
		assertEquals(4, ManualPosAdapter.toNatureIndex(first.getTo()));
	}

	private void assertLegal(boolean legal, int fromRow, int fromCol, int toRow, int toCol) {
		assertEquals(legal, battle.legalStep(new com.quadalio.chessroad.domain.Step(fromRow * 9 + fromCol, toRow * 9 + toCol)));
	}
}
