/*
 * Keeps the record of one game as two lists. stepList holds the Chinese notation of each move, and
 * phaseArray holds the start FEN followed by the FEN after each move. Callers record a move with
 * recordStep, passing the position before it, and then recordPhase, passing the position after it.
 * The record can be written as PGN text or as a one-line FEN file, both in GBK. It can also be
 * saved to and restored from a private binary state file so that a game can be resumed.
 */
package com.quadalio.chessroad.domain;

import android.content.Context;

import com.quadalio.chessroad.manual.parse.pgn.PGNPhase;
import com.quadalio.chessroad.manual.parse.xqf.XQFStepDesc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

/**
 * 对局记录：每步棋的中文描述，以及开局和每步之后的局面（FEN）
 */
public class Recorder {
	/**
	 * File name in the app's private storage, used by both saveGameState and loadGameState.
	 */
	private static final String GAME_STATE_FILE = "game_state.dat";
	
	private LinkedList<String> stepList = new LinkedList<String>();
	private LinkedList<String> phaseArray = new LinkedList<String>();
	
	public Recorder() {
		reset();
	}
	
	public void reset() {
		reset(CChessKnowledge.INIT_BOARD_FEN);
	}
	
	private void reset(String startFen) {
		stepList.clear();
		phaseArray.clear();
		// The start FEN is always the first entry; composeStepList and saveManual read it from
		// there.
		phaseArray.add(startFen);
	}
	
	public void recordStep(Phase before, Step step) {
		// XQFStepDesc works on XQF data, so the board before the move becomes the 32-piece table,
		// and the two squares become XQF positions. The board must be the one before the move, so
		// that the moving piece is still on its from square.
		stepList.add(XQFStepDesc.getStepDesc(toPieces(before.getPosArray()), 
				toXQFPos(step.from), toXQFPos(step.to)));
	}
	
	public void recordPhase(Phase after) {
		phaseArray.add(after.toFen());
	}
	
	public LinkedList<String> getPhaseArray() {
		return phaseArray;
	}
	
	public int length() {
		return stepList.size();
	}
	
	//带序号的着法列表
	public String composeStepList() {
		StringBuilder sb = new StringBuilder();
		// When the start FEN has Black to move, plies are shifted by one so that Black's moves
		// fall on odd plies.
		int first = phaseArray.getFirst().contains(" b ") ? 1 : 0;
		for (int i = 0; i < stepList.size(); i++) {
			int ply = i + first;
			// Example: from Red with moves a, b, c the text is "1. a b\n2. c ". From Black with
			// moves a, b it is "1. ... a\n2. b ", because a Black move can only open the list with
			// the "1. ..." marker.
			if (ply % 2 == 0)
				sb.append(ply / 2 + 1).append(". ");
			else if (i == 0)
				sb.append("1. ... ");
			sb.append(stepList.get(i)).append(ply % 2 == 0 ? " " : "\n");
		}
		return sb.toString();
	}
	
	/**
	 * 悔棋：撤回最后一个回合（己方一步和对方一步），返回要回到的局面
	 */
	public String retractTurn() {
		if (stepList.size() < 2)
			throw new IllegalStateException("Nothing to retract");
		// Removes one move for each side along with their phases. When one phase was recorded per
		// step, the start FEN is still there afterwards.
		for (int i = 0; i < 2; i++) {
			stepList.removeLast();
			phaseArray.removeLast();
		}
		// Only the record changes here; the caller must apply the returned FEN to the game itself.
		return phaseArray.getLast();
	}
	
	public boolean savePhase(Phase phase, String filePath) {
		// The trailing newline makes the file a single line, which loadPhase reads back with
		// readLine.
		return writeText(filePath, phase.toFen() + "\n");
	}
	
	//读入的局面开始新的记录
	public boolean loadPhase(GameContext gameContext, String filePath) {
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(filePath), "GBK"));
			try {
				String fen = reader.readLine();
				// An empty file gives a null line and a bad FEN throws before GameContext changes;
				// both end in the catch, returning false and leaving the game and record as they
				// were.
				gameContext.fromFen(fen);
				// The record restarts from the FEN as toFen writes it, not from the raw text of
				// the file.
				reset(gameContext.currentPhase().toFen());
			} finally {
				reader.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean saveManual(String filePath) {
		String startFen = phaseArray.getFirst();
		StringBuilder sb = new StringBuilder();
		sb.append("[Game \"Chinese Chess\"]\n");
		// Event is the file name without a trailing lowercase .pgn, so "/sdcard/game1.pgn" gives
		// "game1".
		sb.append("[Event \"").append(new File(filePath).getName().replaceAll("\\.pgn$", "")).append("\"]\n");
		sb.append("[Date \"").append(new SimpleDateFormat("yyyy.MM.dd").format(new Date())).append("\"]\n");
		sb.append("[Result \"*\"]\n");
		// A FEN tag is written only when the start FEN text differs from INIT_BOARD_FEN, which is
		// a plain string comparison.
		if (!startFen.equals(CChessKnowledge.INIT_BOARD_FEN))
			sb.append("[FEN \"").append(startFen).append("\"]\n");
		// The result stays "*" both in the header tag and at the end of the move text.
		sb.append(composeStepList()).append("\n*\n");
		return writeText(filePath, sb.toString());
	}
	
	/**
	 * 保存继续对局所需的一切：上一步的位置、当前局面、着法和局面记录
	 */
	public boolean saveGameState(Context context, Phase phase, int lastFrom, int lastTo) {
		try {
			DataOutputStream out = new DataOutputStream(
					context.openFileOutput(GAME_STATE_FILE, Context.MODE_PRIVATE));
			try {
				// The last move's squares are stored as one "from,to" string, and loadGameState
				// returns that string as it was stored.
				out.writeUTF(lastFrom + "," + lastTo);
				out.writeUTF(phase.toFen());
				// The write order must match the read order in loadGameState.
				writeList(out, stepList);
				writeList(out, phaseArray);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	//返回 "from,to"，没有保存的对局时返回 null
	public String loadGameState(Context context, GameContext gameContext) {
		try {
			// A missing state file throws here, so the method returns null.
			DataInputStream in = new DataInputStream(context.openFileInput(GAME_STATE_FILE));
			try {
				String lastStep = in.readUTF();
				String fen = in.readUTF();
				LinkedList<String> steps = readList(in);
				LinkedList<String> phases = readList(in);
				// All four items are read, and the FEN is applied, before the lists are replaced.
				// A truncated file or a bad FEN therefore returns null and leaves the record as it
				// was. GameContext.fromFen clears its undo stacks, so the resumed GameContext has
				// no steps to pop.
				gameContext.fromFen(fen);
				stepList = steps;
				phaseArray = phases;
				return lastStep;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	private static void writeList(DataOutputStream out, LinkedList<String> list) throws Exception {
		// Each list is written as a count followed by that many writeUTF strings.
		out.writeInt(list.size());
		for (String item : list)
			out.writeUTF(item);
	}
	
	private static LinkedList<String> readList(DataInputStream in) throws Exception {
		LinkedList<String> list = new LinkedList<String>();
		// A count of zero or below gives an empty list.
		for (int i = in.readInt(); i > 0; i--)
			list.add(in.readUTF());
		return list;
	}
	
	private static boolean writeText(String filePath, String text) {
		try {
			// Writes in GBK, the same encoding loadPhase reads, and replaces any existing file.
			Writer writer = new OutputStreamWriter(new FileOutputStream(filePath), "GBK");
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 转成 XQF 的 32 个棋子位置（col * 10 + 自红方底线起的行），不在棋盘上的为 255
	 */
	private static byte[] toPieces(ChessId[] posArray) {
		// Each piece takes the first free slot among those PGNPhase.getManIndexes returns for its
		// side and kind, so the second chariot found goes to the second chariot slot.
		byte[] pieces = new byte[32];
		// 255 marks a slot whose piece is not on the board.
		Arrays.fill(pieces, (byte) 255);
		for (int index = 0; index < posArray.length; index++) {
			ChessId id = posArray[index];
			if (id.isEmpty())
				continue;
			// Scanning starts at index 0, Black's back rank, so pieces of the same kind fill their
			// slots in board order.
			for (int slot : PGNPhase.getManIndexes(id.getSide().isRed(), id.getAbbreviation())) {
				if (pieces[slot] == (byte) 255) {
					pieces[slot] = toXQFPos(index);
					break;
				}
			}
		}
		return pieces;
	}
	
	private static byte toXQFPos(int index) {
		// Example: index 0 (row 0, col 0) gives 0 + 9 - 0 = 9, and index 89 (row 9, col 8) gives
		// 80 + 9 - 9 = 80, so rows are counted up from Red's back rank.
		return (byte) (index % 9 * 10 + 9 - index / 9);
	}
}
