/*
 * Turns a packed 16-bit move description into a four-character move string. Each of the four 4-bit
 * nibbles is used as an index into a lookup string, and the tables are chosen by side.
 */
package com.quadalio.chessroad.manual.parse.cbl;

import com.quadalio.chessroad.domain.NonEnglishStrings;

public class CBLStepDesc {
	private CBLStepDesc() {
	}

	public static final String MOVE_DIR = NonEnglishStrings.MOVE_DIR;

	public static final String CHINESE_DIGITS = NonEnglishStrings.CHINESE_DIGITS;

	public static final String FULL_FORMED_DIGITS = NonEnglishStrings.FULL_FORMED_DIGITS;

	/**
	 * Each table is indexed by a nibble in the range 0 to 15, so charAt throws if a table is
	 * shorter than the nibble stored in a description.
	 */
	public static final String R_PIECES_A = NonEnglishStrings.RED_PIECES
			+ NonEnglishStrings.EXT_POS_PMA;

	public static final String R_PIECES_B = NonEnglishStrings.CHINESE_DIGITS
			+ NonEnglishStrings.RED_PIECES;

	public static final String B_PIECES_A = NonEnglishStrings.BLACK_PIECES
			+ NonEnglishStrings.EXT_POS_PMA;

	public static final String B_PIECES_B = NonEnglishStrings.FULL_FORMED_DIGITS
			+ NonEnglishStrings.BLACK_PIECES;

	public static String getStepDesc(short desc, boolean redSide) {
		// Masking keeps negative shorts from sign-extending, so (short) 0x8312 becomes 0x8312 here
		// instead of a negative int.
		int unsignedDesc = desc & 0x0FFFF;

		int i = unsignedDesc >> 8;
		int j = unsignedDesc & 0x0FF;

		// For 0x1234 the split gives i=0x12 and j=0x34, so i1=1, j1=2, i2=3 and j2=4. Red then
		// appends R_PIECES_A[1], R_PIECES_B[2], MOVE_DIR[3] and CHINESE_DIGITS[4].
		byte i1 = (byte) (i >> 4);
		byte j1 = (byte) (i & 0x0F);
		byte i2 = (byte) (j >> 4);
		byte j2 = (byte) (j & 0x0F);

		StringBuffer buf = new StringBuffer();

		buf.append(redSide ? R_PIECES_A.charAt(i1) : B_PIECES_A
				.charAt(i1));
		buf.append(redSide ? R_PIECES_B.charAt(j1) : B_PIECES_B
				.charAt(j1));
		buf.append(MOVE_DIR.charAt(i2));
		buf.append(redSide ? CHINESE_DIGITS.charAt(j2)
				: FULL_FORMED_DIGITS.charAt(j2));

		return buf.toString();
	}
}
