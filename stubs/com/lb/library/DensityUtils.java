// Stand-in for the outside com.lb.library utility library: density conversion.
package com.lb.library;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp converted to whole pixels, rounded.
	 */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
