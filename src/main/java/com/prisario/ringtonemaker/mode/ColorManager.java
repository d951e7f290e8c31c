/*
 * Holds the current skin color, seeded from saved preferences in init, and pushes every change to
 * registered listeners. setSkinColor maps a position in the resource color array to a color, saves
 * it and notifies listeners; getSkinColorIndex does the reverse lookup. init must run before the
 * resource-based methods, because mContext is null until then.
 */
package com.prisario.ringtonemaker.mode;

import android.content.Context;

import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.view.skin.OnColorChangedListener;

import java.util.ArrayList;
import java.util.List;

import tool.music.ringtonemaker.R;

public class ColorManager {
	public static final int DEFAULT_COLOR = 0xff15c15b;
	private static ColorManager instance;
	private final List<OnColorChangedListener> listeners = new ArrayList<OnColorChangedListener>();
	private int mCurrentColor = DEFAULT_COLOR;

	private Context mContext;

	public static ColorManager getInstance() {
		if (instance == null)
			instance = new ColorManager();
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mCurrentColor = MyApplication.mPreference.getSkinColorValue(); 
	}

	public int getCurrentColor() {
		return mCurrentColor;
	}

	public void notifyColorChanged(int color) {
		// Setting the same color again calls no listener.
		if (mCurrentColor == color)
			return;
		this.mCurrentColor = color;
		for (OnColorChangedListener listener : listeners) {
			if (listener != null)
				listener.onColorChanged(color);
		}
	}

	public void addListener(OnColorChangedListener listener) {
		// A new listener is given the current color at once, so it can paint before any change;
		// null and already-registered listeners are ignored.
		if (!listeners.contains(listener) && listener != null) {
			listener.onColorChanged(mCurrentColor);
			listeners.add(listener);
		}

	}

	public void removeListener(OnColorChangedListener listener) {
		listeners.remove(listener);
	}
	
	public int[] getSkinColor() {
		return mContext.getResources().getIntArray(R.array.default_color_array);
	}
	
	public void setSkinColor(int position) {
		int[] colorArr = getSkinColor();
		// position must lie within the array, otherwise ArrayIndexOutOfBoundsException is thrown
		// before anything is saved.
		MyApplication.mPreference.setSkinColorValue(colorArr[position]);
		notifyColorChanged(colorArr[position]);
	}
	
	public int getSkinColorIndex() {
		int index = 0;
		int[] colors = getSkinColor();
		// Falls back to 0 when the current color is not in the array, for example when it is a
		// saved value absent from the resource.
		for (int i = 0; i < colors.length; ++i)
			if (colors[i] == mCurrentColor) {
				index = i;
				break;
			}
		return index;
	}
}
