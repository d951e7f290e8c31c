// Stand-in for an obfuscated outside call (mcaj.t.t.d1.qd2): what it did is unknown, so it does nothing.
package mcaj.t.t;

import android.app.Activity;

public class d1 {

	public static void qd2(Activity activity) {
	}
}
