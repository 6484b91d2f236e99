/*
 * Reads a keyed byte stream: every read subtracts a key byte chosen by the absolute stream
 * position modulo 32. The source is buffered in memory as a BytesReader, and setKeyBytes builds
 * the 32-byte key from the fixed key string and four key bytes. The header, node part, comment
 * size and comment readers all go through read, so the key must be set before the bytes it should
 * decode are read.
 */
package com.quadalio.chessroad.manual.parse.xqf;

import com.quadalio.chessroad.util.BytesReader;
import com.quadalio.chessroad.util.XReader;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class XQFStream {

	public static final String F32KeyString = "[(C) Copyright Mr. Bai Jinhong.]";

	private byte[] f32Keys;
	private XReader reader;

	public XQFStream(XReader reader) {
		this.f32Keys = new byte[32];
		if (reader instanceof BytesReader) {
			this.reader = reader;
		} else {
			this.reader = new BytesReader(reader.readBytesAll());
		}
	}

	public boolean isEnd() {
		return this.reader.isEnd();
	}

	public void setKeyBytes(byte[] keyBytes) {
		char f32KeyChars[] = F32KeyString.toCharArray();
		for (int i = 0; i < f32KeyChars.length; i++) {
			// Each key-string character is masked with one of four key bytes in turn (i % 4), so
			// keyBytes needs at least four entries.
			this.f32Keys[i] = (byte)(f32KeyChars[i] & (keyBytes[i % 4]));
		}
	}

	public XQFHeader readHeader() {
		byte[] headerBytes = read(XQFHeader.FIX_LENGTH);
		return new XQFHeader(new BytesReader(headerBytes));
	}

	public StoreNode readNodePart() {
		byte[] nodePartBytes = read(4);
		StoreNode storeNode = new StoreNode();
		storeNode.loadWithoutRemarkSize(new BytesReader(nodePartBytes));
		return storeNode;
	}

	public int readNodeCommentSize() {
		byte[] commentSizeBytes = read(4);
		return new BytesReader(commentSizeBytes).readIntW();
	}

	public String readComment(int remarkSize) {
		String comment = "";
		ByteArrayOutputStream commentBytes = new ByteArrayOutputStream();
		// The chunk is capped at 4096 bytes; a negative size gives an empty chunk, skips the loop
		// and returns an empty comment.
		byte[] chunk = new byte[Math.min(Math.max(remarkSize, 0), 4096)];
		int remaining = remarkSize;
		while (remaining > 0 && !isEnd()) {
			int length = Math.min(remaining, chunk.length);
			read(chunk, length);
			commentBytes.write(chunk, 0, length);
			remaining -= length;
		}
		try {
			// If the GBK charset is unsupported, the empty string is returned.
			comment = commentBytes.toString("GBK");
		} catch (UnsupportedEncodingException e) {
			// Ignore.
		}
		return comment;
	}

	public void read(byte[] buffer, int length) {
		// The position is taken before reading, so the key offset follows the stream position
		// rather than the buffer index.
		int pos = reader.getPosition();
		reader.readBytes(buffer, length);
		for (int index = 0; index < length; index++) {
			buffer[index] -= this.f32Keys[pos % 32];
			pos ++;
		}
	}

	public void read(byte[] buffer) {
		read(buffer, buffer.length);
	}

	public byte[] read(int length) {
		byte[] buffer = new byte[length];
		read(buffer);
		return buffer;
	}

}
