/*
 * Read-only view of one game record: its players, title, starting board, comments and move tree.
 */
package com.quadalio.chessroad.manual.parse.face;

import com.quadalio.chessroad.manual.parse.tree.ChessTree;

//棋谱
public interface Manual {

    String getTitle();
    String getRedPlayer();
    String getBlackPlayer();
    byte[] getBoard();
    String getInfo();
    String getComment();
    ChessTree getTree();

}
