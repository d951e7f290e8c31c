// Stand-in for the outside com.prisario.appwall app-store library: keeps its parameters, shows nothing.
package com.prisario.appwall;

import android.content.Context;

public class AppWallConfig {

	private static AppWallParams sParams;

	public static void init(Context context, AppWallParams params) {
		sParams = params;
	}
}
