package com.quadalio.chessroad.domain;

/**
 * 一步棋，from/to 为棋盘下标（row * 9 + col，第 0 行是黑方底线）
 */
public class Step {
	public int from;
	public int to;
	public int fx, fy, tx, ty;
	
	private boolean captured;
	
	public Step(int from, int to) {
		this.from = from;
		this.to = to;
		fx = from % 9;
		fy = from / 9;
		tx = to % 9;
		ty = to / 9;
	}
	
	/**
	 * 引擎的着法，如 "h2e2"：列 a-i 为 0-8，第 r 线为第 9-r 行
	 */
	public Step(String move) {
		this((9 - (move.charAt(1) - '0')) * 9 + move.charAt(0) - 'a', 
				(9 - (move.charAt(3) - '0')) * 9 + move.charAt(2) - 'a');
	}
	
	public boolean isCaptured() {
		return captured;
	}
	
	void setCaptured(boolean captured) {
		this.captured = captured;
	}
}
