package com.quadalio.chessroad.ui;

/**
 * Receives a tapped board point as row * 9 + column, 0 to 89.
 */
public interface BoardEventListener {
    void onCrossClicked(int placeId);
}
