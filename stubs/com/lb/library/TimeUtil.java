// Stand-in for the outside com.lb.library utility library: time formatting.
package com.lb.library;

import java.util.Locale;

public class TimeUtil {

	/**
	 * Milliseconds as "mm:ss", e.g. 75000 gives "01:15".
	 */
	public static String timeFormat(long ms) {
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
