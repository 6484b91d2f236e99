/*
 * Converts file-encoded board positions into packed (x << 4) + y bytes, one at a time or for a
 * whole array, and leaves -1 unchanged.
 */
package com.quadalio.chessroad.manual.parse.xqf;

public class XQFPosConvert {

	/**
	 * 转换棋子布局
	 */
	public static byte[] transBoard(byte[] orgBoard) {
		byte[] board = new byte[orgBoard.length];
		for (int i = 0; i < board.length; i++) {
			board[i] = transPos(orgBoard[i]);
		}
		return board;
	}

	/** 将文件中的位置转换为 (x << 4) + y 形式，-1 保持为 -1 */
	public static byte transPos(byte pos) {
		byte newPos = -1;
		if (pos != -1) {
			final int x = (pos & 0xff) / 10;
			final int y = 9 - (pos & 0xff) % 10;
			// For example, 23 gives x 2 and y 6, which packs to 0x26.
			newPos = (byte) ((x << 4) + y);
		}
		return newPos;
	}

}
