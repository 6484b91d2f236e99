/*
 * Contract for a collection of chess game records that can be named, described, appended to and
 * read back by position.
 */
package com.quadalio.chessroad.manual.parse.face;

//棋局库名谱库，比如一个pgn文件或一个pgn存储的数据库
public interface Library {
	
	String getName();
	
	String getInfo();
	
	void addManual(Manual manual);
	
	Manual getManual(int index);
	
	int manualCount();

}
