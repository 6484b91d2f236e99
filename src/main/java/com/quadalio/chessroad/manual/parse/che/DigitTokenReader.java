/*
 * Copies all remaining bytes from the given reader up front, then hands out decimal integers
 * separated by single spaces.
 */
package com.quadalio.chessroad.manual.parse.che;

import com.quadalio.chessroad.util.BytesReader;
import com.quadalio.chessroad.util.XReader;

public class DigitTokenReader {
	private XReader reader;

	public DigitTokenReader(XReader reader) {
		this.reader = new BytesReader(reader.readBytesAll());
	}

	/**
	 * Only a space ends a token, so a line break or a doubled space ends up inside a token or
	 * gives an empty one, and parseInt then throws NumberFormatException.
	 */
	public int readToken() {
		StringBuffer sb = new StringBuffer();
		while (!reader.isEnd()) {
			byte c = reader.readByte();
			if (c == ' ')
				break;
			sb.append((char) c);
		}
		return Integer.parseInt(sb.toString());
	}

	/**
	 * Skipped tokens are still parsed, so they must be valid integers too.
	 */
	public void skipToken() {
		readToken();
	}
}
