/*
 * Holds one position as a 90-cell ChessId array, indexed row * 9 + col, with row 0 being the first
 * FEN row, plus the side to move. fromFen and toFen convert between that array and FEN text. The
 * copy constructor keeps the same pieces but gives the move to the other side, which
 * GameContext.applyStep relies on.
 */
package com.quadalio.chessroad.domain;

/**
 * 局面：棋子阵容和轮到走棋的一方
 */
public class Phase {
	/**
	 * 10 rows of 9 columns.
	 */
	private ChessId[] posArray = new ChessId[90];
	private Side side = Side.Red;
	
	public Phase() {
		CChessKnowledge.initBoard(posArray);
	}
	
	/**
	 * 对方视角：同样的棋子阵容，由另一方走棋
	 */
	public Phase(Phase phase) {
		// Copies the cells, so later moves on this board do not change the source phase's array.
		System.arraycopy(phase.posArray, 0, posArray, 0, posArray.length);
		// Only Red maps to Black, so a source side of Unknown becomes Red here.
		side = phase.side.isRed() ? Side.Black : Side.Red;
	}
	
	public ChessId[] getPosArray() {
		return posArray;
	}
	
	public Side getSide() {
		return side;
	}
	
	/**
	 * 读入 FEN，不是一个完整局面时抛出异常，原局面不变
	 */
	public void fromFen(String fen) {
		// The board is built in a fresh array and assigned only after every row passes, so a bad
		// FEN throws and leaves this Phase unchanged.
		ChessId[] board = new ChessId[90];
		// Only the first two fields are used, piece placement and side to move; the rest are
		// ignored.
		String[] parts = fen.trim().split("\\s+");
		String[] rows = parts[0].split("/");
		if (rows.length != 10)
			throw new IllegalArgumentException("Bad FEN: " + fen);
		for (int row = 0; row < 10; row++) {
			int col = 0;
			for (char c : rows[row].toCharArray()) {
				ChessId id = ChessId.find(c);
				// A digit 1-9 stands for that many empty cells; any other character fills one
				// cell.
				int count = c >= '1' && c <= '9' ? c - '0' : 1;
				// Rejects a row that runs past 9 cells, and any character other than '1' that
				// ChessId.find maps to an empty cell.
				if (col + count > 9 || (count == 1 && id.isEmpty() && c != '1'))
					throw new IllegalArgumentException("Bad FEN: " + fen);
				for (int i = 0; i < count; i++)
					board[row * 9 + col++] = id;
			}
			// A row that fills fewer than 9 cells is rejected too.
			if (col != 9)
				throw new IllegalArgumentException("Bad FEN: " + fen);
		}
		posArray = board;
		// Any second field other than "b", including a missing one, gives Red.
		side = parts.length > 1 && parts[1].equals("b") ? Side.Black : Side.Red;
	}
	
	public String toFen() {
		StringBuilder fen = new StringBuilder();
		for (int row = 0; row < 10; row++) {
			// Consecutive empty cells are counted and written as one digit before the next piece
			// and at the end of the row. For example, a row holding only a piece in column 4
			// becomes "4k4".
			int empty = 0;
			for (int col = 0; col < 9; col++) {
				ChessId id = posArray[row * 9 + col];
				if (id.isEmpty()) {
					empty++;
					continue;
				}
				if (empty > 0)
					fen.append(empty);
				empty = 0;
				fen.append(id.getAbbreviation());
			}
			if (empty > 0)
				fen.append(empty);
			if (row < 9)
				fen.append('/');
		}
		// The trailing fields are always "- - 0 1". The side is written as " b" for Black and " w"
		// otherwise, so Unknown is written as Red.
		fen.append(side.isBlack() ? " b" : " w").append(" - - 0 1");
		return fen.toString();
	}
}
