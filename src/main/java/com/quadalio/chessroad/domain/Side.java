/*
 * Names the side in a game, with a third value, Unknown, for which both isRed and isBlack are
 * false.
 */
package com.quadalio.chessroad.domain;

/**
 * 对局的一方
 */
public enum Side {
	Red, Black, Unknown;
	
	public boolean isRed() {
		return this == Red;
	}
	
	public boolean isBlack() {
		return this == Black;
	}
}
