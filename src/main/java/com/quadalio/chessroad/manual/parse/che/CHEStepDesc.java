/*
 * Builds a four-character move string: the piece character from CHESS_MANS by man code, a file
 * digit, a direction character, and then either the target file or the distance moved. Side 1 uses
 * Chinese digits with the file counted as 8 minus x, and JIN means y increases. Every other side
 * uses full-width digits indexed by x directly, and JIN means y decreases.
 */
package com.quadalio.chessroad.manual.parse.che;

import com.quadalio.chessroad.domain.NonEnglishStrings;

public class CHEStepDesc {
	private static final String CHESS_MANS = NonEnglishStrings.CHE_CHESS_MANS_LIST;

	private static final String CHINESE_DIGITS = NonEnglishStrings.CHINESE_DIGITS;

	private static final String FULL_FORMAT_DIGITS = NonEnglishStrings.FULL_FORMED_DIGITS;

	private static final String MOVE_DIR = NonEnglishStrings.MOVE_DIR;

	/**
	 * JIN, TUI and PIN are the first three characters of MOVE_DIR, so MOVE_DIR must hold at least
	 * three.
	 */
	private static final char JIN = MOVE_DIR.charAt(0);

	private static final char TUI = MOVE_DIR.charAt(1);
	
	private static final char PIN = MOVE_DIR.charAt(2);

	public static String getStepDesc(CHEStep step) {
		StringBuffer sb = new StringBuffer();

		sb.append(CHESS_MANS.charAt((step.getMan())));

		int fy = step.getFy();
		int fx = step.getFx();

		int ty = step.getTy();
		int tx = step.getTx();

		if (step.getSide() == 1) {
			// For side 1 the file is mirrored: fx=1 gives CHINESE_DIGITS[7].
			sb.append(CHINESE_DIGITS.charAt(8 - (fx)));
			// Same y is a sideways move, written with PIN and the target file.
			if (fy == ty) {
				sb.append(PIN);
				sb.append(CHINESE_DIGITS.charAt(8 - (tx)));
			} else if (fx == tx) {
				if (fy < ty) {
					sb.append(JIN);
					sb.append(CHINESE_DIGITS.charAt(ty - fy - 1));
				} else {
					sb.append(TUI);
					sb.append(CHINESE_DIGITS.charAt(fy - ty - 1));
				}
			} else {
				sb.append(fy < ty ? JIN : TUI);
				sb.append(CHINESE_DIGITS.charAt(8 - (tx)));
			}
		} else {
			// Other sides use x directly: fx=1 gives FULL_FORMAT_DIGITS[1].
			sb.append(FULL_FORMAT_DIGITS.charAt(fx));
			if (fy == ty) {
				sb.append(PIN);
				sb.append(FULL_FORMAT_DIGITS.charAt(tx));
			} else if (fx == tx) {
				if (fy > ty) {
					sb.append(JIN);
					sb.append(FULL_FORMAT_DIGITS.charAt(fy - ty - 1));
				} else {
					sb.append(TUI);
					sb.append(FULL_FORMAT_DIGITS.charAt(ty - fy - 1));
				}
			} else {
				sb.append(fy > ty ? JIN : TUI);
				sb.append(FULL_FORMAT_DIGITS.charAt(tx));
			}
		}
		return sb.toString();
	}
}
