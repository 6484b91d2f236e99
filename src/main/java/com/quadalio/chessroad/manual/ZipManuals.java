/*
 * Tells zip files apart by their extension, and unpacks the built-in manuals zip from the app's
 * assets into a folder under Config.DATA_PATH. needExtractBuildInManuals checks only whether that
 * folder exists. extractBuildInManuals first copies the asset into the cache folder, since the
 * unzip call takes a File, then unzips that copy and deletes it.
 */
package com.quadalio.chessroad.manual;

import android.content.Context;

import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.util.ApacheZipUtils;
import com.quadalio.chessroad.util.FileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * zip棋谱：判断zip文件，并把随程序发布的内置棋谱（assets中的zip）解压到SD卡存储目录。
 */
public class ZipManuals {
	// assets中的内置棋谱压缩包
	public static final String BUILD_IN_MANUALS_ZIP = "build_in_manuals.zip";
	// 内置棋谱解压到存储目录下的文件夹
	public static final String BUILD_IN_MANUALS_DIR = "build_in_manuals";

	private static final int BUFFER_SIZE = 2 * 1024;

	public static boolean isZip(String name) {
		return name.toLowerCase().endsWith(".zip");
	}

	/**
	 * 内置棋谱尚未解压时返回true
	 */
	public static boolean needExtractBuildInManuals(Context context) {
		// Only the folder's existence is checked, not its contents.
		return !new File(Config.DATA_PATH, BUILD_IN_MANUALS_DIR).exists();
	}

	/**
	 * 把assets中的内置棋谱复制为临时文件，再解压到存储目录
	 */
	public static void extractBuildInManuals(Context context) {
		File temp = new File(context.getCacheDir(), BUILD_IN_MANUALS_ZIP);
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getAssets().open(BUILD_IN_MANUALS_ZIP);
			os = new FileOutputStream(temp);
			byte[] buf = new byte[BUFFER_SIZE];
			int c;
			while ((c = is.read(buf)) != -1) {
				os.write(buf, 0, c);
			}
		} catch (IOException e) {
			// A failed copy becomes an unchecked exception, so the unzip step never runs.
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					// Close errors are swallowed so that both streams always get a close attempt.
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}

		File dest = new File(Config.DATA_PATH, BUILD_IN_MANUALS_DIR);
		// The destination folder is created before unzipping into it.
		FileIO.ensureDirExists(dest);
		ApacheZipUtils.unzip(temp, dest.getPath());
		// The temporary copy is removed only when unzip returns normally.
		temp.delete();
	}
}
