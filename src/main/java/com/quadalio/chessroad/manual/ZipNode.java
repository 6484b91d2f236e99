/*
 * Pairs an open zip archive with one of its entries, so that BrowseNode can take both from one
 * argument.
 */
package com.quadalio.chessroad.manual;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 已打开的zip文件中的一个实体（文件夹或文件）
 */
public class ZipNode {
	private ZipFile zipFile;
	private ZipEntry entry;

	public ZipNode(ZipFile zipFile, ZipEntry entry) {
		this.zipFile = zipFile;
		this.entry = entry;
	}

	public ZipFile getZipFile() {
		return zipFile;
	}

	public ZipEntry getEntry() {
		return entry;
	}
}
