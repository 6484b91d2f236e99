/*
 * Represents one move in a record's move tree. It keeps the raw from and to squares as read and
 * converts them through XQFPosConvert only when getFrom or getTo is called, along with the board
 * after the move, its comment and its description. Steps link through lastStep and through left
 * and right parent and child references, which the four-argument constructor wires in both
 * directions. childTag separately records, as bit flags, which children the file says exist.
 */
package com.quadalio.chessroad.manual.parse.xqf;

import com.quadalio.chessroad.manual.parse.face.Step;

import java.io.Serializable;

public class XQFStep implements Step, Serializable {

	/** uid */
	private static final long serialVersionUID = 1L;

	/** 初始的棋局 */
	public static byte[] INIT_BOARD = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/** 前一步 */
	private XQFStep lastStep;

	/** 步数 */
	private int stepNo;
	/** 步的描述 */
	private String stepDesc = "";
	/** 评论 */
	private String comment = "";
	/** 起始位置，文件中未经转换的位置 */
	private byte orgFrom;
	/** 终点位置，文件中未经转换的位置 */
	private byte orgTo;
	/** 当前局面 */
	private byte[] board = new byte[INIT_BOARD.length];
	/** 左边的父分支 */
	private XQFStep leftParent;
	/** 右边的父分支 */
	private XQFStep rightParent;
	/** 右边的子分支 */
	private XQFStep rightChild;
	/** 左边的子分支 */
	private XQFStep leftChild;
	/** 子节点标记，定义如下： 0x80：有左子； 0x40：有右子。 */
	private int childTag;

	public XQFStep() {

	}

	/**
	 * Copies lastBoard into this step's own array, so later changes to either array do not reach
	 * the other, and a lastBoard longer than 32 bytes throws. A left parent gains this step as its
	 * rightChild and a right parent gains it as its leftChild, replacing any child already set
	 * there.
	 */
	public XQFStep(byte[] lastBoard, XQFStep ls, XQFStep lp, XQFStep rp) {
		System.arraycopy(lastBoard, 0, this.board, 0, lastBoard.length);
		this.lastStep = ls;
		this.leftParent = lp;
		this.rightParent = rp;
		if (lp != null) {
			lp.rightChild = this;
		}
		if (rp != null) {
			rp.leftChild = this;
		}
	}

	/**
	 * 返回是否存在左子节点
	 * 
	 * @return 是否存在左子节点
	 */
	public boolean hasLeftChild() {
		return (childTag & 0x80) != 0;
	}

	/**
	 * 返回是否存在右子节点
	 * 
	 * @return 是否存在右子节点
	 */
	public boolean hasRightChild() {
		return (childTag & 0x40) != 0;
	}

	public void setLeftChild(XQFStep leftChild) {
		this.leftChild = leftChild;
	}

	public XQFStep getLeftChild() {
		return leftChild;
	}

	public void setRightChild(XQFStep rightChild) {
		this.rightChild = rightChild;
	}

	public XQFStep getRightChild() {
		return rightChild;
	}

	public int getStepNo() {
		return stepNo;
	}

	public void setStepNo(int stepNo) {
		this.stepNo = stepNo;
	}

	@Override
	public String getStepDesc() {
		return stepDesc;
	}
	
	@Override
	public byte getFrom(){
		// Converts on every call; orgFrom itself keeps the file encoding.
		return XQFPosConvert.transPos(orgFrom);
	}
	
	@Override
	public byte getTo(){
		return XQFPosConvert.transPos(orgTo);
	}

	public void setStepDesc(String stepDesc) {
		this.stepDesc = stepDesc;
	}

	public byte getOrgFrom() {
		return orgFrom;
	}

	public void setOrgFrom(byte orgFrom) {
		this.orgFrom = orgFrom;
	}

	public byte getOrgTo() {
		return orgTo;
	}

	public void setOrgTo(byte orgTo) {
		this.orgTo = orgTo;
	}

	public byte[] getBoard() {
		return board;
	}

	public void setBoard(byte[] board) {
		// Unlike the constructor, this stores the given array itself rather than a copy.
		this.board = board;
	}

	@Override
	public int getIndex() {
		return this.getStepNo();
	}

	@Override
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		// Turns CRLF line breaks into LF; a null comment throws NullPointerException.
		this.comment = comment.replaceAll("\r\n", "\n");
	}

	public XQFStep getLastStep() {
		return lastStep;
	}

	public void setLastStep(XQFStep lastStep) {
		this.lastStep = lastStep;
	}

	public XQFStep getLeftParent() {
		return leftParent;
	}

	public void setLeftParent(XQFStep leftParent) {
		this.leftParent = leftParent;
	}

	public XQFStep getRightParent() {
		return rightParent;
	}

	public void setRightParent(XQFStep rightParent) {
		this.rightParent = rightParent;
	}

	public int getChildTag() {
		return childTag;
	}

	public void setChildTag(int childTag) {
		this.childTag = childTag;
	}

}
