// Stand-in for the outside com.prisario.adv ad library's configuration: each setter keeps its value.
package com.prisario.adv;

/**
 * Each setter stores its argument and returns the same object, so calls chain; this class has no
 * getters, so nothing here reads the stored values back.
 */
public class AdvConfigure {

	private boolean advEnabled;
	private boolean showRemindButton;
	private float rateProbability;
	private boolean startAdvRepeatEnabled;
	private boolean interstitialFirstShow;
	private boolean interstitialRepeatLoadAllowed;
	private boolean interstitialFirstRepeatLoadAllowed;
	private boolean rectFirstShow;
	private boolean awaysShowEnterAdv;

	public AdvConfigure setAdvEnabled(boolean advEnabled) {
		this.advEnabled = advEnabled;
		return this;
	}

	public AdvConfigure setShowRemindButton(boolean showRemindButton) {
		this.showRemindButton = showRemindButton;
		return this;
	}

	public AdvConfigure setRateProbability(float rateProbability) {
		this.rateProbability = rateProbability;
		return this;
	}

	public AdvConfigure setStartAdvRepeatEnabled(boolean startAdvRepeatEnabled) {
		this.startAdvRepeatEnabled = startAdvRepeatEnabled;
		return this;
	}

	public AdvConfigure setInterstitialFirstShow(boolean interstitialFirstShow) {
		this.interstitialFirstShow = interstitialFirstShow;
		return this;
	}

	public AdvConfigure setInterstitialRepeatLoadAllowed(boolean interstitialRepeatLoadAllowed) {
		this.interstitialRepeatLoadAllowed = interstitialRepeatLoadAllowed;
		return this;
	}

	public AdvConfigure setInterstitialFirstRepeatLoadAllowed(boolean interstitialFirstRepeatLoadAllowed) {
		this.interstitialFirstRepeatLoadAllowed = interstitialFirstRepeatLoadAllowed;
		return this;
	}

	public AdvConfigure setRectFirstShow(boolean rectFirstShow) {
		this.rectFirstShow = rectFirstShow;
		return this;
	}

	public AdvConfigure setAwaysShowEnterAdv(boolean awaysShowEnterAdv) {
		this.awaysShowEnterAdv = awaysShowEnterAdv;
		return this;
	}
}
