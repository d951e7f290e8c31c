/*
 * Robolectric tests for MainActivity's pages (all songs, my ringtones, folders), its side menu,
 * skin and share actions, and the MediaPlayerManager and ColorManager singletons behind them.
 * main(page) writes the wanted page into MyApplication.mPreference and then builds and resumes the
 * activity, so each test opens directly on the page it checks. The tests change shared state (the
 * singletons' listeners, the current colour, the AudioWrapper song list, MediaStore rows and files
 * under external storage), and the expected lists and counts depend on the Music folder holding
 * Bell, Chime and Morning Song.
 */
package com.prisario.ringtonemaker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.ringtonemaker.activity.FolderInfoActivity;
import com.prisario.ringtonemaker.activity.MainActivity;
import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.ColorManager;
import com.prisario.ringtonemaker.mode.MediaPlayerManager;
import com.prisario.ringtonemaker.mode.edit.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.MediaScan;
import tool.music.ringtonemaker.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {
	/**
	 * The side menu rows in screen order: 0 All songs, 1 My ringtones, 2 Folders, 3 Skin, 4 Scan
	 * music, 5 Share. menu() indexes this array, so the order must match the layout.
	 */
	private static final int[] MENU = { R.id.left_button_0, R.id.left_button_1, R.id.left_button_2,
			R.id.left_button_3, R.id.left_button_4, R.id.left_button_5 };

	private static MainActivity main(int page) {
		// The page must be stored before the activity is built, because the activity reads the
		// saved page when it starts.
		MyApplication.mPreference.setFragmentIDValue(page);
		return main();
	}

	private static MainActivity main() {
		// setup() takes the activity through create, start and resume, so its views and adapters
		// exist when this returns.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Every menu row reuses the same child ids, such as left_item_text, so the row is found first
	 * and the child is then searched inside that row only.
	 */
	private static View menu(Activity a, int i, int id) {
		return a.findViewById(MENU[i]).findViewById(id);
	}

	/**
	 * Reads only rows the ListView has laid out (getChildCount), not every adapter item; the short
	 * test lists all fit on screen.
	 */
	private static List<String> titles(ListView l) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++)
			t.add(text(l.getChildAt(i).findViewById(R.id.listView_item_name)));
		return t;
	}

	private static File copy(String name, File dir) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		// Clones Bell.mp3 under the new name; Files.copy fails if the target already exists, so
		// each name can be used once per test.
		Files.copy(new File(Environment.getExternalStorageDirectory(), "Music/Bell.mp3").toPath(), f.toPath());
		return f;
	}

	/** start: the page last chosen opens, beside the side menu. */
	@Test
	public void startOpensSavedPage() {
		MainActivity a = main(2);
		assertEquals("Folders", text(a.findViewById(R.id.main_title)));
		// One folder row, because all three songs sit in the same Music folder.
		assertEquals(1, ((ListView) a.findViewById(R.id.folder_listView)).getCount());
		View more = a.findViewById(R.id.fragment_more_layout);
		String[] names = { "All songs", "My ringtones", "Folders", "Skin", "Scan music", "Share" };
		for (int i = 0; i < 6; i++)
			assertEquals(names[i], text(more.findViewById(MENU[i]).findViewById(R.id.left_item_text)));
	}

	/** all songs page, the app's own ringtones after the others. */
	@Test
	public void allSongsListed() throws Exception {
		idle();
		File f = copy("A Tone.mp3", new File(Environment.getExternalStorageDirectory(), "Music"));
		ContentValues v = new ContentValues();
		// Setting the artist to "Ringtone Maker" marks the copied song as the app's own, so the
		// list places it after the other songs even though "A Tone" would sort first by title.
		v.put("artist", "Ringtone Maker");
		RuntimeEnvironment.getApplication().getContentResolver()
				.update(MediaScan.index(RuntimeEnvironment.getApplication().getContentResolver(), f), v, null, null);
		// Restarts the app so the song list is reloaded with the changed MediaStore row.
		restart();
		MainActivity a = main(0);
		assertEquals("All songs", text(a.findViewById(R.id.main_title)));
		assertEquals(Arrays.asList("Bell", "Chime", "Morning Song", "A Tone"),
				titles((ListView) a.findViewById(R.id.all_listView)));
	}

	/** my ringtones page: empty until a song is saved in the app's folder. */
	@Test
	public void myRingtonesListed() throws Exception {
		MainActivity a = main(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.myrong_empty).getVisibility());
		// Indexing alone does not change the page; refreshAllAudioList reloads the shared song
		// list, and the page's list then switches from the empty view to one row.
		MediaScan.index(a.getContentResolver(), copy("Mine.mp3", new File(FileUtil.RINGTONE_FILEDIR)));
		AudioWrapper.getInstance().refreshAllAudioList();
		idle();
		ListView l = (ListView) a.findViewById(R.id.myrong_listView);
		assertEquals(View.GONE, a.findViewById(R.id.myrong_empty).getVisibility());
		assertEquals(Arrays.asList("Mine"), titles(l));
	}

	/** folders page and a folder's songs; a closed folder screen hears no later change. */
	@Test
	public void folderOpens() {
		MainActivity a = main(2);
		ListView l = (ListView) a.findViewById(R.id.folder_listView);
		View row = l.getChildAt(0);
		assertEquals("Music", text(row.findViewById(R.id.folder_item_name)));
		// The folder path is shown with a trailing slash.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Music").getPath() + "/",
				text(row.findViewById(R.id.folder_item_path)));
		assertEquals("3 songs", text(row.findViewById(R.id.folder_item_size)));
		// Clicks row 0 (position 0, id 0); the click starts FolderInfoActivity with that position
		// as an extra instead of switching pages.
		l.performItemClick(row, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(FolderInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("position", -1));
		ActivityController<FolderInfoActivity> c = Robolectric.buildActivity(FolderInfoActivity.class, i).setup();
		Activity f = c.get();
		idle();
		assertEquals("Music", text(f.findViewById(R.id.folder_info_title)));
		ListView songs = (ListView) f.findViewById(R.id.folder_info_listView);
		assertEquals(3, titles(songs).size());
		// The folder screen is destroyed first, then Bell is deleted and the list reloaded, so the
		// closed screen's adapter still holds 3 songs.
		c.pause().stop().destroy();
		new File(song("Bell").getPath()).delete();
		AudioWrapper.getInstance().refreshAllAudioList();
		idle();
		assertEquals(3, songs.getAdapter().getCount());
	}

	/** play and pause from a row; the indicator goes when the song ends. */
	@Test
	public void rowPlaysAndPauses() {
		MainActivity a = main(0);
		ListView l = (ListView) a.findViewById(R.id.all_listView);
		// Clicking the same first row (Bell) each time drives the play, pause and resume cycle.
		Runnable click = () -> {
			l.performItemClick(l.getChildAt(0), 0, 0);
			idle();
		};
		click.run();
		assertEquals("Bell", MediaPlayerManager.getInstance().getCurrentPlayMusic().getTitle());
		assertEquals(View.VISIBLE, l.getChildAt(0).findViewById(R.id.listView_item_sing).getVisibility());
		// A second click pauses Bell; the 5 s wait shows the indicator stays visible while a song
		// is paused, because a paused song does not run to its end.
		click.run();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, l.getChildAt(0).findViewById(R.id.listView_item_sing).getVisibility());
		// A third click resumes Bell, which lasts about 3 s, so the 5 s wait below lets it finish.
		click.run();
		// Robolectric draws no frames; the indicator's animation needs its first onDraw.
		l.getChildAt(0).findViewById(R.id.listView_item_sing).draw(new Canvas());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Once the song ends, no song is current and the row's indicator is hidden.
		assertNull(MediaPlayerManager.getInstance().getCurrentPlayMusic());
		assertEquals(View.GONE, l.getChildAt(0).findViewById(R.id.listView_item_sing).getVisibility());
	}

	/** side menu switches pages; the page is kept across a restart. */
	@Test
	public void menuSwitchesPage() throws Exception {
		MainActivity a = main(0);
		menu(a, 1, R.id.left_item_view).performClick();
		idle();
		assertEquals("My ringtones", text(a.findViewById(R.id.main_title)));
		assertNotNull(a.findViewById(R.id.myrong_listView));
		// After choosing row 1, only that row's text takes the current skin colour; rows 0 and 2
		// fall back to grey 0xff666666.
		int[] colors = { 0xff666666, ColorManager.getInstance().getCurrentColor(), 0xff666666 };
		for (int i = 0; i < 3; i++)
			assertEquals(colors[i], ((TextView) menu(a, i, R.id.left_item_text)).getCurrentTextColor());
		restart();
		// main() without a page: the page saved by the menu click (My ringtones) is the one that
		// opens.
		assertEquals("My ringtones", text(main().findViewById(R.id.main_title)));
	}

	/** skin colour chosen in SkinDialog recolours the menu and is kept across a restart. */
	@Test
	public void skinKept() throws Exception {
		MainActivity a = main(0);
		menu(a, 3, R.id.left_item_view).performClick();
		idle();
		// skin_03 is the third swatch, so its colour is entry 2 of default_color_array.
		dialogView(R.id.skin_03).findViewById(R.id.skin_item_color).performClick();
		int c = a.getResources().getIntArray(R.array.default_color_array)[2];
		assertEquals(c, ColorManager.getInstance().getCurrentColor());
		assertEquals(c, ((TextView) menu(a, 0, R.id.left_item_text)).getCurrentTextColor());
		restart();
		assertEquals(c, ColorManager.getInstance().getCurrentColor());
	}

	/** share the app from the side menu. */
	@Test
	public void shareApp() {
		MainActivity a = main(0);
		// Row 5 is Share; the shared text ends with the app's package name.
		menu(a, 5, R.id.left_item_view).performClick();
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("text/plain", s.getType());
		assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getPackageName()));
	}

	/**
	 * MediaPlayerManager: same song toggles, another stops the first, stop with no song is quiet; a
	 * song that ended plays again with no listener set; a missing file is refused.
	 */
	@Test
	public void playerStates() {
		idle();
		List<String> got = new ArrayList<>();
		MediaPlayerManager m = MediaPlayerManager.getInstance();
		// Each state change is recorded as "songId:state". The expected trace shows 1 for playing,
		// 2 for paused and 0 for stopped.
		m.setOnChangedPlayStateListener((id, state) -> got.add(id + ":" + state));
		// With no song loaded, stop() reports nothing, so the trace starts with the first start
		// below.
		m.stop();
		int b = song("Bell").getId(), c = song("Chime").getId();
		for (String t : new String[] { "Bell", "Bell", "Bell", "Chime" })
			m.start(RuntimeEnvironment.getApplication(), song(t));
		m.stop();
		// Trace: Bell starts (1), the same song pauses (2), then resumes (1); Chime first stops
		// Bell (0) and then plays (1); the final stop gives Chime 0.
		assertEquals(Arrays.asList(b + ":1", b + ":2", b + ":1", b + ":0", c + ":1", c + ":0"), got);
		// With no listener set, Bell (about 3 s) plays to its end during the 5 s wait; starting it
		// again must play it anew rather than fail.
		m.setOnChangedPlayStateListener(null);
		m.start(RuntimeEnvironment.getApplication(), song("Bell"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		m.start(RuntimeEnvironment.getApplication(), song("Bell"));
		assertEquals("Bell", m.getCurrentPlayMusic().getTitle());
		// A path with no file behind it: start refuses it, leaves no current song and shows the
		// music_file_not_valid toast.
		AudioEntity gone = new AudioEntity();
		gone.setPath("/sdcard/none.mp3");
		m.start(RuntimeEnvironment.getApplication(), gone);
		assertNull(m.getCurrentPlayMusic());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.music_file_not_valid), toast());
	}

	/** ColorManager: only real changes notify; a new listener is called once at once; null and duplicates ignored. */
	@Test
	public void colorListeners() {
		ColorManager m = ColorManager.getInstance();
		List<Integer> got = new ArrayList<>();
		com.prisario.ringtonemaker.view.skin.OnColorChangedListener l = got::add;
		// The second addListener of the same listener and the null one are both ignored; on being
		// added, the listener is called once with the current colour, which is DEFAULT_COLOR here.
		m.addListener(l);
		m.addListener(l);
		m.addListener(null);
		// Notifying the colour already in use adds nothing; 5 is a real change and is heard only
		// once, which shows the listener was registered once.
		m.notifyColorChanged(m.getCurrentColor());
		m.notifyColorChanged(5);
		assertEquals(Arrays.asList(ColorManager.DEFAULT_COLOR, 5), got);
	}
}
