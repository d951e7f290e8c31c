/*
 * Works out a fade gain between 0 and 1 from how close currentPress is to leftPress or rightPress,
 * ramping over three units at either edge.
 */
package com.prisario.ringtonemaker.mode.edit.util;

public class FadeInFadeOutUtil {
	public static void outPutFadeAudio(byte frame, int currentPress, int leftPress, int rightPress) {
		int sec = 3;
		double number = 1;
		// The left edge is checked first: current 2 and left 0 give 2/3, and a current below left
		// is clamped to 0 below.
		if (currentPress - leftPress <= sec)
			number = (currentPress - leftPress) / (double) sec;
		else if (rightPress - currentPress <= sec)
			number = (double) (rightPress - currentPress) / sec;
		if (number < 0)
			number = 0;
		if (number < 1 && number >= 0) {
			for (int i = 0; i < frame / 2; i++) {

			}
		}
	}
}
