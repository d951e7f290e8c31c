/*
 * Robolectric tests for ScanActivity and ScanMusicManager. A scan runs on a ScanMusicThread whose
 * results reach the main looper as queued messages. Tests join the thread and then either run
 * every queued message to see the finished scan, or run just one to hold the screen in its
 * scanning state.
 */
package com.prisario.ringtonemaker;

import android.os.Environment;
import android.widget.TextView;

import com.prisario.ringtonemaker.activity.ScanActivity;
import com.prisario.ringtonemaker.mode.scan.ScanMusicManager;
import com.prisario.ringtonemaker.mode.scan.ScanMusicThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.MediaScan;
import tool.music.ringtonemaker.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTest {

	private static String text(ScanActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the scan thread to end; its messages then wait in the main looper. */
	private static void awaitScanThread() throws InterruptedException {
		// Finds the scan thread among all live threads and waits up to 10 s for each; if none is
		// running it returns at once.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ScanMusicThread)
				t.join(10000);
	}

	/** Scan: a song the phone indexed since the list loaded is counted as new; Done closes. */
	@Test
	public void scanCountsTotalAndNewSongs() throws Exception {
		ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
		assertEquals("Start scan", text(a, R.id.scan_button));
		// Extra.wav is copied and indexed after the activity has loaded its list, so the scan
		// finds 3 + 1 = 4 songs, of which 1 is new.
		File extra = new File(Environment.getExternalStorageDirectory(), "Music/Extra.wav");
		Files.copy(new File(Environment.getExternalStorageDirectory(), "Music/Chime.wav").toPath(), extra.toPath());
		MediaScan.index(RuntimeEnvironment.getApplication().getContentResolver(), extra);
		click(a.getWindow().getDecorView(), R.id.scan_button);
		awaitScanThread();
		idle();
		assertEquals("Found 4 songs", text(a, R.id.path_text));
		assertEquals("1 new songs added", text(a, R.id.add_text));
		assertEquals("Done", text(a, R.id.scan_button));
		// Once the scan is done, the same button reads Done and finishes the activity.
		click(a.getWindow().getDecorView(), R.id.scan_button);
		assertTrue(a.isFinishing());
	}

	/** Starts a scan and lets the main looper take the scan thread's first path. */
	private static ScanActivity scanning() throws InterruptedException {
		ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
		idle();
		a.findViewById(R.id.scan_button).performClick();
		awaitScanThread();
		// runOneTask handles only the first queued message, the first path update, so the later
		// scan messages stay queued and the screen stays in the scanning state.
		shadowOf(getMainLooper()).runOneTask();
		return a;
	}

	/** While scanning, the button cancels; back cancels and asks whether to leave. */
	@Test
	public void cancelAndBackWhileScanning() throws Exception {
		ScanActivity a = scanning();
		assertTrue(text(a, R.id.path_text).startsWith("Scanning: /"));
		assertEquals("Stop scan", text(a, R.id.scan_button));
		// Stopping mid-scan resets the button text and clears the path line.
		a.findViewById(R.id.scan_button).performClick();
		assertEquals("Start scan", text(a, R.id.scan_button));
		assertEquals("", text(a, R.id.path_text));

		a = scanning();
		// Back during a scan does not finish at once; only the confirm row of the reminder dialog
		// does.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		dialogView(R.id.scan_remind_confirm).performClick();
		assertTrue(a.isFinishing());
	}

	/** The manager's states: only the path state counts as scanning; only the end state resets. */
	@Test
	public void managerStates() {
		ScanMusicManager m = new ScanMusicManager(RuntimeEnvironment.getApplication());
		List<Integer> heard = new ArrayList<>();
		ScanMusicManager.OnScanMusicListener l = (state, attach) -> heard.add(state);
		m.registOnScanMusicListener(l);
		m.registOnScanMusicListener(l);
		idle();
		m.startScanMusic();
		try {
			awaitScanThread();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(getMainLooper()).runOneTask();
		assertTrue(m.isScanning());
		// Reset during the path state leaves the state unchanged.
		m.resetCurrentState();
		assertEquals(ScanMusicManager.STATE_UPDATE_PATH, m.getCurrentState());
		// Running the rest of the queue delivers the end state, after which the manager no longer
		// reports scanning and a reset returns it to STATE_IDLE.
		idle();
		assertFalse(m.isScanning());
		assertEquals(List.of(1, 1, 4), heard);
		m.resetCurrentState();
		assertEquals(ScanMusicManager.STATE_IDLE, m.getCurrentState());
	}
}
