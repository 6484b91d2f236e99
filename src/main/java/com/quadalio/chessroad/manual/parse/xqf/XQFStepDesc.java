/*
 * Turns a move, given as the moving piece's packed position and its destination, into a
 * four-character Chinese notation string. Positions are bytes packed as x * 10 + y, and the
 * 32-entry board array holds one position per piece slot: red slots are below 16 and black slots
 * run from 16 up. getStepDesc finds the slot with findIndex, splits both positions into x and y,
 * and dispatches on the slot's piece type to one per-piece builder. Each builder picks a file
 * digit or a front/rear marker, then a direction marker, then a file or distance digit. Red and
 * black files are numbered from opposite ends by getRedLine and getBlackLine.
 */
package com.quadalio.chessroad.manual.parse.xqf;

import com.quadalio.chessroad.domain.NonEnglishStrings;

public class XQFStepDesc {
	/**
	 * Index 0 holds a '*' filler, so charAt(n) gives the digit character for n counting from 1;
	 * red and black draw on different digit sets.
	 */
	private static final String RED_DIGITS = "*" + NonEnglishStrings.CHINESE_DIGITS;
	private static final String BLACK_DIGITS = "*" + NonEnglishStrings.FULL_FORMED_DIGITS;
	private static final char[] R_PIECES = NonEnglishStrings.RED_PIECES.toCharArray();
	private static final char[] B_PIECES = NonEnglishStrings.BLACK_PIECES.toCharArray();
	private static final char[] MOVE_DIR = NonEnglishStrings.MOVE_DIR.toCharArray();
	private static final char[] EXT_POS_PMA = NonEnglishStrings.EXT_POS_PMA.toCharArray();
	private static final char[] CHINESE_DIGITS = NonEnglishStrings.CHINESE_DIGITS.toCharArray();

	/**
	 * The first three position markers; the code uses them for the piece further forward, the
	 * middle one, and the one further back on a shared file.
	 */
	private static final String QIAN = "" + EXT_POS_PMA[0];
	private static final String ZHONG = "" + EXT_POS_PMA[1];
	private static final String HOU  = "" + EXT_POS_PMA[2];
	/**
	 * Direction markers: JIN for a move forward for the mover's side, TUI for backward, PIN for a
	 * move along the rank with no y change.
	 */
	private static final String JIN  = "" + MOVE_DIR[0];
	private static final String TUI  = "" + MOVE_DIR[1];
	private static final String PIN  = "" + MOVE_DIR[2];

	private XQFStepDesc() {
	}

	/**
	 * 查找某位置上的棋子下标.
	 *
	 * @param boardPieces 棋子从下标 0～31，依次表示红车、马、象、士、将（帅）、
	 * 炮、兵（卒），然后是黑方车、马、象、士、将（帅）、炮、兵（卒）
	 * @param srcPos 0~127
	 * @return index 位置下标，从 0 开始，“-1”表示该位置没有棋子
	 */
	public static int findIndex(byte[] boardPieces, byte srcPos) {
		// Linear scan: the first slot holding srcPos wins, and -1 means no slot holds it, which
		// getStepDesc then rejects by throwing.
		int result = -1;
		for (int pe_no = 0; pe_no < boardPieces.length; pe_no++) {
			if (boardPieces[pe_no] == srcPos) {
				result = pe_no;
				break;
			}
		}
		return result;
	}

	public static char getRedLine(int x) {
		// Red files count from the far side: x = 0 reads index 9 and x = 8 reads index 1, so x = 2
		// reads index 7.
		return RED_DIGITS.charAt(9 - x);
	}

	public static char getBlackLine(int x) {
		// Black files count from x = 0: x reads index x + 1, so x = 0 reads index 1 and x = 8
		// reads index 9.
		return BLACK_DIGITS.charAt(x + 1);
	}

	/**
	 * @param pieceIndex 位置下标，从 0 开始
	 * @return boolean
	 */
	public static boolean isRookIndex(int pieceIndex) {
		// Slots 0 and 8 are red's rooks and 16 and 24 are black's, the same pairs getRookMoveDesc
		// compares.
		final int[] INDEX_ROOKS = {0, 8, 16, 24};
		boolean result = false;
		for (int ir : INDEX_ROOKS) {
			if (pieceIndex == ir) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @param pieceIndex 位置下标，从 0 开始
	 * @return boolean
	 */
	public static boolean isKnightIndex(int pieceIndex) {
		final int[] INDEX_KNIGHTS = {1, 7, 17, 23};
		boolean result = false;
		for (int in : INDEX_KNIGHTS) {
			if (pieceIndex == in) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @param pieceIndex 位置下标，从 0 开始
	 * @return boolean
	 */
	public static boolean isBishopIndex(int pieceIndex) {
		final int[] INDEX_BISHOPS = {2, 6, 18, 22};
		boolean result = false;
		for (int ib : INDEX_BISHOPS) {
			if (pieceIndex == ib) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @param pieceIndex 位置下标，从 0 开始
	 * @return boolean
	 */
	public static boolean isAdvisorIndex(int pieceIndex) {
		final int[] INDEX_ADVISORS = {3, 5, 19, 21};
		boolean result = false;
		for (int ia : INDEX_ADVISORS) {
			if (pieceIndex == ia) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @param pieceIndex 位置下标，从 0 开始
	 * @return boolean
	 */
	public static boolean isKingIndex(int pieceIndex) {
		// One slot per side, which is why getKingMoveDesc does no partner lookup.
		final int[] INDEX_KINGS = {4, 20};
		boolean result = false;
		for (int ik : INDEX_KINGS) {
			if (pieceIndex == ik) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @param pieceIndex 位置下标，从 0 开始
	 * @return boolean
	 */
	public static boolean isCanonIndex(int pieceIndex) {
		final int[] INDEX_CANONS = {9, 10, 25, 26};
		boolean result = false;
		for (int ic : INDEX_CANONS) {
			if (pieceIndex == ic) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @param pieceIndex 位置下标，从 0 开始
	 * @return boolean
	 */
	public static boolean isPawnIndex(int pieceIndex) {
		// Slots 11-15 are red pawns and 27-31 black pawns, the same ranges getPawnMoveDesc filters
		// findIndex results by.
		final int[] INDEX_PAWNS = {11, 12, 13, 14, 15, 27, 28, 29, 30, 31};
		boolean result = false;
		for (int ip : INDEX_PAWNS) {
			if (pieceIndex == ip) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 着法描述.
	 *
	 * @param boardPieces 棋子从下标 0～31，依次表示红车、马、象、士、将（帅）、
	 * 炮、兵（卒），然后是黑方车、马、象、士、将（帅）、炮、兵（卒）
	 * @param movePiece 要移动的棋子所在位置
	 * @param desPos 移动之后的位置
	 * @return String
	 */
	public static String getStepDesc(byte[] boardPieces, byte movePiece, byte desPos) {
		int mpIndex = findIndex(boardPieces, movePiece); // 位置下标，从 0 开始
		// A -1 index is also classed as red here, but it then matches no piece type and throws
		// below.
		boolean isRed = mpIndex < 16;
		// x is the tens digit (file) and y the units digit (rank); movePiece 15 gives x 1, y 5,
		// and desPos 18 gives x 1, y 8.
		int mpX = movePiece / 10;
		int mpLe = movePiece % 10;
		int mpDes = desPos / 10;
		int mpSuc = desPos % 10;
		// For 15 to 18 this is 8 - 5 = 3, a red advance of three.
		int rookyDis = mpSuc - mpLe; /* 纵向位移：红方 >0 为进，黑方 <0 为进，=0 为平。*/
		String steDes;
		if (isRookIndex(mpIndex)) {
			steDes = getRookMoveDesc(boardPieces, movePiece, isRed, mpX, mpLe, mpDes, rookyDis);
		} else if (isKnightIndex(mpIndex)) {
			steDes = getKnightMoveDesc(boardPieces, movePiece, isRed, mpX, mpLe, mpDes, rookyDis);
		} else if (isBishopIndex(mpIndex)) {
			steDes = getBishopMoveDesc(isRed, mpX, mpDes, rookyDis);
		} else if (isAdvisorIndex(mpIndex)) {
			steDes = getAdvisorMoveDesc(isRed, mpX, mpDes, rookyDis);
		} else if (isKingIndex(mpIndex)) {
			steDes = getKingMoveDesc(isRed, mpX, mpDes, rookyDis);
		} else if (isCanonIndex(mpIndex)) {
			steDes = getCanonMoveDesc(boardPieces, movePiece, isRed, mpX, mpLe, mpDes, rookyDis);
		} else if (isPawnIndex(mpIndex)) {
			steDes = getPawnMoveDesc(boardPieces, isRed, mpX, mpLe, mpDes, rookyDis);
		} else {
			// Reached when findIndex returned -1, or a slot above 31 if the array is longer.
			throw new RuntimeException("getStepDesc: Bad from index: "
					+ mpIndex);
		}
		return steDes;
	}

	/**
	 * 车的着法描述.
	 *
	 * @param boardPieces 棋子从下标 0～31，依次表示红车、马、象、士、将（帅）、
	 * 炮、兵（卒），然后是黑方车、马、象、士、将（帅）、炮、兵（卒）
	 * @param moveRook 要移动的棋子所在位置
	 * @param isRed 红方 true (mp_index < 16)
	 * @param mpX 当前棋子的横坐标
	 * @param mpLe 当前棋子的纵坐标
	 * @param mpDes 要移动的棋子横坐标
	 * @param rookyDis 纵向位移：红方 >0 为进，黑方 <0 为进，=0 为平。
	 * @return String
	 */
	public static String getRookMoveDesc(byte[] boardPieces, byte moveRook, boolean isRed,
										  int mpX, int mpLe, int mpDes, int rookyDis) {
		String r = "" + R_PIECES[0]; // 红车
		String b = "" + B_PIECES[0]; // 黑车
		String steDes;
		int anotherSamLe;
		if (isRed) {
			// The other rook of the same side; if the mover is not in slot 0 it is taken to be in
			// slot 8.
			if (boardPieces[0] == moveRook) anotherSamLe = boardPieces[8];
			else anotherSamLe = boardPieces[0];
			int anotherMpX = anotherSamLe / 10;
			int anotherMpLe = anotherSamLe % 10;

			// A negative position means the other rook is off the board; then, or when it stands
			// on another file, the piece plus its own file digit names it. On a shared file red's
			// larger y is further forward, so rooks at 15 and 13 make the one at 15 the QIAN rook.
			steDes = anotherSamLe < 0 || anotherMpX != mpX ? r + getRedLine(mpX) :
					(mpLe > anotherMpLe ? QIAN + r : HOU + r);
			// Sideways moves name the destination file, others the distance: 15 to 18 gives JIN
			// plus RED_DIGITS index 3.
			steDes += rookyDis == 0 ? PIN + getRedLine(mpDes) :
					(rookyDis > 0 ? JIN + RED_DIGITS.charAt(Math.abs(rookyDis)) :
							TUI + RED_DIGITS.charAt(Math.abs(rookyDis)));
		} else {
			if (boardPieces[16] == moveRook) anotherSamLe = boardPieces[24];
			else anotherSamLe = boardPieces[16];
			int anotherMpX = anotherSamLe / 10;
			int anotherMpLe = anotherSamLe % 10;

			// For black a smaller y is further forward, so the front/rear comparison is reversed.
			steDes = anotherSamLe < 0 || anotherMpX != mpX ? b + getBlackLine(mpX) :
					(mpLe < anotherMpLe ? QIAN + b : HOU + b);
			// Black advances toward smaller y, so a negative rookyDis gives JIN.
			steDes += rookyDis == 0 ? PIN + getBlackLine(mpDes) :
					(rookyDis < 0 ? JIN + BLACK_DIGITS.charAt(Math.abs(rookyDis)) :
							TUI + BLACK_DIGITS.charAt(Math.abs(rookyDis)));
		}
		return steDes;
	}

	/**
	 * 马的着法描述.
	 *
	 * @param boardPieces 棋子从下标 0～31，依次表示红车、马、象、士、将（帅）、
	 * 炮、兵（卒），然后是黑方车、马、象、士、将（帅）、炮、兵（卒）
	 * @param moveKnight 要移动的棋子所在位置
	 * @param isRed 红方 true (mp_index < 16)
	 * @param mpX 当前棋子的横坐标
	 * @param mpLe 当前棋子的纵坐标
	 * @param mpDes 要移动的棋子横坐标
	 * @param rookyDis 纵向位移：红方 >0 为进，黑方 <0 为进，=0 为平。
	 * @return String
	 */
	public static String getKnightMoveDesc(byte[] boardPieces, byte moveKnight, boolean isRed,
											int mpX, int mpLe, int mpDes, int rookyDis) {
		String r = "" + R_PIECES[1];
		String b = "" + B_PIECES[1];
		String steDes;
		int anotherSamLe;
		if (isRed) {
			if (boardPieces[1] == moveKnight) anotherSamLe = boardPieces[7];
			else anotherSamLe = boardPieces[1];
			int anotherMpX = anotherSamLe / 10;
			int anotherMpLe = anotherSamLe % 10;
			steDes = anotherSamLe < 0 || anotherMpX != mpX ? r + getRedLine(mpX) :
					(mpLe > anotherMpLe ? QIAN + r : HOU + r);
			// A knight always changes rank, so there is no PIN case, and the last character is the
			// destination file rather than a distance.
			steDes += rookyDis > 0 ? JIN : TUI;
			steDes += getRedLine(mpDes);
		} else {
			if (boardPieces[17] == moveKnight) anotherSamLe = boardPieces[23];
			else anotherSamLe = boardPieces[17];
			int anotherMpX = anotherSamLe / 10;
			int anotherMpLe = anotherSamLe % 10;
			steDes = anotherSamLe < 0 || anotherMpX != mpX ? b + getBlackLine(mpX) :
					(mpLe < anotherMpLe ? QIAN + b : HOU + b);
			steDes += rookyDis < 0 ? JIN : TUI;
			steDes += getBlackLine(mpDes);
		}
		return steDes;
	}

	/**
	 * 象的着法描述.
	 *
	 * @param isRed 红方 true (mp_index < 16)
	 * @param mpX 当前棋子的横坐标
	 * @param mpDes 要移动的棋子横坐标
	 * @param rookyDis 纵向位移：红方 >0 为进，黑方 <0 为进。
	 * @return String
	 */
	public static String getBishopMoveDesc(boolean isRed, int mpX, int mpDes, int rookyDis) {
		String r = "" + R_PIECES[2];
		String b = "" + B_PIECES[2];
		String steDes;
		if (isRed) {
			// The source file digit is always used here; there is no partner lookup for a
			// same-file pair.
			steDes = r + getRedLine(mpX);
			steDes += rookyDis > 0 ? JIN : TUI;
			steDes += getRedLine(mpDes);
		} else {
			steDes = b + getBlackLine(mpX);
			steDes += rookyDis < 0 ? JIN : TUI;
			steDes += getBlackLine(mpDes);
		}
		return steDes;
	}

	/**
	 * 士的着法描述.
	 *
	 * @param isRed 红方 true (mp_index < 16)
	 * @param mpX 当前棋子的横坐标
	 * @param mpDes 要移动的棋子横坐标
	 * @param rookyDis 纵向位移：红方 >0 为进，黑方 <0 为进。
	 * @return String
	 */
	public static String getAdvisorMoveDesc(boolean isRed, int mpX, int mpDes, int rookyDis) {
		String r = "" + R_PIECES[3];
		String b = "" + B_PIECES[3];
		String steDes;
		if (isRed) {
			steDes = r + getRedLine(mpX);
			steDes += rookyDis > 0 ? JIN : TUI;
			steDes += getRedLine(mpDes);
		} else {
			steDes = b + getBlackLine(mpX);
			steDes += rookyDis < 0 ? JIN : TUI;
			steDes += getBlackLine(mpDes);
		}
		return steDes;
	}

	/**
	 * 将（帅）的着法描述.
	 *
	 * @param isRed 红方 true (mp_index < 16)
	 * @param mpX 当前棋子的横坐标
	 * @param mpDes 要移动的棋子横坐标
	 * @param rookyDis 纵向位移：红方 >0 为进，黑方 <0 为进，=0 为平。
	 * @return String
	 */
	public static String getKingMoveDesc(boolean isRed, int mpX, int mpDes, int rookyDis) {
		String r = "" + R_PIECES[4];
		String b = "" + B_PIECES[4];
		String steDes;
		if (isRed) {
			steDes = r + getRedLine(mpX);
			// Same direction and distance rules as the rook, without any partner lookup.
			steDes += rookyDis == 0 ? PIN + getRedLine(mpDes) :
					(rookyDis > 0 ? JIN + RED_DIGITS.charAt(Math.abs(rookyDis)) :
							TUI + RED_DIGITS.charAt(Math.abs(rookyDis)));
		} else {
			steDes = b + getBlackLine(mpX);
			steDes += rookyDis == 0 ? PIN + getBlackLine(mpDes) :
					(rookyDis < 0 ? JIN + BLACK_DIGITS.charAt(Math.abs(rookyDis)) :
							TUI + BLACK_DIGITS.charAt(Math.abs(rookyDis)));
		}
		return steDes;
	}

	/**
	 * 炮的着法描述.
	 *
	 * @param boardPieces 棋子从下标 0～31，依次表示红车、马、象、士、将（帅）、
	 * 炮、兵（卒），然后是黑方车、马、象、士、将（帅）、炮、兵（卒）
	 * @param moveCanon 要移动的棋子所在位置
	 * @param isRed 红方 true (mp_index < 16)
	 * @param mpX 当前棋子的横坐标
	 * @param mpLe 当前棋子的纵坐标
	 * @param mpDes 要移动的棋子横坐标
	 * @param rookyDis 纵向位移：红方 >0 为进，黑方 <0 为进，=0 为平。
	 * @return String
	 */
	public static String getCanonMoveDesc(byte[] boardPieces, byte moveCanon, boolean isRed,
										   int mpX, int mpLe, int mpDes, int rookyDis) {
		String r = "" + R_PIECES[5];
		String b = "" + B_PIECES[5];
		String steDes ;
		int anotherSamLe;
		if (isRed) {
			// Cannon partners are slots 9 and 10 (black 25 and 26); the rest follows
			// getRookMoveDesc.
			if (boardPieces[9] == moveCanon) anotherSamLe = boardPieces[10];
			else anotherSamLe = boardPieces[9];
			int anotherMpX = anotherSamLe / 10;
			int anotherMpLe = anotherSamLe % 10;
			steDes = anotherSamLe < 0 || anotherMpX != mpX ? r + getRedLine(mpX) :
					(mpLe > anotherMpLe ? QIAN + r : HOU + r);
			steDes += rookyDis == 0 ? PIN + getRedLine(mpDes) :
					(rookyDis > 0 ? JIN + RED_DIGITS.charAt(Math.abs(rookyDis)) :
							TUI + RED_DIGITS.charAt(Math.abs(rookyDis)));
		} else {
			if (boardPieces[25] == moveCanon) anotherSamLe = boardPieces[26];
			else anotherSamLe = boardPieces[25];
			int anotherMpX = anotherSamLe / 10;
			int anotherMpLe = anotherSamLe % 10;
			steDes = anotherSamLe < 0 || anotherMpX != mpX ? b + getBlackLine(mpX) :
					(mpLe < anotherMpLe ? QIAN + b : HOU + b);
			steDes += rookyDis == 0 ? PIN + getBlackLine(mpDes) :
					(rookyDis < 0 ? JIN + BLACK_DIGITS.charAt(Math.abs(rookyDis)) :
							TUI + BLACK_DIGITS.charAt(Math.abs(rookyDis)));
		}
		return steDes;
	}

	/**
	 * 兵（卒）的着法描述.
	 *
	 * @param boardPieces 棋子从下标 0～31，依次表示红车、马、象、士、将（帅）、
	 * 炮、兵（卒），然后是黑方车、马、象、士、将（帅）、炮、兵（卒）
	 * @param isRed 红方 true (mp_index < 16)
	 * @param mpX 当前棋子的横坐标
	 * @param mpLe 当前棋子的纵坐标
	 * @param mpDes 要移动的棋子横坐标
	 * @param rookyDis 纵向位移，=0 为平，否则为进。
	 * @return String
	 */
	public static String getPawnMoveDesc(byte[] boardPieces, boolean isRed,
			int mpX, int mpLe, int mpDes, int rookyDis) {
		String r = "" + R_PIECES[6];
		String b = "" + B_PIECES[6];
		String steDes;
		// samePawnCount counts this side's pawns on the mover's file; index counts those at or
		// ahead of it, itself included, so 1 means frontmost.
		int samePawnCount = 0, index = 0;
		if (isRed) {
			/* 计算同列有几个兵，以及当前兵从前往后的次序 */
			for (int i = 7; i >= 1; i--) {
				/* 纵坐标 9 到 3 */
				byte nextPawn = (byte)(mpX * 10 + i + 2);
				// The loop runs y = i + 2 from 9 down to 3; only slots 11-15 count, so an empty
				// square (-1) or another piece is skipped.
				int posLe = findIndex(boardPieces, nextPawn);
				if ((posLe < 11) || (posLe > 15)) continue;
				samePawnCount ++;
				// Red is further forward at larger y: pawns at y 6, 5 and 4 with the mover at 5
				// give count 3 and index 2.
				if (i + 2 >= mpLe) index ++;
			}
			/* 红方： */
			if(samePawnCount < 2)
				steDes = r + getRedLine(mpX);
			else
				steDes = getPawnDesc(samePawnCount, index, isRed);

			// Any nonzero rank change is written as JIN plus its distance; there is no TUI case
			// for pawns.
			steDes += rookyDis == 0 ? PIN + getRedLine(mpDes) : JIN + RED_DIGITS.charAt(Math.abs(rookyDis));
		} else {
			/* 计算同列有几个卒，以及当前卒从前往后的次序 */
			for (int i = 1; i <= 7; i++) {
				/* 纵坐标 0 到 6 */
				byte nextPawn = (byte)(mpX * 10 + i - 1);
				// Here y = i - 1 runs from 0 to 6, and only slots 27-31 count.
				int posLe = findIndex(boardPieces, nextPawn);
				if ((posLe < 27) || (posLe > 31)) continue;
				samePawnCount ++;
				// Black is further forward at smaller y, so pawns at or below the mover's y go
				// into index.
				if (i - 1 <= mpLe) index ++;
			}
			/* 黑方 */
			if(samePawnCount < 2)
				steDes = b + getBlackLine(mpX);
			else
				steDes = getPawnDesc(samePawnCount, index, isRed);

			steDes += rookyDis == 0 ? PIN + getBlackLine(mpDes) : JIN + BLACK_DIGITS.charAt(Math.abs(rookyDis));
		}
		return steDes;
	}

	/**
	 * Picks the marker from the count and index (1 = frontmost): two pawns use QIAN/HOU, three add
	 * ZHONG, and four or five use CHINESE_DIGITS entries 1, 2 (and 3) for the inner pawns; for
	 * example count 4 with index 3 gives CHINESE_DIGITS[2]. No file digit is included.
	 */
	public static String getPawnDesc(int samePawnCount, int index, boolean isRed) {
		String desc = "";
		switch (samePawnCount){
			case 5:
				switch (index) {
					case 5:
						desc = HOU;
						break;
					case 4:
						desc = String.valueOf(CHINESE_DIGITS[3]);
						break;
					case 3:
						desc = String.valueOf(CHINESE_DIGITS[2]);
						break;
					case 2:
						desc = String.valueOf(CHINESE_DIGITS[1]);
						break;
					case 1:
						desc = QIAN;
						break;
				}
				break;
			case 4:
				switch (index) {
					case 4:
						desc = HOU;
						break;
					case 3:
						desc = String.valueOf(CHINESE_DIGITS[2]);
						break;
					case 2:
						desc = String.valueOf(CHINESE_DIGITS[1]);
						break;
					case 1:
						desc = QIAN;
						break;
				}
				break;
			case 3:
				switch (index) {
					case 3:
						desc = HOU;
						break;
					case 2:
						desc = ZHONG;
						break;
					case 1:
						desc = QIAN;
						break;
				}
				break;
			case 2:
				// With two pawns, any index other than 1 counts as the rear one.
				desc = index == 1 ? QIAN : HOU;
				break;
			default:
				break;
		}
		// Appended in every case, so a count outside 2-5 or an unmatched index yields the bare
		// pawn character.
		desc += isRed ? R_PIECES[6] : B_PIECES[6];
		return desc;
	}
}
