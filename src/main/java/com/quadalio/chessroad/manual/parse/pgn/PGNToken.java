/*
 * Holds one token from the PGN reader: a type plus the raw bytes collected so far, which are
 * decoded as GBK only when the content is read.
 */
package com.quadalio.chessroad.manual.parse.pgn;

import java.io.UnsupportedEncodingException;

public class PGNToken {

    /**
     * Token类型
     */
    public static enum Type{
        Unknown,
        Label,
        Index,
        Step,
        Comment,
        Variant,
        Result
    }

    public static final int MAX_CONTENT_LENGTH = 32;

    private Type type = Type.Unknown;
    private int contentLength;
    private byte[] buffer = new byte[MAX_CONTENT_LENGTH];

    /**
     * A token with no bytes is invalid even when typed, so addVariant drops it.
     */
    public boolean isValid(){
        return type != Type.Unknown && contentLength > 0;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * When the buffer is full it grows by half: 32 bytes, then 48, then 72. Only the low eight
     * bits of b are kept.
     */
    public void addByte(int b) {
        int maxLength = buffer.length;
        if(contentLength == maxLength){
            byte[] tmp = new byte[(int) (maxLength * 1.5)];
            System.arraycopy(buffer, 0, tmp, 0, maxLength);
            buffer = tmp;
        }

        buffer[contentLength++] = (byte) b;
    }

    /**
     * Decodes only the filled bytes. If GBK is unsupported, an empty string is returned.
     */
    public String getContent(){
        String s = "";
        try {
            s = new String(buffer, 0, contentLength, "GBK");
        }catch (UnsupportedEncodingException e){

        }

        return s;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("PGNToken");
        sb.append("{type=").append(type);
        sb.append(",content=").append(getContent());
        sb.append('}');
        return sb.toString();
    }
}
