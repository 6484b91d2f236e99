/*
 * Holds one CHE move as parsed by CHEFile: piece code, side, from and to coordinates and the step
 * index. getFrom and getTo pack x into the high nibble and y into the low one, then mirror y
 * through CHEPosConvert. getStepDesc hands the whole step to CHEStepDesc. Comments are not stored,
 * so getComment always returns an empty string.
 */
package com.quadalio.chessroad.manual.parse.che;

import com.quadalio.chessroad.manual.parse.face.Step;

import java.io.Serializable;

public class CHEStep implements Step, Serializable {
	private static final long serialVersionUID = 1L;

	private int man;

	private int side;

	private int fx;

	private int fy;

	private int tx;

	private int ty;

	private int stepIndex;

	public CHEStep(int man, int side, int fx, int fy, int tx, int ty,
			int stepIndex) {
		this.man = man;
		this.side = side;
		this.fx = fx;
		this.fy = fy;
		this.tx = tx;
		this.ty = ty;
		this.stepIndex = stepIndex;
	}

	public int getFx() {
		return fx;
	}

	public void setFx(int fx) {
		this.fx = fx;
	}

	public int getFy() {
		return fy;
	}

	public void setFy(int fy) {
		this.fy = fy;
	}

	public int getMan() {
		return man;
	}

	public void setMan(int man) {
		this.man = man;
	}

	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public int getStepIndex() {
		return stepIndex;
	}

	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}

	public int getTx() {
		return tx;
	}

	public void setTx(int tx) {
		this.tx = tx;
	}

	public int getTy() {
		return ty;
	}

	public void setTy(int ty) {
		this.ty = ty;
	}

	/**
	 * Returns the same value as getStepIndex.
	 */
	public int getIndex() {
		return stepIndex;
	}

	public String getComment() {
		return "";
	}

	public String getStepDesc() {
		return CHEStepDesc.getStepDesc(this);
	}

	/**
	 * Uses the current fields, so setters change the result; fx=1 and fy=2 pack to 0x12, which
	 * transPos turns into 0x17.
	 */
	public byte getFrom() {
		return CHEPosConvert.transPos((byte) ((fx << 4) + fy));
	}

	public byte getTo() {
		return CHEPosConvert.transPos((byte) ((tx << 4) + ty));
	}
}
