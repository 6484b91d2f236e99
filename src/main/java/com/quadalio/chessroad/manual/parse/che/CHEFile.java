/*
 * Parses a CHE manual, a text stream of space-separated decimal tokens, into a list of CHEStep. It
 * then serves that list both as a Library that holds exactly one Manual and as that Manual itself.
 * Both constructors parse eagerly. The File constructor wraps any failure in a RuntimeException
 * and always closes its stream. The starting board is the fixed INIT_BOARD, passed through
 * CHEPosConvert on every call. getTree feeds the same step list into a fresh ChessTree each time.
 * The text metadata getters return empty strings, and getInfo reports only a label and the step
 * count.
 */
package com.quadalio.chessroad.manual.parse.che;

import com.quadalio.chessroad.domain.NonEnglishStrings;
import com.quadalio.chessroad.manual.parse.face.Library;
import com.quadalio.chessroad.manual.parse.face.Manual;
import com.quadalio.chessroad.manual.parse.tree.ChessTree;
import com.quadalio.chessroad.util.StreamReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CHEFile implements Library, Manual, Serializable {
	private static final long serialVersionUID = 1L;

	private List<CHEStep> steps = new ArrayList<CHEStep>();

	/**
	 * Thirty-two positions in the raw CHE form that CHEPosConvert.transBoard expects; getBoard
	 * converts them on every call and never changes this array.
	 */
	public static final byte INIT_BOARD[] = new byte[] { 0, 16, 32, 48, 64, 80,
			96, 112, -128, 18, 114, 3, 35, 67, 99, -125, 9, 25, 41, 57, 73, 89,
			105, 121, -119, 23, 119, 6, 38, 70, 102, -122 };

	/**
	 * This constructor does not close the stream; the caller keeps ownership of it.
	 */
	public CHEFile(InputStream stream) {
		loadFromStream(stream);
	}

	public CHEFile(File file) {
		InputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(file));
			loadFromStream(stream);
		} catch (Exception e) {
			// Any failure, including NumberFormatException from a bad token, is rethrown
			// unchecked.
			throw new RuntimeException(e);
		} finally {
			// A failure while closing is ignored, so it cannot hide the outcome of parsing.
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}
	}

	private void loadFromStream(InputStream stream) {
		DigitTokenReader reader = new DigitTokenReader(new StreamReader(stream));
		// Layout: the first token is ignored, the second is the step count, then that many step
		// records follow.
		reader.skipToken();
		int stepCount = reader.readToken();
		for (int i = 0; i < stepCount; i++) {
			steps.add(readStep(reader));
		}
	}

	/**
	 * Each record is ten tokens: man, one ignored, side, fy, fx, ty, tx, one ignored, index, one
	 * ignored.
	 */
	private CHEStep readStep(DigitTokenReader reader) {
		int man, side, fy, fx, ty, tx, index;
		man = reader.readToken();

		reader.skipToken();
		side = reader.readToken();

		fy = reader.readToken();
		fx = reader.readToken();
		ty = reader.readToken();
		tx = reader.readToken();

		reader.skipToken();
		index = reader.readToken();

		reader.skipToken();

		// The stream gives y before x, but the constructor takes x first, so the arguments are
		// swapped back here.
		return new CHEStep(man, side, fx, fy, tx, ty, index);
	}

	public String getName() {
		return "";
	}

	public String getBlackPlayer() {
		return "";
	}

	public byte[] getBoard() {
		return CHEPosConvert.transBoard(INIT_BOARD);
	}

	public String getInfo() {
		StringBuffer b = new StringBuffer();
		b.append(NonEnglishStrings.QQ_MANUAL).append('\n');
		b.append(NonEnglishStrings.TOTAL_STEPS).append(steps.size());
		return b.toString();
	}

	public String getRedPlayer() {
		return "";
	}

	public String getTitle() {
		return "";
	}

	public ChessTree getTree() {
		ChessTree tree = new ChessTree();
		tree.load(steps);
		return tree;
	}

	public String getComment() {
		return "";
	}

	/**
	 * Adding is ignored; the library always holds one manual, and getManual returns this for any
	 * index.
	 */
	public void addManual(Manual manual) {
	}

	public Manual getManual(int index) {
		return this;
	}

	public int manualCount() {
		return 1;
	}
}
