// Stand-in for the outside com.lb.library utility library: file name helpers.
package com.lb.library;

import java.io.File;

public class FileUtil {

	/**
	 * The file name without folder and extension, e.g. "/a/b/song.mp3" gives "song".
	 */
	public static String getFileName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * The extension of the file name, e.g. "mp3", or ".mp3" with withDot; "" when there is none.
	 */
	public static String getFileExtension(String path, boolean withDot) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return "";
		return name.substring(withDot ? dot : dot + 1);
	}

	/**
	 * Whether a file is there; false for null.
	 */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}
}
