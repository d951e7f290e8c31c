/*
 * Turns a pixel position on the waveform into a time label, returning "" while the view is missing
 * or not initialized. Both methods round the seconds to tenths. formatTimeSelect shows minutes and
 * zero-padded seconds, while formatTime shows whole seconds and tenths.
 */
package com.prisario.ringtonemaker.mode.edit.util;

import com.prisario.ringtonemaker.view.edit.WaveformView;

public class Util {
	public static String formatTimeSelect(WaveformView waveformView, int pixels){
		double time;
        String timeStr = "";
        if (waveformView == null || !waveformView.isInitialized()) {
            return "";
        }
        time = waveformView.pixelsToSeconds(pixels);
        int whole = (int) (time);
        // A fraction that rounds up to ten carries into the seconds: 4.96 s gives frac 10, so
        // whole becomes 5 and frac becomes 0.
        int frac = (int) (10 * (time - whole) + 0.5);
        if (frac >= 10) {
            whole++;
            frac -= 10;
            if (frac < 10)
                frac *= 10;
        }
        // For 75.3 s, whole is 75, giving "1:15"; 65 s gives "1:05".
        int sec = whole % 60;
        if (sec < 10) {
            timeStr = (whole / 60) + ":" + "0" + sec;
        } else {
            timeStr = (whole / 60) + ":" + sec;
        }
        return timeStr;
    }

	public static String formatTime(WaveformView waveformView, int pixels) {
		double time;
		String timeStr = "";
		if (waveformView == null || !waveformView.isInitialized()) {
			return "";
		}
		time = waveformView.pixelsToSeconds(pixels);
		int whole = (int) (time);
		int frac = (int) (10 * (time - whole) + 0.5);
		if (frac >= 10) {
			whole++;
			frac -= 10;
			if (frac < 10)
				frac *= 10;
		}
		// For 75.3 s this gives "75:3", with the seconds not split into minutes.
		timeStr = whole + ":" + frac;

		return timeStr;
	}
}
