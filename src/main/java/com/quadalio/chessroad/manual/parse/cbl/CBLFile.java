/*
 * Reads a CBL game library, a header followed by many games, into memory at once. Both
 * constructors parse eagerly; the stream constructor leaves the stream open for its caller, and
 * the File constructor closes its own stream and wraps any failure in a RuntimeException. Each game
 * becomes a CBLManual: its CBLManualInfo and its steps, from which getTree builds a fresh
 * ChessTree on every call.
 *
 * Layout. Ints are little-endian (readIntW); a text is an int length then that many GBK bytes; a
 * date is 19 GBK bytes with no length. The header runs in the order of its labels in
 * NonEnglishStrings (LIBRARY_INFO, the first, heads getInfo and has no field):
 *   int   version
 *   int   compress method, the index of its name in COMPRESS_METHODS: 0 stored, 1 deflated
 *   int   data size, the count of the bytes that follow the header, as they are stored
 *   text  library name
 *   text  resource
 *   text  other info
 *   text  creator
 *   text  creator email
 *   date  create date
 *   date  last update
 *   text  library description
 *   int   manual count
 * The data, deflated by java.util.zip's Deflater when the method is 1, holds that many games:
 *   CBLManualInfo as its load reads it
 *   int   step count
 *   steps, each a CBLStep as its load reads it, then its comment as a text
 */
package com.quadalio.chessroad.manual.parse.cbl;

import com.quadalio.chessroad.domain.NonEnglishStrings;
import com.quadalio.chessroad.manual.parse.face.Library;
import com.quadalio.chessroad.manual.parse.face.Manual;
import com.quadalio.chessroad.manual.parse.tree.ChessTree;
import com.quadalio.chessroad.util.BytesReader;
import com.quadalio.chessroad.util.StreamReader;
import com.quadalio.chessroad.util.XReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

public class CBLFile implements Library, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The data after the header is deflated.
	 */
	public static final int DEFLATED = 1;

	private int version;

	private int compressMethod;

	private int dataSize;

	private String name;

	private String resource;

	private String other;

	private String creator;

	private String creatorEmail;

	private String createDate;

	private String lastUpdate;

	private String desc;

	private List<Manual> manuals = new ArrayList<Manual>();

	/**
	 * This constructor does not close the stream; the caller keeps ownership of it.
	 */
	public CBLFile(InputStream stream) {
		loadFromStream(stream);
	}

	public CBLFile(File file) {
		InputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(file));
			loadFromStream(stream);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}
	}

	private void loadFromStream(InputStream stream) {
		XReader reader = new StreamReader(stream);

		version = reader.readIntW();
		compressMethod = reader.readIntW();
		dataSize = reader.readIntW();
		name = readText(reader);
		resource = readText(reader);
		other = readText(reader);
		creator = readText(reader);
		creatorEmail = readText(reader);
		createDate = reader.readString(19);
		lastUpdate = reader.readString(19);
		desc = readText(reader);
		int count = reader.readIntW();

		// A short file fails here, before any game is read.
		byte[] data = reader.readBytes(dataSize);
		if (compressMethod == DEFLATED) {
			data = new StreamReader(new InflaterInputStream(
					new ByteArrayInputStream(data))).readBytesAll();
		}
		reader = new BytesReader(data);

		for (int i = 0; i < count; i++) {
			addManual(readManual(reader));
		}
	}

	private static String readText(XReader reader) {
		int length = reader.readIntW();
		return reader.readString(length);
	}

	private static CBLManual readManual(XReader reader) {
		CBLManual manual = new CBLManual();
		manual.info.load(reader);
		int stepCount = reader.readIntW();
		for (int i = 0; i < stepCount; i++) {
			CBLStep step = new CBLStep();
			step.load(reader);
			step.setComment(readText(reader));
			manual.steps.add(step);
		}
		return manual;
	}

	public String getName() {
		return name;
	}

	/**
	 * Like CBLManualInfo.toString, numbers are always printed and each text only when it is
	 * non-empty.
	 */
	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(NonEnglishStrings.LIBRARY_INFO).append("\n");
		sb.append(NonEnglishStrings.VERSION).append(version).append("\n");
		sb.append(NonEnglishStrings.COMPRESS_METHOD)
				.append(NonEnglishStrings.COMPRESS_METHODS[compressMethod])
				.append("\n");
		sb.append(NonEnglishStrings.DATA_SIZE).append(dataSize).append("\n");
		if (name.length() > 0)
			sb.append(NonEnglishStrings.LIBRARY_NAME).append(name).append("\n");
		if (resource.length() > 0)
			sb.append(NonEnglishStrings.RESOURCE).append(resource).append("\n");
		if (other.length() > 0)
			sb.append(NonEnglishStrings.OTHER_INFO).append(other).append("\n");
		if (creator.length() > 0)
			sb.append(NonEnglishStrings.CREATOR).append(creator).append("\n");
		if (creatorEmail.length() > 0)
			sb.append(NonEnglishStrings.CREATOR_EMAIL).append(creatorEmail)
					.append("\n");
		if (createDate.length() > 0)
			sb.append(NonEnglishStrings.CREATE_DATE).append(createDate)
					.append("\n");
		if (lastUpdate.length() > 0)
			sb.append(NonEnglishStrings.LAST_UPDATE).append(lastUpdate)
					.append("\n");
		if (desc.length() > 0)
			sb.append(NonEnglishStrings.LIBRARY_DESC).append(desc).append("\n");
		sb.append(NonEnglishStrings.MANUAL_COUNT).append(manualCount())
				.append("\n");
		return sb.toString();
	}

	public void addManual(Manual manual) {
		manuals.add(manual);
	}

	public Manual getManual(int index) {
		return manuals.get(index);
	}

	public int manualCount() {
		return manuals.size();
	}

	/**
	 * One game of the library: its header and its steps in the order they were stored.
	 */
	public static class CBLManual implements Manual, Serializable {
		private static final long serialVersionUID = 1L;

		private CBLManualInfo info = new CBLManualInfo();

		private List<CBLStep> steps = new ArrayList<CBLStep>();

		public String getTitle() {
			return info.getTitle();
		}

		public String getRedPlayer() {
			return info.getRedPlayer();
		}

		public String getBlackPlayer() {
			return info.getBlackPlayer();
		}

		/**
		 * Already in the packed (col << 4) + row form, 0xFF for a piece off the board.
		 */
		public byte[] getBoard() {
			return info.getInitBoardClone();
		}

		public String getInfo() {
			return info.toString();
		}

		public String getComment() {
			return info.getComment();
		}

		public ChessTree getTree() {
			ChessTree tree = new ChessTree();
			tree.load(steps, info.isRedFirst());
			return tree;
		}
	}
}
