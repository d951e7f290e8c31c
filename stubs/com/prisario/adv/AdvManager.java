// Stand-in for the outside com.prisario.adv ad library: keeps its configuration and shows no ads.
package com.prisario.adv;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

public class AdvManager {

	private static AdvManager instance;
	private AdvConfigure mConfigure;

	public static AdvManager getInstance() {
		if (instance == null)
			instance = new AdvManager();
		return instance;
	}

	public void init(Context context, AdvConfigure configure) {
		mConfigure = configure;
	}

	public boolean isInterstitialAdvLoaded() {
		return false;
	}

	public boolean isEnterAdvExcuted() {
		return false;
	}

	public void showInterstitialAdv(Activity activity, boolean b) {
	}

	public void showBannerAdv(ViewGroup layout, AdListener listener) {
	}

	public void onCreateLoading(Activity activity, int layoutId, int time) {
	}

	/**
	 * The exit prompt is turned off (setShowRemindButton(false)), so the exit runs at once.
	 */
	public void onExit(Activity activity, Runnable runnable) {
		runnable.run();
	}
}
