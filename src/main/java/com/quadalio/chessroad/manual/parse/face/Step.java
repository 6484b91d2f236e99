/*
 * One move: its number, its from and to squares, its text and its comment.
 */
package com.quadalio.chessroad.manual.parse.face;

public interface Step {
	int getIndex();
	byte getFrom();
	byte getTo();
	String getStepDesc();
	String getComment();
}
