/*
 * Holds the header of one CBL manual: a 32-byte starting board, then type and result codes,
 * several text fields, the side that moves first and two date strings. load fills every field from
 * an XReader in one fixed order, and the setters overwrite fields one at a time. getTypeDesc and
 * getResultDesc turn the numeric codes into labels from NonEnglishStrings, falling back to a
 * default label for unknown codes. toString builds a labelled multi-line summary. It always prints
 * type, begin index, result and first side, and prints each text field only when it is non-empty.
 */
package com.quadalio.chessroad.manual.parse.cbl;

import com.quadalio.chessroad.domain.NonEnglishStrings;
import com.quadalio.chessroad.util.XReader;

import java.io.Serializable;

public class CBLManualInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] initBoard;

	/**
	 * Every string field must be non-null before this is called, because each is tested with
	 * length(). After load that always holds, but an object filled through setters may not.
	 */
	@Override
	public String toString() {
		StringBuffer boardHex = new StringBuffer();
		for (int i = 0; i < initBoard.length; i++) {
			boardHex.append(Integer.toString(XReader.getByte(initBoard, i), 16));
			boardHex.append(' ');
		}

		StringBuffer sb = new StringBuffer();
		sb.append(NonEnglishStrings.MANUAL_TYPE).append(this.getTypeDesc())
				.append("\n");
		if (matchName.length() > 0)
			sb.append(NonEnglishStrings.MATCH_NAME).append(matchName)
					.append("\n");
		sb.append(NonEnglishStrings.BEGIN_INDEX).append(beginIndex)
				.append("\n");
		if (title.length() > 0)
			sb.append(NonEnglishStrings.MANUAL_TITLE).append(title)
					.append("\n");
		if (resource.length() > 0)
			sb.append(NonEnglishStrings.RESOURCE).append(resource).append("\n");
		if (other.length() > 0)
			sb.append(NonEnglishStrings.OTHER_INFO).append(other).append("\n");
		if (matchAddress.length() > 0)
			sb.append(NonEnglishStrings.MATCH_ADDRESS).append(matchAddress)
					.append("\n");
		if (matchDate.length() > 0)
			sb.append(NonEnglishStrings.MATCH_DATE).append(matchDate)
					.append("\n");
		if (redPlayer.length() > 0)
			sb.append(NonEnglishStrings.RED_PLAYER).append(redPlayer)
					.append("\n");
		if (blackPlayer.length() > 0)
			sb.append(NonEnglishStrings.BLACK_PLAYER).append(blackPlayer)
					.append("\n");
		sb.append(NonEnglishStrings.MATCH_RESULT).append(this.getResultDesc())
				.append("\n");
		if (commenter.length() > 0)
			sb.append(NonEnglishStrings.COMMENTER).append(commenter)
					.append("\n");
		if (commenterEmail.length() > 0)
			sb.append(NonEnglishStrings.COMMENTER_EMAIL)
					.append(commenterEmail).append("\n");
		if (creator.length() > 0)
			sb.append(NonEnglishStrings.CREATOR).append(creator).append("\n");
		if (creatorEmail.length() > 0)
			sb.append(NonEnglishStrings.CREATOR_EMAIL).append(creatorEmail)
					.append("\n");
		if (comment.length() > 0)
			sb.append(NonEnglishStrings.MANUAL_DESC).append(comment)
					.append("\n");
		// First side is always printed: SIDE_RED when redFirst is true, otherwise SIDE_BLACK.
		sb.append(NonEnglishStrings.MANUAL_FIRST_SIDE);
		sb.append(redFirst ? NonEnglishStrings.SIDE_RED
				: NonEnglishStrings.SIDE_BLACK).append("\n");
		if (createDate.length() > 0)
			sb.append(NonEnglishStrings.CREATE_DATE).append(createDate)
					.append("\n");
		if (lastUpdate.length() > 0)
			sb.append(NonEnglishStrings.LAST_UPDATE).append(lastUpdate)
					.append("\n");

		return sb.toString();
	}

	/**
	 * Numeric manual type code; getTypeDesc maps 1 to 4 to their own labels and every other value
	 * to a shared fallback.
	 */
	private int type;

	private String matchName;

	private int beginIndex;

	private String title;

	private String resource;

	private String other;

	private String matchAddress;

	private String matchDate;

	private String redPlayer;

	private String blackPlayer;

	/**
	 * Numeric result code; getResultDesc maps 1 to 3 to their own labels and every other value to
	 * a shared fallback.
	 */
	private int result;

	private String commenter;

	private String commenterEmail;

	private String creator;

	private String creatorEmail;

	private String comment;

	/**
	 * True only when load read a byte equal to exactly 1; any other byte means black moves first.
	 */
	private boolean redFirst;

	private String createDate;

	private String lastUpdate;

	/**
	 * The reads must stay in this exact order. Each one advances the reader, so moving, adding or
	 * dropping one shifts every later field. Most text fields are preceded by a length read with
	 * readIntW. beginIndex and result are bare readIntW values that have no length and no text
	 * after them.
	 */
	public void load(XReader reader) {
		int length;

		// The board is always exactly 32 bytes and has no length prefix.
		initBoard = reader.readBytes(32);

		type = reader.readIntW();

		length = reader.readIntW();
		matchName = reader.readString(length);
		beginIndex = reader.readIntW();

		length = reader.readIntW();
		title = reader.readString(length);

		length = reader.readIntW();
		resource = reader.readString(length);

		length = reader.readIntW();
		other = reader.readString(length);

		length = reader.readIntW();
		matchAddress = reader.readString(length);

		length = reader.readIntW();
		matchDate = reader.readString(length);

		length = reader.readIntW();
		redPlayer = reader.readString(length);

		length = reader.readIntW();
		blackPlayer = reader.readString(length);

		result = reader.readIntW();

		length = reader.readIntW();
		commenter = reader.readString(length);

		length = reader.readIntW();
		commenterEmail = reader.readString(length);

		length = reader.readIntW();
		creator = reader.readString(length);

		length = reader.readIntW();
		creatorEmail = reader.readString(length);

		length = reader.readIntW();
		comment = reader.readString(length);
		// Stored "||" pairs become line breaks, so "a||b" turns into "a", a newline, then "b". The
		// bars are escaped because replaceAll takes a regular expression, where a bare | means
		// alternation.
		comment = comment.replaceAll("\\|\\|", "\n");

		redFirst = (reader.readByte() == 1);

		// The two dates have no length prefix; each is read as exactly 19 characters.
		createDate = reader.readString(19);
		lastUpdate = reader.readString(19);
	}

	/**
	 * Returns a fresh copy, so callers cannot change the stored board through the result; fails if
	 * the board was never loaded or set.
	 */
	public byte[] getInitBoardClone() {
		byte[] copy = new byte[initBoard.length];
		System.arraycopy(initBoard, 0, copy, 0, initBoard.length);
		return copy;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show up in this object.
	 */
	public void setInitBoard(byte[] initBoard) {
		this.initBoard = initBoard;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Type 3 gives MANUAL_TYPES[2], while 0 or 7 give MANUAL_TYPES[4], so the array needs at least
	 * five entries.
	 */
	public String getTypeDesc() {
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
			return NonEnglishStrings.MANUAL_TYPES[type - 1];
		}
		return NonEnglishStrings.MANUAL_TYPES[4];
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public int getBeginIndex() {
		return beginIndex;
	}

	public void setBeginIndex(int beginIndex) {
		this.beginIndex = beginIndex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getMatchAddress() {
		return matchAddress;
	}

	public void setMatchAddress(String matchAddress) {
		this.matchAddress = matchAddress;
	}

	public String getMatchDate() {
		return matchDate;
	}

	public void setMatchDate(String matchDate) {
		this.matchDate = matchDate;
	}

	public String getRedPlayer() {
		return redPlayer;
	}

	public void setRedPlayer(String redPlayer) {
		this.redPlayer = redPlayer;
	}

	public String getBlackPlayer() {
		return blackPlayer;
	}

	public void setBlackPlayer(String blackPlayer) {
		this.blackPlayer = blackPlayer;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Result 2 gives MATCH_RESULTS[1], while 0 or 9 give MATCH_RESULTS[3], so the array needs at
	 * least four entries.
	 */
	public String getResultDesc() {
		switch (result) {
		case 1:
		case 2:
		case 3:
			return NonEnglishStrings.MATCH_RESULTS[result - 1];
		default:
			return NonEnglishStrings.MATCH_RESULTS[3];
		}
	}

	public String getCommenter() {
		return commenter;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public String getCommenterEmail() {
		return commenterEmail;
	}

	public void setCommenterEmail(String commenterEmail) {
		this.commenterEmail = commenterEmail;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorEmail() {
		return creatorEmail;
	}

	public void setCreatorEmail(String creatorEmail) {
		this.creatorEmail = creatorEmail;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isRedFirst() {
		return redFirst;
	}

	public void setRedFirst(boolean redFirst) {
		this.redFirst = redFirst;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
