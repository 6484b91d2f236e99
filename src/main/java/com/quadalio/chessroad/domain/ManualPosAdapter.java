/*
 * Converts the underlying piece-position board into the 90-square array the view draws. The board
 * holds one position byte per piece id. toPosArray places each piece's ChessId at the index
 * toNatureIndex derives from that byte, then fills every other square with ChessId.Empty.
 */
package com.quadalio.chessroad.domain;

public class ManualPosAdapter {

    /**
     * 将棋盘底层坐标设置转成自然排列坐标
     */
    public static int toNatureIndex(byte pos) {
        // Masks to 0..255 so bytes above 0x7F are not sign-extended. The high nibble is added
        // directly and the low nibble counts rows of 9: 0x23 gives 2 + 3*9 = 29.
        int intPos = pos & 0xFF;
        return (intPos >> 4) + (intPos & 0x0F) * 9;
    }

    /**
     * 从棋盘数组获取自然排列的棋盘布局
     */
    public static ChessId[] toPosArray(byte[] board) {
        ChessId[] posArray = new ChessId[90];
        // The array index is the piece id later passed to toChessId, and the byte stored there is
        // that piece's square.
        for (byte piece = 0; piece < board.length; piece++) {
            byte pos = board[piece];
            // 判断是否在棋盘中
            if ((pos & 0xFF) <= 0xFF && (pos & 0xFF) > 0x89) {
                continue;
            }

            int natureIndexPos = toNatureIndex(pos);
            // If two pieces share a square, the higher piece id wins because it is written last.
            posArray[natureIndexPos] = toChessId(piece);
        }
        // Squares that no piece reached become Empty, so the result never holds null.
        for (int i = 0; i < posArray.length; i++) {
            if (null == posArray[i]) {
                posArray[i] = ChessId.Empty;
            }
        }
        return posArray;
    }

    /**
     * 将象棋棋子ID转成界面显示的对应的棋子ID
     */
    private static ChessId toChessId(byte piece) {
        ChessId chessId;
        // Ids 0 to 15 are Red and 16 to 31 are Black in the same layout shifted by 16; for
        // example, 4 and 20 are the kings. Any other id yields Empty.
        switch (piece) {
            case 20:
                chessId = ChessId.BlackKing;
                break;
            case 17:
            case 23:
                chessId = ChessId.BlackKnight;
                break;
            case 18:
            case 22:
                chessId = ChessId.BlackBishop;
                break;
            case 19:
            case 21:
                chessId = ChessId.BlackAdvisor;
                break;
            case 16:
            case 24:
                chessId = ChessId.BlackRook;
                break;
            case 25:
            case 26:
                chessId = ChessId.BlackCanon;
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                chessId = ChessId.BlackPawn;
                break;
            case 4:
                chessId = ChessId.RedKing;
                break;
            case 1:
            case 7:
                chessId = ChessId.RedKnight;
                break;
            case 2:
            case 6:
                chessId = ChessId.RedBishop;
                break;
            case 3:
            case 5:
                chessId = ChessId.RedAdvisor;
                break;
            case 0:
            case 8:
                chessId = ChessId.RedRook;
                break;
            case 9:
            case 10:
                chessId = ChessId.RedCanon;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                chessId = ChessId.RedPawn;
                break;
            default:
                chessId = ChessId.Empty;
        }
        return chessId;
    }

}
