/*
 * Subclasses supply raw reads (filling an array, reading everything, position, end check), and
 * this class builds typed values on top. Each fixed-width read goes through readBytes(int) and
 * combines unsigned bytes from getByte. Plain methods decode big-endian, W variants little-endian,
 * and readString decodes GBK text.
 */
package com.quadalio.chessroad.util;

import java.io.UnsupportedEncodingException;

/**
 * 读取器
 */
public abstract class XReader {

	/**
	 * 获取当前位置
	 */
	public abstract int getPosition();
	
	/**
	 * 判断是否已读完
	 */
	public abstract boolean isEnd();

	// ---------------------------------------------------------------------------
	// 二进制方法
	// ---------------------------------------------------------------------------
	public byte readByte() {
		byte[] bytes = readBytes(1);
		return bytes[0];
	}

	public short readShort() {
		byte[] bytes = readBytes(2);
		// Big-endian: bytes 0x12,0x34 give 0x1234. A first byte of 0x80 or more pushes the sum
		// past the short range, and the cast wraps it back to the signed value.
		return (short) ((XReader.getByte(bytes, 0) << 8) + (XReader.getByte(bytes, 1)));
	}

	public int readInt() {
		byte[] bytes = readBytes(4);
		return (XReader.getByte(bytes, 0) << 24) + (XReader.getByte(bytes, 1) << 16) + (XReader.getByte(bytes, 2) << 8) + (XReader.getByte(bytes, 3));
	}

	public long readLong() {
		byte[] bytes = readBytes(8);
		// The top four bytes are cast to long before shifting, because an int shift by 32 or more
		// uses the count modulo 32.
		return ((long) XReader.getByte(bytes, 0) << 56) + ((long) XReader.getByte(bytes, 1) << 48) + ((long) XReader.getByte(bytes, 2) << 40) + ((long) XReader.getByte(bytes, 3) << 32) + ((long) XReader.getByte(bytes, 4) << 24) + (XReader.getByte(bytes, 5) << 16) + (XReader.getByte(bytes, 6) << 8) + (XReader.getByte(bytes, 7));
	}

	public short readShortW() {
		byte[] bytes = readBytes(2);
		return (short) ((XReader.getByte(bytes, 1) << 8) + (XReader.getByte(bytes, 0)));
	}

	public int readIntW() {
		byte[] bytes = readBytes(4);
		return (XReader.getByte(bytes, 3) << 24) + (XReader.getByte(bytes, 2) << 16) + (XReader.getByte(bytes, 1) << 8) + (XReader.getByte(bytes, 0));
	}

	public long readLongW() {
		byte[] bytes = readBytes(8);
		return ((long) XReader.getByte(bytes, 7) << 56) + ((long) XReader.getByte(bytes, 6) << 48) + ((long) XReader.getByte(bytes, 5) << 40) + ((long) XReader.getByte(bytes, 4) << 32) + ((long) XReader.getByte(bytes, 3) << 24) + (XReader.getByte(bytes, 2) << 16) + (XReader.getByte(bytes, 1) << 8) + (XReader.getByte(bytes, 0));
	}

	/**
	 * 以无符号整数返回指定位置的字节
	 */
	public static int getByte(byte[] bytes, int index) {
		// Masking with 0xFF turns byte -1 into 255, so sign extension does not corrupt the shifted
		// sums.
		return bytes[index] & 0xFF;
	}

	public abstract void readBytes(byte[] bs, int length);

	public void readBytes(byte[] bs) {
		readBytes(bs, bs.length);
	}

	public byte[] readBytes(int length) {
		byte[] bs = new byte[length];
		readBytes(bs);
		return bs;
	}

	public abstract byte[] readBytesAll();

	// ---------------------------------------------------------------------------
	// 字符串处理
	// ---------------------------------------------------------------------------
	public String readString(int length) {
		byte[] buff = readBytes(length);
		int index = length;
		// Text stops at the first zero byte, so a zero-padded field yields only the characters
		// before the padding. All length bytes are still consumed.
		for (int d = 0; d < length; d++) {
			if (buff[d] == 0) {
				index = d;
				break;
			}
		}
		String name = "";
		try {
			name = new String(buff, 0, index, "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return name;
	}
}
