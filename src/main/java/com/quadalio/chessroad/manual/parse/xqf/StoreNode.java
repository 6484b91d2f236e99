/*
 * Holds one move record from an XQF stream: four bytes read in a fixed order plus a comment
 * attached later. The bytes are kept as read; XQFFile.readNode rewrites childTag, and
 * XQFFile.loadStep subtracts offsets and keys from from and to. The remark length is not read
 * here, because whether it is present depends on the version and tag.
 */
package com.quadalio.chessroad.manual.parse.xqf;

import com.quadalio.chessroad.util.XReader;

/**
 * 存储信息节点
 */
public class StoreNode {
    private byte from;
    private byte to;
    private byte childTag;
    private byte reserved;
    /**
     * Empty by default, so a node with no remark gives "" rather than null.
     */
    private String comment = "";//注解

    public StoreNode() {
    }

    /**
     * 不读出注解数据（注解字节数由用户单独读）
     * @param xReader 数据读取器
     */

    public void loadWithoutRemarkSize(final XReader xReader) {
        //4个字节存储
        this.from = xReader.readByte();
        // The read order must match the stored layout: from, to, childTag, reserved.
        this.to = xReader.readByte();
        this.childTag = xReader.readByte();
        this.reserved = xReader.readByte();
    }

    public byte getFrom() {
        return from;
    }

    public void setFrom(byte from) {
        this.from = from;
    }

    public byte getTo() {
        return to;
    }

    public void setTo(byte to) {
        this.to = to;
    }

    public byte getChildTag() {
        return childTag;
    }

    public void setChildTag(byte childTag) {
        this.childTag = childTag;
    }

    public byte getReserved() {
        return reserved;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
