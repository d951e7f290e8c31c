// Stand-in for the outside Google Mobile Ads AdListener: no ads are loaded, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
