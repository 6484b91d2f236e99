/*
 * Wraps one entry in the file browser: a plain file or folder, the top of an open zip archive, or
 * a folder or file inside that archive. The three constructors decide which of file, zipFile and
 * entry are set. underZip, and whether entry is null, tell the cases apart, and every accessor
 * below branches on them. list walks down one level and getParent walks back up, and the top of a
 * zip leads back to the folder that holds the zip. This lets a browser move through folders and
 * archives in the same way.
 */
package com.quadalio.chessroad.manual;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 文件浏览器中的一个节点：文件系统中的文件或文件夹、zip文件的内部、或zip文件中的文件夹或文件。
 * zip文件中节点的路径为zip文件路径加上"/"和实体路径（见ZipContentPath）。
 */
public class BrowseNode {
	private File file;        // 文件系统中的文件，或节点所在的zip文件
	private ZipFile zipFile;  // zip文件中的节点才有
	private ZipEntry entry;   // zip文件中的文件夹或文件才有，zip文件内部为null

	public BrowseNode(File file) {
		this.file = file;
	}

	// zip文件内部（顶层）
	public BrowseNode(ZipFile zipFile, File zip) {
		this.zipFile = zipFile;
		this.file = zip;
	}

	// zip文件中的文件夹或文件
	public BrowseNode(ZipNode zipNode, File zip) {
		this.zipFile = zipNode.getZipFile();
		this.entry = zipNode.getEntry();
		this.file = zip;
	}

	public String getName() {
		if (entry == null) {
			return file.getName();
		}

		String name = getEntryPath();
		// Example: entry "folder/b.pgn" gives "b.pgn", and entry "folder/sub/" gives "sub".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public String getPath() {
		if (entry == null) {
			return file.getPath();
		}

		// Example: the zip "/sdcard/a.zip" with entry "folder/b.pgn" gives
		// "/sdcard/a.zip/folder/b.pgn", the form that ZipContentPath.parse splits. The top of a
		// zip has a null entry, so it returns the zip's own path.
		return file.getPath() + "/" + getEntryPath();
	}

	public File getFile() {
		return file;
	}

	public boolean isDirectory() {
		if (!underZip()) {
			return file.isDirectory();
		}

		// The top of a zip has no entry and always counts as a folder.
		return entry == null || entry.isDirectory();
	}

	public boolean underZip() {
		return zipFile != null;
	}

	/**
	 * 列出下一级的节点
	 */
	public List<BrowseNode> list() {
		List<BrowseNode> list = new ArrayList<BrowseNode>();
		if (!underZip()) {
			// listFiles returns null when the file is not a readable folder, and that case yields
			// an empty list.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					list.add(new BrowseNode(f));
				}
			}
		} else if (isDirectory()) {
			// At the top of a zip the prefix is empty, so every entry in the archive is a
			// candidate.
			String prefix = (entry == null) ? "" : entry.getName();
			for (Enumeration<ZipEntry> e = zipFile.getEntries(); e.hasMoreElements();) {
				ZipEntry ze = e.nextElement();
				String name = ze.getName();
				// Skips entries outside this folder, and this folder's own entry, whose name
				// equals the prefix.
				if (!name.startsWith(prefix) || name.length() == prefix.length()) {
					continue;
				}

				// 只取直接下级：去掉末尾的"/"后不再含"/"
				String rest = trimSlash(name.substring(prefix.length()));
				// Example with prefix "folder/": "folder/b.pgn" gives "b.pgn" and is kept,
				// "folder/sub/" gives "sub" and is kept, and "folder/sub/c.pgn" gives "sub/c.pgn"
				// and is skipped. Children appear in the archive's entry order.
				if (rest.indexOf('/') < 0) {
					list.add(new BrowseNode(new ZipNode(zipFile, ze), file));
				}
			}
		}

		return list;
	}

	/**
	 * 上一级节点；zip文件内部的上一级为zip文件所在的文件夹
	 */
	public BrowseNode getParent() {
		if (!underZip() || entry == null) {
			// A plain file, or the top of a zip, goes up to the folder that contains it.
			return new BrowseNode(file.getParentFile());
		}

		String path = getEntryPath();
		int pos = path.lastIndexOf('/');
		// An entry at the archive's top level goes up to the zip's top node.
		if (pos < 0) {
			return new BrowseNode(zipFile, file);
		}

		// The parent is looked up by its directory name with the trailing slash, so
		// "folder/sub/c.pgn" looks up "folder/sub/". If the archive has no entry by that name,
		// getEntry returns null and the result acts as the zip's top node.
		ZipEntry parent = zipFile.getEntry(path.substring(0, pos + 1));
		return new BrowseNode(new ZipNode(zipFile, parent), file);
	}

	// 实体路径，文件夹去掉末尾的"/"
	private String getEntryPath() {
		return trimSlash(entry.getName());
	}

	private static String trimSlash(String name) {
		// Drops at most one trailing slash.
		return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
	}
}
