/*
 * Measures a file or whole directory tree and formats the size, and deletes files or trees
 * recursively.
 */
package com.elralio.framework.utils;

import java.io.File;
import java.text.DecimalFormat;

public class IoUtils {

	/** 目录(或文件)大小, 如 1.25MB */
	public static String getDirSizeStr(File file) {
		long size = getSize(file);
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1536 bytes gives "1.50KB", 1310720 bytes gives "1.25MB", and 500 bytes gives
		// "500B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024.0)) + "MB";
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, and such a directory then counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		// For a plain file listFiles returns null, so the file is deleted directly. A directory's
		// children go first because File.delete fails on a directory that is not empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
