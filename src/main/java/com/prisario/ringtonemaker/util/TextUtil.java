package com.prisario.ringtonemaker.util;

public class TextUtil {
	/**
	 * Returns the second-to-last segment, e.g. "/sdcard/Music/a.mp3" gives "Music". A null, empty
	 * or single-segment path throws.
	 */
	public static String getFolderName(String path) {
		String[] tmpPaths = null;
		if (path != null && !"".equals(path)) {
			tmpPaths = path.split("/");
		}
		return tmpPaths[tmpPaths.length - 2];
	}

	public static String getFolderPath(String path) {
		String name = getFolderName(path);
		String[] tmpPaths = null;
		if (path != null && !"".equals(path)) {
			// Keeps the text before the last "/name/", so "/sdcard/Music/a.mp3" gives "/sdcard/Music/"
			// and "/sdcard/Music/Music/a.mp3" gives "/sdcard/Music/Music/".
			tmpPaths = new String[] { path.substring(0, path.lastIndexOf("/" + name + "/") + 1) };
		}
		return tmpPaths[0] + name + "/";
	}
}
