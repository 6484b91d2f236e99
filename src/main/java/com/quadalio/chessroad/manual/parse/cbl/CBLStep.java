/*
 * Stores one CBL move. load reads an index, from and to position bytes and a packed description
 * short, in that order. Comment and side are never read by load and must be set by the caller. The
 * side controls how getStepDesc renders the packed description. getFrom and getTo return the
 * stored bytes unchanged.
 */
package com.quadalio.chessroad.manual.parse.cbl;

import com.quadalio.chessroad.manual.parse.face.Step;
import com.quadalio.chessroad.util.XReader;

import java.io.Serializable;

public class CBLStep implements Step, Serializable {
	private static final long serialVersionUID = 1L;

	private short index;

	private byte orgFrom;

	private byte orgTo;

	private short desc;

	private String comment;

	private boolean redSide;

	/**
	 * Read order is readShortW, two single bytes, then readShort; comment and redSide are left
	 * untouched.
	 */
	public void load(XReader reader) {
		index = reader.readShortW();
		orgFrom = reader.readByte();
		orgTo = reader.readByte();
		desc = reader.readShort();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(short index) {
		this.index = index;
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

	public short getDesc() {
		return desc;
	}

	public void setDesc(short desc) {
		this.desc = desc;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Set redSide first; it defaults to false, which picks black's tables in CBLStepDesc.
	 */
	public String getStepDesc() {
		return CBLStepDesc.getStepDesc(desc, redSide);
	}

	public boolean isRedSide() {
		return redSide;
	}

	public void setRedSide(boolean redSide) {
		this.redSide = redSide;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public byte getFrom() {
		return getOrgFrom();
	}

	public byte getTo() {
		return getOrgTo();
	}
}
