package com.prisario.ringtonemaker.mode.scan;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanUtil {

	/**
	 * Roots of the mounted storages: the primary external storage first, then the root of every
	 * other volume the context has an app folder on, e.g. "/storage/1234-5678" for
	 * "/storage/1234-5678/Android/data/<package>/files". Each root appears once.
	 */
	public static List<String> getAndroidAllPaths(Context context) {
		List<String> paths = new ArrayList<String>();
		paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		// An entry is null when its volume is not mounted.
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir == null)
				continue;
			String path = dir.getAbsolutePath();
			int index = path.indexOf("/Android/data");
			if (index > 0 && !paths.contains(path.substring(0, index)))
				paths.add(path.substring(0, index));
		}
		return paths;
	}

	/**
	 * True for a file or folder that exists, can be read and is not hidden.
	 */
	public static boolean isValid(File file) {
		return file.exists() && file.canRead() && !file.isHidden();
	}
}
