package com.quadalio.chessroad.manual.parse.pgn;

import com.quadalio.chessroad.domain.NonEnglishStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Board state used while replaying moves. Each of the 32 piece slots holds one byte, with 0 to 15
 * for red and 16 to 31 for black. The value is the square packed as (col << 4) + row, and -1 means
 * the piece is off the board. fromFen fills the slots and also saves them as the original board.
 * applyStep keeps a copy of the board from before each move, so prevCopy can rebuild that position
 * for variants. getFromPos picks which piece of a type is meant, either by its column or by its
 * order within columns.
 */
public class PGNPhase {

	public static final String DEFAULT_FEN =
			"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w - - 0 1";

	/**
	 * All 32 slots at -1, meaning no piece on the board; fromFen starts from it.
	 */
	public static byte[] EMPTY_BOARD = new byte[] {
            -1,-1,-1,-1,-1,-1,-1,-1,
            -1,-1,-1,-1,-1,-1,-1,-1,
            -1,-1,-1,-1,-1,-1,-1,-1,
            -1,-1,-1,-1,-1,-1,-1,-1};

    private String format = "Chinese";
    private byte[] board = new byte[EMPTY_BOARD.length];
    private byte[] orgBoard = new byte[EMPTY_BOARD.length];
    /**
     * The board before the latest applyStep; it stays all zero until the first move.
     */
    private byte[] prevBoard = new byte[EMPTY_BOARD.length];

    public PGNPhase() {
        fromFen(DEFAULT_FEN);
    }
    
    /**
     * Linear search for the slot whose square equals pos, comparing unsigned so squares of 128 or
     * more match; returns -1 when the square is empty.
     */
    public int getIndex(int pos) {
        for (int i=0; i<board.length; i++) {
            if ((board[i]&0xff) == pos) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 本局存储的都是没下子之前的棋盘情况
     * */
    public PGNPhase prevCopy() {
        // The copy is built from the default FEN, then its board is overwritten, so only board and
        // format carry over; its original board stays the default.
        PGNPhase copy = new PGNPhase();
        copy.format = format;
        System.arraycopy(prevBoard, 0, copy.board, 0, EMPTY_BOARD.length);
        return copy;
    }
    
    /**
     * manIndexes are the slots of one piece type. A column of 0 or more returns the square of the
     * first slot in that column. A negative column gives an ordinal: ordinals below 6 count
     * through columns that hold several of these pieces. Higher ordinals subtract 9 and choose
     * within a column of two or three. Returns 0 when nothing matches.
     */
    public int getFromPos(boolean redSide, int fromCol, int[] manIndexes) {
        if (fromCol > -1) {
            for (int man : manIndexes) {
                int pos = board[man] & 0xff;
                int posCol = pos >> 4;
                if (fromCol == posCol) {
                    return pos;
                }
            }
        } else {
            List<Byte> posList = new ArrayList<>();
            for (int index : manIndexes) {
                if (board[index] != -1) {
                    posList.add(board[index]);
                }
            }
            // Sorted by unsigned square, so by column and then row; the red side walks this list
            // from its end and black from its start.
            Collections.sort(posList, (a, b) -> (a & 0xff) - (b & 0xff));
            int size = posList.size();
            int fromColIndex = -fromCol;
            for (int i=0; i<size; i++) {
                int topPos = posList.get(redSide ? size - i - 1 : i);
                int topPosCol = topPos >> 4;
                List<Byte> posInCol = getPosInCol(posList, topPosCol);
                int present = posInCol.size();
                // A column with one such piece cannot be meant by an ordinal, so it is passed
                // over.
                if (present == 1) {
                	// do nothing, skip them;
                } else {
                	if (fromColIndex < 6) {
                		// 多子列
                        if (present >= fromColIndex) {
                            // For example, with ordinal 2 and three pieces in the column, red
                            // takes the second of them and black takes element 3 - 2 = 1.
                            return posInCol.get(redSide ? fromColIndex - 1 : present - fromColIndex);
                        }
                        // Skips past this column's pieces and spends their count from the ordinal
                        // before looking at the next column.
                        fromColIndex -= present;
                        i += present - 1;
                    } else {
                    	// 两三子列，选第几个依赖规则
                        fromColIndex = -fromCol - 9;
                        if (present == 3) {
                            return posInCol.get(redSide ? fromColIndex - 1 : present - fromColIndex);
                        } else {
                            // With only two pieces in the column, ordinal 3 is lowered to 2 so the
                            // index stays in range.
                            if (fromColIndex == 3) {
                                fromColIndex--;
                            }
                            return posInCol.get(redSide ? fromColIndex - 1 : present - fromColIndex);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the squares of posArray whose column, taken from the high nibble, equals col, in
     * their original order.
     */
    public List<Byte> getPosInCol(List<Byte> posArray, int col) {
        List<Byte> posInCol = new ArrayList<>();
        for (byte pos : posArray) {
            if (col == pos >> 4) {
                posInCol.add(pos);
            }
        }
        return posInCol;
    }

    public void setFormat(String format) {
        this.format = format;
    }
    
    public String getFormat() {
        return format;
    }

    /**
     * The board is cleared first, so pieces not named in the FEN stay off the board. Only the
     * placement field is read, up to the first space, and rows past 9 are ignored.
     */
    public void fromFen(String fenString) {
        System.arraycopy(EMPTY_BOARD, 0, board, 0, EMPTY_BOARD.length);
        char[] chars = fenString.toCharArray();
        int col = 0;
        int row = 0;
        // Counts how many of each piece type are placed so far; the count picks the next free slot
        // of that type. A tenth row of pawns, or any extra piece of a type, runs past its slots
        // and throws ArrayIndexOutOfBoundsException.
        int[][] manCounter = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}};     
        // indexed by man type, see getManType
        int[][][] manIndexes = new int[][][] {
            {{}, getManIndexes(true, 1), getManIndexes(true, 2),
                     getManIndexes(true, 3),
            		 getManIndexes(true, 4), getManIndexes(true, 5),
            		 getManIndexes(true, 6), getManIndexes(true, 7)},
            {{}, getManIndexes(false, 1), getManIndexes(false, 2),
            		 getManIndexes(false, 3),
            		 getManIndexes(false, 4), getManIndexes(false, 5),
            		 getManIndexes(false, 6), getManIndexes(false, 7)}
        };
        for (char c : chars) {
            if (c == ' ') {
                break;
            }
            if (c == '/') {
                col = 0;
                row++;
                if (row > 9) {
                    break;
                }
            } else if (c >= 'A' && c <= 'Z') {
                // RNBAKABNR
                int index = getManType(c);
                int presentTimes = manCounter[0][index]++;
                // In the default FEN, the uppercase R at column 0 of row 9 goes to slot 0 at
                // square (0 << 4) + 9 = 9, and the second R goes to slot 8 at square 137.
                putPiece(manIndexes[0][index][presentTimes], (col << 4) + row);
                col ++;
            } else if (c >= 'a' && c <= 'z') {
                // rnbakabnr
                int index = getManType(c);
                int presentTimes = manCounter[1][index]++;
                putPiece(manIndexes[1][index][presentTimes], (col << 4) + row);
                col ++;
            } else if (c >= '1' && c <= '9') {
                // A digit skips that many empty squares.
                col += c-'0';
            }
        }
        // Saves the freshly parsed position as the original board that getBoard copies.
        System.arraycopy(board, 0, orgBoard, 0, board.length);
    }
    
    private void putPiece(int index, int pos) {
    	board[index] = (byte)pos;
    }

    // 1 king, 2 advisor, 3 bishop, 4 knight, 5 rook, 6 canon, 7 pawn, 0 none
    public static int getManType(char c) {
        switch (c) {
        case 'K':
        case 'k':
            return 1;
        case 'A':
        case 'a':
            return 2;
        case 'B':
        case 'b':
            return 3;
        case 'N':
        case 'n':
            return 4;
        case 'R':
        case 'r':
            return 5;
        case 'C':
        case 'c':
            return 6;
        case 'P':
        case 'p':
            return 7;
        default:
            return 0;
        }
    }

    /**
     * Takes either a FEN letter of either case or one of the piece characters at positions 0 to 6
     * of the NonEnglishStrings strings. It returns the same slots as the int overload, and an
     * empty array for any other character.
     */
    public static int[] getManIndexes(boolean redSide, char c) {
        String redPieces = NonEnglishStrings.RED_PIECES;
        String blackPieces = NonEnglishStrings.BLACK_PIECES;
        char R_ROOK = redPieces.charAt(0);
        char B_ROOK = blackPieces.charAt(0);
        char R_KNIGHT = redPieces.charAt(1);
        char B_KNIGHT = blackPieces.charAt(1);
        char R_BISHOP = redPieces.charAt(2);
        char B_BISHOP = blackPieces.charAt(2);
        char R_ADVISOR = redPieces.charAt(3);
        char B_ADVISOR = blackPieces.charAt(3);
        char R_KING = redPieces.charAt(4);
        char B_KING = blackPieces.charAt(4);
        char R_CANON = redPieces.charAt(5);
        char B_CANON = blackPieces.charAt(5);
        char R_PAWN = redPieces.charAt(6);
        char B_PAWN = blackPieces.charAt(6);
        if (c == R_ROOK || c == B_ROOK || c == 'R' || c == 'r') {
            return redSide ? new int[] {0, 8} : new int[] {16, 24};
        } else if (c == R_KNIGHT || c == B_KNIGHT || c == 'N' || c == 'n') {
            return redSide ? new int[] {1, 7} : new int[] {17, 23};
        } else if (c == R_BISHOP || c == B_BISHOP || c == 'B' || c == 'b') {
            return redSide ? new int[] {2, 6} : new int[] {18, 22};
        } else if (c == R_ADVISOR || c == B_ADVISOR || c == 'A' || c == 'a') {
            return redSide ? new int[] {3, 5} : new int[] {19, 21};
        } else if (c == R_KING || c == B_KING || c == 'K' || c == 'k') {
            return redSide ?  new int[] {4} : new int[] {20};
        } else if (c == R_CANON || c == B_CANON || c == 'C' || c == 'c') {
            return redSide ?  new int[] {9, 10} : new int[] {25, 26};
        } else if (c == R_PAWN || c == B_PAWN || c == 'P' || c == 'p')  {
            return redSide ?  new int[] {11, 12, 13, 14, 15} : new int[] {27, 28, 29, 30, 31};
        }
        return new int[0];
    }
    
    /**
     * Maps the type codes of getManType to their slots; code 0 or anything unknown gives an empty
     * array.
     */
    public static int[] getManIndexes(boolean redSide, int manType) {
    	int[] result;
    	switch (manType) {
    	case 5:
    		result = redSide ?  new int[] {0, 8} : new int[] {16, 24};
    		break;
    	case 4:
    		result = redSide ?  new int[] {1, 7} : new int[] {17, 23};
    		break;
    	case 3:
    		result = redSide ?  new int[] {2, 6} : new int[] {18, 22};
    		break;
    	case 2:
    		result = redSide ?  new int[] {3, 5} : new int[] {19, 21};
    		break;
    	case 1:
    		result = redSide ?  new int[] {4} : new int[] {20};
    		break;
    	case 6:
    		result = redSide ?  new int[] {9, 10} : new int[] {25, 26};
    		break;
    	case 7:
    		result = redSide ?  new int[] {11, 12, 13, 14, 15} : new int[] {27, 28, 29, 30, 31};
    		break;
    	default:
    		result = new int[0];
    	}
    	return result;
    }

    public void applyStep(PGNStep step) {
        byte from = step.getFrom();
        byte to = step.getTo();
        // The board is saved before the move so prevCopy can rebuild the position a variant starts
        // from.
        System.arraycopy(board, 0, prevBoard, 0,  board.length);
        for (int i=0; i<board.length; i++) {
            // A piece already on the target square is captured by setting it to -1. Only a slot
            // that did not match to is compared with from, so the moving piece is never removed.
            if (board[i] == to) {
                board[i] = -1;
            } else if (board[i] == from) {
                board[i] = to;
            }
        }
    }

    /** 返回原始棋盘的克隆，分配新存储空间 */
    public byte[] getOrgBoardClone() {
    	// A new array each call, so callers may change it without touching the stored position.
    	byte[] orgBoardClone = new byte[orgBoard.length];
    	System.arraycopy(orgBoard, 0, orgBoardClone, 0, orgBoard.length);
        return orgBoardClone;
    }

}
