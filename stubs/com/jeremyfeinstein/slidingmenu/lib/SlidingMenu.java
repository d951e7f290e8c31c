// Stand-in for the outside SlidingMenu library (com.jeremyfeinstein.slidingmenu): a left menu shown beside the content, without dragging.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Takes over the activity's content view: the menu container lies behind the content, and
 * showMenu moves the content right by the menu width so that behindOffset pixels of it stay in
 * view.
 */
public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private FrameLayout mMenu;
	private View mContent;
	private int mMenuWidth;

	private int mMode = LEFT;
	private float mFadeDegree;
	private int mTouchModeAbove;

	/**
	 * Must run after setContentView: the layout set there becomes this menu's content.
	 */
	public SlidingMenu(Activity activity, int slideStyle) {
		super(activity);
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = frame.getChildAt(0);
		frame.removeView(mContent);
		mMenuWidth = activity.getResources().getDisplayMetrics().widthPixels;
		mMenu = new FrameLayout(activity);
		mMenu.setVisibility(GONE);
		addView(mMenu, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT));
		addView(mContent);
		frame.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the layout into the menu container.
	 */
	public void setMenu(int layoutId) {
		LayoutInflater.from(getContext()).inflate(layoutId, mMenu);
	}

	/**
	 * Leaves offset pixels of the content in view while the menu shows; the menu takes the rest
	 * of the screen width.
	 */
	public void setBehindOffset(int offset) {
		mMenuWidth = getResources().getDisplayMetrics().widthPixels - offset;
		mMenu.getLayoutParams().width = mMenuWidth;
		mMenu.requestLayout();
		if (isMenuShowing())
			mContent.setTranslationX(mMenuWidth);
	}

	public void showMenu() {
		mMenu.setVisibility(VISIBLE);
		mContent.setTranslationX(mMenuWidth);
	}

	public void showContent() {
		mMenu.setVisibility(GONE);
		mContent.setTranslationX(0);
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == VISIBLE;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}
}
