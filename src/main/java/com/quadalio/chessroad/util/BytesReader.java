/*
 * Serves reads from an in-memory byte array through a cursor that readBytes advances and seekTo
 * sets. isEnd reports when the cursor reaches the array's length.
 */
package com.quadalio.chessroad.util;

public class BytesReader extends XReader {
    public static final String HasNoData = "Has No Data.";

    private byte[] data;
    private int pos;

    public BytesReader(byte[] data) {
        this.data = data;
    }

    @Override
    public void readBytes(byte[] buffer, int length) {
        // If fewer than length bytes remain, this throws IndexOutOfBoundsException and leaves pos
        // unchanged.
        System.arraycopy(data, pos, buffer, 0, length);
        pos += length;
    }

    @Override
    public byte[] readBytesAll() {
        byte[] buffer = new byte[data.length-pos];
        this.readBytes(buffer);
        return buffer;
    }

    @Override
    public int getPosition() {
        return pos;
    }

    @Override
    public boolean isEnd() {
        return pos >= data.length;
    }

    public void seekTo(int pos) {
        // Seeking to data.length is rejected even though isEnd holds there, and an empty array
        // rejects every position.
        if (pos <= -1 || pos >= data.length) {
            throw new RuntimeException("Bad seekTo index.");
        }
        this.pos = pos;
    }
}
