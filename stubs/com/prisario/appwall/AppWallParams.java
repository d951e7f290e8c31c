// Stand-in for the outside com.prisario.appwall app-store library's parameters.
package com.prisario.appwall;

public class AppWallParams {

	private boolean autoSkip;
	private int target;

	public AppWallParams setAutoSkip(boolean autoSkip) {
		this.autoSkip = autoSkip;
		return this;
	}

	public AppWallParams setTarget(int target) {
		this.target = target;
		return this;
	}
}
