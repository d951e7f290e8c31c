/*
 * Tests CheapSoundFile's MP3 and WAV parsing, its range writing and seek offsets, FileUtil's
 * ringtone naming, and Util's time formatting through a WaveformView. Songs are loaded by title
 * from the shared song list, and small files are written to the cache directory to test unknown
 * and unparseable input.
 */
package com.prisario.ringtonemaker;

import com.prisario.ringtonemaker.mode.edit.soundfile.CheapSoundFile;
import com.prisario.ringtonemaker.mode.edit.util.FileUtil;
import com.prisario.ringtonemaker.mode.edit.util.Util;
import com.prisario.ringtonemaker.view.edit.WaveformView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class SoundFileTest extends AppTest {

	private static CheapSoundFile read(String title) throws IOException {
		idle();
		return CheapSoundFile.create(song(title).getPath());
	}

	/** Mean gain of the frames between two times in seconds. */
	private static double gain(CheapSoundFile f, double from, double to) {
		// Frames per second is sampleRate / samplesPerFrame, so frame i starts at i / fps seconds.
		// The loop starts at the frame floor(from * fps) and runs while i < to * fps; an empty
		// range leaves n at 0 and gives NaN.
		double fps = f.getSampleRate() / (double) f.getSamplesPerFrame(), sum = 0;
		int n = 0;
		for (int i = (int) (from * fps); i < to * fps; i++, n++)
			sum += f.getFrameGains()[i];
		return sum / n;
	}

	private static File file(String name, String text) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** MP3 and WAV: frames span the duration, silence is quieter than tone, ranges write back, seek offsets. */
	@Test
	public void mp3AndWavFrames() throws Exception {
		CheapSoundFile mp3 = read("Morning Song"), wav = read("Chime");
		// Each case is {file, length in seconds, seconds of silence at the start}; Bell has no
		// leading silence, so its gain check is skipped.
		Object[][] cases = { { mp3, 35, 5 }, { wav, 3, 1 }, { read("Bell"), 3, 0 } };
		for (Object[] c : cases) {
			CheapSoundFile f = (CheapSoundFile) c[0];
			int secs = (Integer) c[1], silent = (Integer) c[2];
			// Length from frames: frames * samplesPerFrame / sampleRate must be within 0.1 s of
			// the expected length.
			assertEquals(secs, f.getNumFrames() * f.getSamplesPerFrame() / (double) f.getSampleRate(), 0.1);
			if (silent > 0)
				assertTrue(gain(f, 0, silent - 0.2) + 5 < gain(f, silent + 0.2, secs - 0.2));
		}
		File out = file("cut.mp3", "");
		// Writes 100 frames starting at frame 100; reading the file back must give 100 frames.
		mp3.WriteFile(out, 100, 100);
		assertEquals(100, CheapSoundFile.create(out.getPath()).getNumFrames());
		out = file("cut.wav", "");
		wav.WriteFile(out, 16, 100);
		assertEquals(8, CheapSoundFile.create(out.getPath()).getNumFrames());

		// Frame 0's offset is past the file's header, the next frame lies further on, and the byte
		// at the offset is 0xff; out-of-range frames and WAV files give -1.
		int first = mp3.getSeekableFrameOffset(0);
		assertTrue(first > 0 && mp3.getSeekableFrameOffset(1) > first);
		assertEquals((byte) 0xff, Files.readAllBytes(new File(song("Morning Song").getPath()).toPath())[first]);
		assertEquals(-1, mp3.getSeekableFrameOffset(mp3.getNumFrames()));
		assertEquals(-1, mp3.getSeekableFrameOffset(-1));
		assertEquals(-1, wav.getSeekableFrameOffset(0));
	}

	/** An unknown extension gives null; a file that can't be parsed throws. */
	@Test
	public void unknownOrJunkFiles() throws Exception {
		// An unknown extension gives null rather than an exception.
		assertNull(CheapSoundFile.create(file("a.ogg", "x").getPath()));
		for (String name : new String[] { "junk.mp3", "junk.wav" }) {
			String path = file(name, "not a song at all").getPath();
			assertThrows(IOException.class, () -> CheapSoundFile.create(path));
		}
	}

	/** New ringtone names are numbered past existing files; the extension keeps its dot. */
	@Test
	public void ringtoneFilenamesAreNumbered() throws Exception {
		// Each round creates the returned file, so the next call must append _1, then _2. The dot
		// in "/a.b" shows the extension is taken from the file name, not from the folder.
		for (String want : new String[] { "Tune.wav", "Tune_1.wav", "Tune_2.wav" }) {
			String got = FileUtil.makeRingtoneFilename("/a.b/x.wav", "Tune");
			assertEquals(FileUtil.RINGTONE_FILEDIR + want, got);
			new File(got).createNewFile();
		}
		assertEquals(".mp3", FileUtil.getExtensionFromPath("/a.b/x.mp3"));
	}

	/** Times: tenths rounded with carry into the second; selection lengths as m:ss. */
	@Test
	public void timeFormats() throws Exception {
		WaveformView w = new WaveformView(RuntimeEnvironment.getApplication(), null);
		// With no sound file set, formatTime returns an empty string.
		assertEquals("", Util.formatTime(w, 10));
		w.setSoundFile(read("Morning Song"));
		// 19.140625 pixels a second
		assertEquals("1:3", Util.formatTime(w, 25));
		assertEquals("30:0", Util.formatTime(w, 574));
		// 574 px gives 0:30; 1148 px is 59.976 s, shown as 1:00; 1200 px is 62.694 s, shown as
		// 1:02.
		assertEquals("0:30", Util.formatTimeSelect(w, 574));
		assertEquals("1:00", Util.formatTimeSelect(w, 1148));
		assertEquals("1:02", Util.formatTimeSelect(w, 1200));
	}
}
