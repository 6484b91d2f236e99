/*
 * Creates missing directory chains, and deletes a file or a directory, removing a directory's
 * contents depth first before the directory itself.
 */
package com.quadalio.chessroad.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileIO {

	/**
	 * 目录不存在时创建（含上级目录）
	 */
	public static void ensureDirExists(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 删除文件；目录连同其中内容一起删除
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
