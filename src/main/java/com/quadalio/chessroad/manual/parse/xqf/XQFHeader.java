/*
 * Parses and holds the fixed 1024-byte header of a game record read through an XReader. The
 * constructor reads every field in file order, including skipped gaps and the length byte in front
 * of each text field. Accessors then expose the raw values. getResultDesc and getTypeDesc turn the
 * result and type codes into labels from NonEnglishStrings, and toString joins the fields that are
 * set into labelled lines. The four offset keys keySum, keyPos, keyFrom and keyTo share one rule:
 * isKeysSumZero checks it and setRandomSecurityKeys re-establishes it.
 */
package com.quadalio.chessroad.manual.parse.xqf;

import com.quadalio.chessroad.domain.NonEnglishStrings;
import com.quadalio.chessroad.util.StringUtil;
import com.quadalio.chessroad.util.XReader;

import java.io.Serializable;

public class XQFHeader implements Serializable {

	/** uid */
	private static final long serialVersionUID = 1L;

	/** 固定长度，1024 个字节 */
	public static final int FIX_LENGTH = 1024;

	private short signature;
	private byte version;
	private byte keyMask;
	private short productId;
	private byte keyA;
	private byte keyB;
	private byte keyC;
	private byte keyD;
	/**
	 * keySum, keyPos, keyFrom and keyTo are valid together only when their byte sum wraps to zero,
	 * so changing one through its setter alone can break that rule.
	 */
	private byte keySum;
	private byte keyPos;
	private byte keyFrom;
	private byte keyTo;
	/**
	 * Raw 32-byte position table as read from the file, not yet passed through XQFPosConvert;
	 * getBoard hands out this same array, so changes to it change the header.
	 */
	private byte[] board;
	private short stepNo;
	private byte whoPlay;
	private byte result;
	private short stepCount;
	private short startPos;
	private byte[] reserved1;
	private short type;
	private short otherType;
	private String titleA;
	private String titleB;
	private String matchName;
	private String matchTime;
	private String matchAddress;
	private String redPlayer;
	private String blackPlayer;
	private String timeRule;
	private String redTime;
	private String blkTime;
	private String reserved;
	private String commenter;
	private String author;
	private byte[] reserved2;
	private byte[] reserved3;

	/**
	 * Reads in strict file order, so moving any read shifts every later field. Counting a short as
	 * two bytes and each text field as its prefix byte plus its width, the fixed fields take 80
	 * bytes, the thirteen text fields 416, and the two trailing reserved blocks 16 and 512, which
	 * adds up to FIX_LENGTH.
	 */
	public XQFHeader(XReader xr) {

		signature = xr.readShortW();
		version = xr.readByte();
		keyMask = xr.readByte();
		productId = xr.readShortW();
		// Two bytes between productId and keyA are consumed but not kept.
		xr.readShortW();
		keyA = xr.readByte();
		keyB = xr.readByte();
		keyC = xr.readByte();
		keyD = xr.readByte();
		keySum = xr.readByte();
		keyPos = xr.readByte();
		keyFrom = xr.readByte();
		keyTo = xr.readByte();
		board = xr.readBytes(32);
		stepNo = xr.readShortW();
		whoPlay = xr.readByte();
		result = xr.readByte();
		stepCount = xr.readShortW();
		startPos = xr.readShortW();
		reserved1 = xr.readBytes(8);
		type = xr.readShortW();
		otherType = xr.readShortW();
		// Twelve bytes after otherType are skipped, which brings the fixed part to 80 bytes before
		// the text fields.
		xr.readBytes(12);

		// 因为每个字符串字节长度之前都有个长度字节，所以每次都skip
		xr.readByte();
		titleA = xr.readString(63);

		xr.readByte();
		titleB = xr.readString(63);

		xr.readByte();
		matchName = xr.readString(63);

		xr.readByte();
		matchTime = xr.readString(15);

		xr.readByte();
		matchAddress = xr.readString(15);

		xr.readByte();
		redPlayer = xr.readString(15);

		xr.readByte();
		blackPlayer = xr.readString(15);

		xr.readByte();
		timeRule = xr.readString(63);

		xr.readByte();
		redTime = xr.readString(15);

		xr.readByte();
		blkTime = xr.readString(15);

		xr.readByte();
		reserved = xr.readString(31);

		xr.readByte();
		commenter = xr.readString(15);

		xr.readByte();
		author = xr.readString(15);

		// The last 528 bytes are kept as raw arrays rather than skipped.
		reserved2 = xr.readBytes(16);
		reserved3 = xr.readBytes(512);

	}

	/** 设置3个加密偏移量，并使 keySum 与它们之和按字节为0 */
	public void setRandomSecurityKeys() {
		// This local shadows the field and adds up the three offsets with byte wrap-around.
		byte keySum = 0;
		keyPos = (byte) (Math.rint(Math.random() * 0xfe) + 1);
		keySum += keyPos;
		keyFrom = (byte) (Math.rint(Math.random() * 0xfe) + 1);
		keySum += keyFrom;
		keyTo = (byte) (Math.rint(Math.random() * 0xfe) + 1);
		keySum += keyTo;
		// Subtracting from 0x100 makes the field the byte negation of that sum, so isKeysSumZero
		// holds afterwards: if the three add to 0x10, keySum becomes 0xF0, and 0x10 + 0xF0 = 0x100
		// truncates to 0.
		this.keySum = (byte) (0x100 - keySum);
	}

	/** 判断四个偏移量之和（按字节截断）是否为0 */
	public boolean isKeysSumZero() {
		// The int sum is cast to byte, so only the low eight bits matter; for example, keySum 0xF0
		// and keyPos 0x10 with the other two at 0 passes.
		byte sum = (byte) (keySum + keyPos + keyFrom + keyTo);
		return sum == 0;
	}

	public short getSignature() {
		return signature;
	}

	public void setSignature(short signature) {
		this.signature = signature;
	}

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte getKeyMask() {
		return keyMask;
	}

	public void setKeyMask(byte keyMask) {
		this.keyMask = keyMask;
	}

	public short getProductId() {
		return productId;
	}

	public void setProductId(short productId) {
		this.productId = productId;
	}

	public byte getKeyA() {
		return keyA;
	}

	public void setKeyA(byte keyA) {
		this.keyA = keyA;
	}

	public byte getKeyB() {
		return keyB;
	}

	public void setKeyB(byte keyB) {
		this.keyB = keyB;
	}

	public byte getKeyC() {
		return keyC;
	}

	public void setKeyC(byte keyC) {
		this.keyC = keyC;
	}

	public byte getKeyD() {
		return keyD;
	}

	public void setKeyD(byte keyD) {
		this.keyD = keyD;
	}

	public byte getKeySum() {
		return keySum;
	}

	public void setKeySum(byte keySum) {
		this.keySum = keySum;
	}

	public byte getKeyPos() {
		return keyPos;
	}

	public void setKeyPos(byte keyPos) {
		this.keyPos = keyPos;
	}

	public byte getKeyFrom() {
		return keyFrom;
	}

	public void setKeyFrom(byte keyFrom) {
		this.keyFrom = keyFrom;
	}

	public byte getKeyTo() {
		return keyTo;
	}

	public void setKeyTo(byte keyTo) {
		this.keyTo = keyTo;
	}

	public byte[] getBoard() {
		return board;
	}

	public void setBoard(byte[] board) {
		this.board = board;
	}

	public short getStepNo() {
		return stepNo;
	}

	public void setStepNo(short stepNo) {
		this.stepNo = stepNo;
	}

	public byte getWhoPlay() {
		return whoPlay;
	}

	public void setWhoPlay(byte whoPlay) {
		this.whoPlay = whoPlay;
	}

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public String getResultDesc() {
		String desc;
		// Codes 1 to 3 index MATCH_RESULTS at 0 to 2, so a result of 2 reads entry 1. Zero,
		// negative values and anything above 3 all fall to entry 3, so the array needs at least
		// four entries.
		switch (result) {
		case 1:
		case 2:
		case 3:
			desc = NonEnglishStrings.MATCH_RESULTS[result - 1];
			break;
		default:
			desc = NonEnglishStrings.MATCH_RESULTS[3];
		}
		return desc;
	}

	public short getStepCount() {
		return stepCount;
	}

	public void setStepCount(short stepCount) {
		this.stepCount = stepCount;
	}

	public short getStartPos() {
		return startPos;
	}

	public void setStartPos(short startPos) {
		this.startPos = startPos;
	}

	public byte[] getReserved1() {
		return reserved1;
	}

	public void setReserved1(byte[] reserved1) {
		this.reserved1 = reserved1;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getTypeDesc() {
		String desc;
		// Types 1 to 4 map to MANUAL_TYPES entries 0 to 3, and every other value, including 0,
		// uses entry 4, so the array needs at least five entries.
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
			desc = NonEnglishStrings.MANUAL_TYPES[type - 1];
			break;
		default:
			desc = NonEnglishStrings.MANUAL_TYPES[4];
		}
		return desc;
	}

	public short getOtherType() {
		return otherType;
	}

	public void setOtherType(short otherType) {
		this.otherType = otherType;
	}

	public String getTitleA() {
		return titleA;
	}

	public void setTitleA(String titleA) {
		this.titleA = titleA;
	}

	public String getTitleB() {
		return titleB;
	}

	public void setTitleB(String titleB) {
		this.titleB = titleB;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public String getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	public String getMatchAddress() {
		return matchAddress;
	}

	public void setMatchAddress(String matchAddress) {
		this.matchAddress = matchAddress;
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

	public String getTimeRule() {
		return timeRule;
	}

	public void setTimeRule(String timeRule) {
		this.timeRule = timeRule;
	}

	public String getRedTime() {
		return redTime;
	}

	public void setRedTime(String redTime) {
		this.redTime = redTime;
	}

	public String getBlkTime() {
		return blkTime;
	}

	public void setBlkTime(String blkTime) {
		this.blkTime = blkTime;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getCommenter() {
		return commenter;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public byte[] getReserved2() {
		return reserved2;
	}

	public void setReserved2(byte[] reserved2) {
		this.reserved2 = reserved2;
	}

	public byte[] getReserved3() {
		return reserved3;
	}

	public void setReserved3(byte[] reserved3) {
		this.reserved3 = reserved3;
	}

	@Override
	public String toString() {
		// Writes one labelled line for each field that is set: numeric fields are left out when 0,
		// and text fields when StringUtil.notEmpty rejects them. titleA and titleB share the same
		// label, whoPlay is printed as its raw number, and timeRule, redTime, blkTime and the
		// reserved data never appear.
		StringBuffer sb = new StringBuffer();
		if (version != 0) {
			sb.append(NonEnglishStrings.VERSION).append(version).append("\n");
		}
		// A type of 0 prints nothing here, even though getTypeDesc has a label for it.
		if (type != 0) {
			sb.append(NonEnglishStrings.MANUAL_TYPE).append(getTypeDesc()).append("\n");
		}
		if (StringUtil.notEmpty(titleA)) {
			sb.append(NonEnglishStrings.MANUAL_TITLE).append(titleA).append("\n");
		}
		if (StringUtil.notEmpty(titleB)) {
			sb.append(NonEnglishStrings.MANUAL_TITLE).append(titleB).append("\n");
		}
		if (StringUtil.notEmpty(matchName)) {
			sb.append(NonEnglishStrings.MATCH_NAME).append(matchName).append("\n");
		}
		if (StringUtil.notEmpty(matchTime)) {
			sb.append(NonEnglishStrings.MATCH_DATE).append(matchTime).append("\n");
		}
		if (StringUtil.notEmpty(matchAddress)) {
			sb.append(NonEnglishStrings.MATCH_ADDRESS).append(matchAddress).append("\n");
		}
		if (StringUtil.notEmpty(redPlayer)) {
			sb.append(NonEnglishStrings.RED_PLAYER).append(redPlayer).append("\n");
		}
		if (StringUtil.notEmpty(blackPlayer)) {
			sb.append(NonEnglishStrings.BLACK_PLAYER).append(blackPlayer).append("\n");
		}
		if (whoPlay != 0) {
			sb.append(NonEnglishStrings.MANUAL_FIRST_SIDE).append(whoPlay).append("\n");
		}
		if (result != 0) {
			sb.append(NonEnglishStrings.MATCH_RESULT).append(getResultDesc()).append("\n");
		}
		if (StringUtil.notEmpty(commenter)) {
			sb.append(NonEnglishStrings.COMMENTER).append(commenter).append("\n");
		}
		if (StringUtil.notEmpty(author)) {
			sb.append(NonEnglishStrings.CREATOR).append(author).append("\n");
		}
		return sb.toString();
	}

}
