// Stand-in for the outside com.lb.library utility library: logging.
package com.lb.library;

import android.util.Log;

public class L {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
