// Host stand-in for what a phone's media framework knows of an audio file: its MIME type and its
// playing time, read from the file (MP3 frame headers, a WAV's header). Used by the media scan
// stand-in and by the tests' MediaPlayer set-up.
package host;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class AudioFiles {
	private static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] MPEG1_RATES = { 44100, 48000, 32000 };

	public static String mimeType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".mp3"))
			return "audio/mpeg";
		if (lower.endsWith(".wav"))
			return "audio/x-wav";
		return null;
	}

	/**
	 * Milliseconds of sound from byte offset on to the end of the file; 0 when nothing there
	 * parses.
	 */
	public static int durationMs(FileChannel ch, long offset) throws IOException {
		ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		ch.read(head, 0);
		if (head.position() == 44 && head.getInt(0) == 0x46464952 /* RIFF */) {
			long byteRate = head.getInt(28) & 0xffffffffL;
			long data = Math.min(head.getInt(40) & 0xffffffffL, ch.size() - 44);
			long played = data - Math.max(0, offset - 44);
			return byteRate == 0 || played <= 0 ? 0 : (int) (played * 1000 / byteRate);
		}
		long pos = offset;
		if (offset == 0 && head.get(0) == 'I' && head.get(1) == 'D' && head.get(2) == '3')
			pos = 10 + ((head.get(6) & 0x7f) << 21 | (head.get(7) & 0x7f) << 14 | (head.get(8) & 0x7f) << 7 | (head.get(9) & 0x7f));
		double seconds = 0;
		ByteBuffer h = ByteBuffer.allocate(4);
		while (pos + 4 <= ch.size()) {
			h.clear();
			ch.read(h, pos);
			int b1 = h.get(1) & 0xff, b2 = h.get(2) & 0xff;
			int version = (b1 >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
			int bitrate = (b2 >> 4) & 15, rateIndex = (b2 >> 2) & 3;
			if ((h.get(0) & 0xff) != 0xff || (b1 & 0xe6) != 0xe2 || version == 1 || bitrate == 0 || bitrate == 15
					|| rateIndex == 3) {
				pos++;
				continue;
			}
			int rate = MPEG1_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int kbps = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrate];
			int samples = version == 3 ? 1152 : 576;
			pos += samples / 8 * kbps * 1000 / rate + ((b2 >> 1) & 1);
			seconds += (double) samples / rate;
		}
		return (int) (seconds * 1000);
	}
}
