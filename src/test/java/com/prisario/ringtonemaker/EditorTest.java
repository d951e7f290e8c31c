/*
 * Drives RingdroidEditActivity and the screens around it end to end: loading, opening another file
 * through the select screen, each save row, setting a default sound, sharing, recording, marker
 * and playback rules, save-dialog refusals, unreadable files and cleanup on close. The open
 * helpers start the editor with the musicName and musicPath extras. wait then moves the main
 * looper's clock forward, because loading and playback run as scheduled tasks. touch sends a short
 * gesture to a marker or the waveform, and row reads back what a save wrote into the MediaStore.
 */
package com.prisario.ringtonemaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.ringtonemaker.activity.MainActivity;
import com.prisario.ringtonemaker.activity.RingdroidEditActivity;
import com.prisario.ringtonemaker.activity.RingdroidSelectActivity;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.RingtoneWrapper;
import com.prisario.ringtonemaker.mode.edit.soundfile.CheapSoundFile;
import com.prisario.ringtonemaker.mode.edit.util.FileUtil;
import com.prisario.ringtonemaker.view.edit.WaveformView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import tool.music.ringtonemaker.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {

	/**
	 * setup runs create, start and resume; the 400 ms that follow let tasks scheduled during that
	 * time run before the caller reads any view.
	 */
	private static RingdroidEditActivity open(String name, String path) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RingdroidEditActivity.class);
		RingdroidEditActivity a = Robolectric.buildActivity(RingdroidEditActivity.class,
				i.putExtra("musicName", name).putExtra("musicPath", path)).setup().get();
		wait(400);
		return a;
	}

	/**
	 * Runs pending main-looper work first, so that song finds the title in AudioWrapper's list.
	 */
	private static RingdroidEditActivity open(String title) {
		idle();
		return open(title, song(title).getPath());
	}

	/**
	 * idleFor advances the paused looper's clock and runs every task that falls due in that span;
	 * idle alone runs only tasks due now.
	 */
	private static void wait(int ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each edit_save_N row holds a save_item_view whose click starts that row's action.
	 */
	private static void save(Activity a, int row) {
		click(a.findViewById(row), R.id.save_item_view);
	}

	/**
	 * obtain takes downTime, eventTime, action, x, y and metaState; actions 0, 1 and 2 are
	 * ACTION_DOWN, ACTION_UP and ACTION_MOVE. The down is at x from, the other two at x to, and y
	 * is always 0.
	 */
	private static void touch(View v, float from, float to) {
		for (int i = 0; i < 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i, i == 0 ? from : to, 0, 0));
		idle();
	}

	/** The MediaStore row written for a path: artist, the four type flags, its content URI. */
	private static String row(String path) {
		// getContentUriForPath picks the content URI for the path's volume, and the row is matched
		// on its _data column.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Audio.Media.getContentUriForPath(path), new String[] { "_id", "artist", "is_music",
						"is_ringtone", "is_notification", "is_alarm" }, "_data=?", new String[] { path }, null)) {
			assertTrue(c.moveToFirst());
			// Gives, for example, "Ringtone Maker0010 " followed by the URI: the artist, then
			// is_music, is_ringtone, is_notification and is_alarm run together, a space, and
			// EXTERNAL_CONTENT_URI with the row's _id appended.
			return c.getString(1) + c.getInt(2) + c.getInt(3) + c.getInt(4) + c.getInt(5) + " "
					+ Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getString(0));
		}
	}

	/** Load: the title and the default selection (first 30 s, or the whole file) for MP3 and WAV. */
	@Test
	public void loadShowsDefaultSelection() {
		// Each case lists the title, the expected end-time text and the expected selected length:
		// Morning Song stops at the 30 s default, while Chime is shorter and is selected whole.
		String[][] cases = { { "Morning Song", "30:0", "0:30" }, { "Chime", "3:1", "0:03" } };
		for (String[] c : cases) {
			RingdroidEditActivity a = open(c[0]);
			assertEquals(c[0], text(a, R.id.edit_title));
			assertEquals("0:0", text(a, R.id.start_time));
			assertEquals(c[1], text(a, R.id.end_time));
			assertEquals(c[2], text(a, R.id.selected_length));
		}
	}

	/**
	 * Open another file: select screen, search (a search that found nothing, then cleared or
	 * closed, shows the list again), pick, result fed back to the editor.
	 */
	@Test
	public void openAnotherFileThroughSearch() {
		RingdroidEditActivity a = open("Morning Song");
		// edit_add_music starts RingdroidSelectActivity for a result; the recorded request intent
		// is used to build that screen here.
		click(a.getWindow().getDecorView(), R.id.edit_add_music);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RingdroidSelectActivity.class.getName(), req.intent.getComponent().getClassName());
		RingdroidSelectActivity s = Robolectric.buildActivity(RingdroidSelectActivity.class, req.intent).setup().get();
		View sv = s.getWindow().getDecorView();
		EditText q = (EditText) s.findViewById(R.id.select_search_edit);
		ListView list = (ListView) s.findViewById(R.id.selected_listView);
		click(sv, R.id.select_default_search);
		// A query with no match, then cleared, must bring the list back.
		q.setText("zz");
		q.setText("");
		assertEquals(View.VISIBLE, list.getVisibility());
		q.setText("zz");
		// Closing the search after a query with no match must also show the list.
		click(sv, R.id.select_search_back);
		assertEquals(View.VISIBLE, list.getVisibility());
		click(sv, R.id.select_default_search);
		// "CHI" matches only Chime, so matching ignores case.
		q.setText("CHI");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals(song("Chime").getPath(), result.getStringExtra("musicPath"));
		// Hands the select screen's result back to the editor, which loads Chime; the wait gives
		// that load time to finish.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, result);
		wait(400);
		assertEquals("Chime", text(a, R.id.edit_title));
		assertEquals("3:1", text(a, R.id.end_time));
	}

	/** Save: name and type from the dialog; file, MediaStore row, my ringtones, frame count. */
	@Test
	public void saveSelectionWithNameAndType() throws Exception {
		RingdroidEditActivity a = open("Morning Song");
		save(a, R.id.edit_save_1);
		((EditText) dialogView(R.id.save_edit)).setText("Wake");
		// save_type_back opens a popup window of types, and save_type_2 picks one of them.
		click(dialogView(R.id.save_type_back).getRootView(), R.id.save_type_back);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(popup, R.id.save_type_2);
		click(dialogView(R.id.save_confirm).getRootView(), R.id.save_confirm);
		String path = FileUtil.RINGTONE_FILEDIR + "Wake.mp3";
		// The flags 0010 mean the row was written with only is_notification set, under the artist
		// Ringtone Maker.
		assertTrue(row(path).startsWith("Ringtone Maker0010 "));
		boolean listed = false;
		for (AudioEntity e : RingtoneWrapper.getInstance().getRingtoneList())
			listed |= e.getPath().equals(path);
		assertTrue(listed);
		WaveformView w = (WaveformView) a.findViewById(R.id.waveformView);
		// With the start marker at 0, the saved file must hold two frames for each pixel up to the
		// end marker.
		assertEquals(2 * w.getEnd(), CheapSoundFile.create(path).getNumFrames());
	}

	/** Set as default: the chosen row (notification) gets the inserted row's URI. */
	@Test
	public void setAsDefaultNotification() {
		RingdroidEditActivity a = open("Bell");
		// makeRingtoneFilename gives the path the save will write from the source path and title,
		// so its row can be looked up afterwards.
		String path = FileUtil.makeRingtoneFilename(song("Bell").getPath(), "Bell");
		save(a, R.id.edit_save_0);
		// set_ringtone_1 is the notification choice in the set-as-default dialog.
		click(dialogView(R.id.set_ringtone_1), R.id.set_ringtone_view);
		click(dialogView(R.id.set_ringtone_confirm).getRootView(), R.id.set_ringtone_confirm);
		// The greedy regex drops everything up to the last space, leaving only the row's URI.
		String uri = row(path).replaceAll(".* ", "");
		assertEquals(uri, Settings.System.getString(a.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
	}

	/** Share: a chooser with ACTION_SEND and the written file as EXTRA_STREAM. */
	@Test
	public void shareSelection() {
		RingdroidEditActivity a = open("Chime");
		String path = FileUtil.makeRingtoneFilename(song("Chime").getPath(), "Chime");
		// edit_save_2 writes the file and starts the chooser straight away, with no dialog.
		save(a, R.id.edit_save_2);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(new File(path).length() > 512);
	}

	/** Record: the recorder's result (a media row URI) opens the editor on that file. */
	@Test
	public void recordResultOpensEditor() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		click(m.getWindow().getDecorView(), R.id.main_record);
		IntentForResult req = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, req.intent.getAction());
		AudioEntity bell = song("Bell");
		// Bell's row is returned as the recorded one, so the editor must open on Bell's path.
		Uri data = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + bell.getId());
		shadowOf(m).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(data));
		Intent edit = shadowOf(m).getNextStartedActivity();
		assertEquals(RingdroidEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(bell.getPath(), edit.getStringExtra("musicPath"));
	}

	/** Markers trap to 0..max, nudges stop at the limits, start/end from the playhead and their messages. */
	@Test
	public void markerAndPlaybackRules() {
		RingdroidEditActivity a = open("Morning Song");
		View root = a.getWindow().getDecorView(), start = a.findViewById(R.id.marker_start),
				end = a.findViewById(R.id.marker_end);
		WaveformView w = (WaveformView) a.findViewById(R.id.waveformView);
		// maxPos is the highest pixel position a marker may take.
		int max = w.maxPos();
		// Dragging the end marker 5000 px to the right is trapped at max; tiny_add at max does
		// nothing and tiny_sub moves back by one.
		touch(end, 0, 5000);
		assertEquals(max, w.getEnd());
		click(root, R.id.tiny_add);
		assertEquals(max, w.getEnd());
		click(root, R.id.tiny_sub);
		assertEquals(max - 1, w.getEnd());
		// The focused marker is the one the nudge buttons move; at 0, tiny_sub leaves the start
		// marker where it is.
		start.requestFocus();
		click(root, R.id.tiny_sub);
		assertEquals(0, w.getStart());
		click(root, R.id.tiny_add);
		assertEquals(1, w.getStart());
		touch(start, 0, -5000);
		assertEquals(0, w.getStart());
		assertEquals(0, w.getEnd());
		// With nothing playing there is no playhead to copy, so a message is shown instead.
		click(root, R.id.set_start_time);
		assertEquals(a.getString(R.string.not_play_music_message), toast());
		touch(end, 0, 100);
		// The tap at x 200 falls beyond the end marker at 100, so making it the start is refused.
		touch(w, 200, 200);
		click(root, R.id.set_start_time);
		assertEquals(a.getString(R.string.start_not_pos_end), toast());
		click(root, R.id.play_button);
		click(root, R.id.play_button);
		click(root, R.id.set_end_time);
		assertEquals(a.getString(R.string.end_not_pos_start), toast());
		wait(2000);
		click(root, R.id.set_end_time);
		assertEquals(38, w.getEnd());
		click(root, R.id.set_end_time);
		assertEquals(a.getString(R.string.not_play_music_message), toast());
	}

	/** SaveDialog refuses an empty name and an existing file, and stays open. */
	@Test
	public void saveDialogRefusesEmptyOrTakenName() throws Exception {
		RingdroidEditActivity a = open("Chime");
		// Chime is the WAV file, so its save would be written as Taken.wav, and the file created
		// below makes that name taken.
		save(a, R.id.edit_save_1);
		EditText name = (EditText) dialogView(R.id.save_edit);
		name.setText("");
		click(name.getRootView(), R.id.save_confirm);
		assertEquals(a.getString(R.string.filename_null), toast());
		new File(FileUtil.RINGTONE_FILEDIR + "Taken.wav").createNewFile();
		name.setText("Taken");
		click(name.getRootView(), R.id.save_confirm);
		assertEquals(a.getString(R.string.file_exists), toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A file that can't be read: read_file_error and the editor closes. */
	@Test
	public void unreadableFileClosesEditor() throws Exception {
		// Plain text under an .mp3 name that no sound parser accepts; it has no MediaStore row, so
		// it is opened by path.
		File junk = new File(Environment.getExternalStorageDirectory(), "Music/junk.mp3");
		Files.write(junk.toPath(), "not a song".getBytes());
		RingdroidEditActivity a = open("junk", junk.getPath());
		assertEquals(a.getString(R.string.read_file_error), toast());
		assertTrue(a.isFinishing());
	}

	/** Leaving the editor releases its player and stops its timer. */
	@Test
	public void closeReleasesPlayerAndTimer() throws Exception {
		idle();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RingdroidEditActivity.class)
				.putExtra("musicName", "Bell").putExtra("musicPath", song("Bell").getPath());
		ActivityController<RingdroidEditActivity> c = Robolectric.buildActivity(RingdroidEditActivity.class, i).setup();
		wait(400);
		// Reads the private mMediaPlayer by reflection so its shadow state can be checked after
		// destroy.
		Field f = RingdroidEditActivity.class.getDeclaredField("mMediaPlayer");
		f.setAccessible(true);
		MediaPlayer player = (MediaPlayer) f.get(c.get());
		c.pause().stop().destroy();
		// END is the state a MediaPlayer reaches once released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		wait(1000);
		// A next task time of zero means nothing is left queued on the main looper, so the timer
		// no longer reschedules itself.
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
	}

	/** After a play of a range, playing on to the track's end plays from the start marker. */
	@Test
	public void playToTrackEndAfterRangedPlay() {
		RingdroidEditActivity a = open("Morning Song");
		View root = a.getWindow().getDecorView();
		WaveformView w = (WaveformView) a.findViewById(R.id.waveformView);
		// Start goes to 191 px, and the focused end marker is nudged down, played and paused, then
		// nudged back up; the third play click then plays on towards the track's end.
		touch(a.findViewById(R.id.marker_start), 0, 191);
		a.findViewById(R.id.marker_end).requestFocus();
		click(root, R.id.tiny_sub);
		click(root, R.id.play_button);
		click(root, R.id.play_button);
		click(root, R.id.tiny_add);
		click(root, R.id.play_button);
		wait(16000);
		click(root, R.id.set_end_time);
		// 16 s of play ending at 26000 ms puts the start marker at 191 px near 10 s; one pixel of
		// rounding is allowed.
		assertEquals(w.millisecsToPixels(26000), w.getEnd(), 1);
	}
}
