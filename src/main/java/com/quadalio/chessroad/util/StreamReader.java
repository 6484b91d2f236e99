/*
 * Adapts an InputStream to XReader and keeps a count of consumed bytes in pos, which getPosition
 * reports. isEnd always throws, so callers must know how many bytes to read or use readBytesAll.
 */
package com.quadalio.chessroad.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取器
 */
public class StreamReader extends XReader {

	public static final String HasNoData = "Has No Data.";
	
	private InputStream stream;

	private int pos;

	public StreamReader(InputStream stream) {
		this.stream = stream;
	}

	@Override
	public int getPosition() {
		return pos;
	}

	@Override
	public boolean isEnd() {
		// 流没有操作，不支持
		throw new RuntimeException("Not Support this Method.");
	}

	@Override
	public void readBytes(byte[] bytes, int len) {
		int curpos = 0;
		// InputStream.read may return fewer bytes than asked, so keep reading until len bytes are
		// filled; reaching end of stream first throws HasNoData.
		while (curpos < len) {
			try {
				int readlen = stream.read(bytes, curpos, len - curpos);
				if (readlen == -1) {
					throw new RuntimeException(HasNoData);
				}
				curpos += readlen;
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		pos += len;

	}

	@Override
	public byte[] readBytesAll() {
		byte[] temp = new byte[1024];
		int curpos = 0;
		while (true) {
			int rlen;
			try {
				rlen = stream.read(temp, curpos, temp.length - curpos);
				if (rlen == -1) {
					byte[] ret = new byte[curpos];
					System.arraycopy(temp, 0, ret, 0, curpos);
					pos += curpos;
					return ret;
				}
				curpos += rlen;
				// When the buffer fills, grow it by 1024 bytes: after 1024 bytes it becomes 2048,
				// so the next read always has room.
				if (curpos == temp.length) {
					byte[] newTemp = new byte[curpos + 1024];
					System.arraycopy(temp, 0, newTemp, 0, curpos);
					temp = newTemp;
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
