package com.prisario.ringtonemaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.ringtonemaker.mode.ColorManager;

/**
 * Settings kept across restarts: the last page shown and the skin color.
 */
public class MyPreference {

	private static final String NAME = "ringtone_maker";
	private static final String KEY_FRAGMENT_ID = "fragment_id";
	private static final String KEY_SKIN_COLOR = "skin_color";

	private SharedPreferences mPreferences;

	public MyPreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The page MainActivity opens on start; 0, the all-songs page, until one is saved.
	 */
	public int getFragmentIDValue() {
		return mPreferences.getInt(KEY_FRAGMENT_ID, 0);
	}

	public void setFragmentIDValue(int id) {
		mPreferences.edit().putInt(KEY_FRAGMENT_ID, id).commit();
	}

	/**
	 * ColorManager.DEFAULT_COLOR until a skin is chosen.
	 */
	public int getSkinColorValue() {
		return mPreferences.getInt(KEY_SKIN_COLOR, ColorManager.DEFAULT_COLOR);
	}

	public void setSkinColorValue(int color) {
		mPreferences.edit().putInt(KEY_SKIN_COLOR, color).commit();
	}
}
