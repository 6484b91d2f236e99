/*
 * Converts CHE positions packed as x in the high nibble and y in the low nibble into positions
 * with y mirrored to 9 minus y; -1 means no position and passes through unchanged.
 */
package com.quadalio.chessroad.manual.parse.che;

public class CHEPosConvert {
	private CHEPosConvert() {
	}

	public static byte[] transBoard(byte[] orgBoard) {
		byte[] board = new byte[orgBoard.length];
		for (int index = 0; index < board.length; index++)
			board[index] = transPos(orgBoard[index]);
		return board;
	}

	public static byte transPos(byte pos) {
		byte newPos = -1;

		if (pos != -1) {
			int x = pos >> 4;
			// For 0x23 (x 2, y 3) the result is 0x26.
			int y = 9 - (pos & 0x0F);
			newPos = (byte) ((x << 4) + y);
		}
		return newPos;
	}
}
