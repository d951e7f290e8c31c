package com.prisario.ringtonemaker.view.skin;

/**
 * Told by ColorManager when the skin color changes, and once with the current color on
 * registration.
 */
public interface OnColorChangedListener {
	void onColorChanged(int color);
}
