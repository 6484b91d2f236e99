/*
 * Splits a path that reaches into a zip archive at the first ".zip/", matched without regard to
 * case. The part before the slash is the archive's own path, and the part after it is the entry
 * path. parse returns null when the mark is absent, for example for a bare "/sdcard/a.zip" with no
 * slash after it.
 */
package com.quadalio.chessroad.manual;

/**
 * zip文件内容路径，如 /sdcard/a.zip/folder/b.pgn，
 * 分为zip文件路径（/sdcard/a.zip）与其中的实体路径（folder/b.pgn）。
 */
public class ZipContentPath {
	private static final String ZIP_MARK = ".zip/";

	private String fileName;
	private String contentPath;

	private ZipContentPath(String fileName, String contentPath) {
		this.fileName = fileName;
		this.contentPath = contentPath;
	}

	/**
	 * 解析路径，不是zip文件内容路径时返回null
	 */
	public static ZipContentPath parse(String path) {
		// The lowercased copy is only used to find the mark; both substrings are taken from the
		// original path and keep its case.
		int pos = path.toLowerCase().indexOf(ZIP_MARK);
		if (pos < 0) {
			return null;
		}

		int end = pos + ZIP_MARK.length();
		// Example: for "/sdcard/a.zip/folder/b.pgn", pos is 9 and end is 14, which gives
		// "/sdcard/a.zip" (end - 1 leaves out the slash) and "folder/b.pgn".
		return new ZipContentPath(path.substring(0, end - 1), path.substring(end));
	}

	// zip文件的路径
	public String getFileName() {
		return fileName;
	}

	// zip文件中实体的路径，zip文件顶层时为空
	public String getContentPath() {
		return contentPath;
	}
}
