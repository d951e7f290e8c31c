/*
 * Checks the app's data rules on its wrappers and utilities directly, without screens: folder name
 * and path parsing, folder grouping, the my-ringtones filter and order, where the app's own songs
 * sort, and which MediaStore rows a load drops. Tests either build entities in memory with ent, or
 * insert rows into the test MediaStore with addSong on top of the three songs AppTest provides.
 * Each test then compares lists of titles built with titles.
 */
package com.prisario.ringtonemaker;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.entity.FolderEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.FolderWrapper;
import com.prisario.ringtonemaker.mode.MediaDataBase;
import com.prisario.ringtonemaker.mode.RingtoneWrapper;
import com.prisario.ringtonemaker.mode.edit.util.FileUtil;
import com.prisario.ringtonemaker.util.TextUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DataRulesTest extends AppTest {

	/**
	 * Only title, path and modified time are set; the title is the text after the last slash, so
	 * "/s/b/1.mp3" gives "1.mp3".
	 */
	private static AudioEntity ent(String path, long modified) {
		AudioEntity e = new AudioEntity();
		e.setTitle(path.substring(path.lastIndexOf('/') + 1));
		e.setPath(path);
		e.setModifiedTime(modified);
		return e;
	}

	private static List<String> titles(List<AudioEntity> list) {
		List<String> t = new ArrayList<>();
		for (AudioEntity e : list)
			t.add(e.getTitle());
		return t;
	}

	/** Adds a MediaStore row for a new non-empty file of Music/. */
	private static void addSong(String title, String artist, long size) throws Exception {
		// The file gets one byte so it exists on disk, while the row's SIZE is set on its own, so
		// a row can claim size 0 for a file that is present.
		File f = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
		Files.write(f.toPath(), new byte[] { 1 });
		ContentValues v = new ContentValues();
		v.put(Media.TITLE, title);
		v.put(Media.ARTIST, artist);
		v.put(Media.DATA, f.getPath());
		v.put(Media.SIZE, size);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Folder name and path of a file, also for names holding regex characters or met twice. */
	@Test
	public void folderNameAndPath() {
		assertEquals("Music", TextUtil.getFolderName("/sdcard/Music/a.mp3"));
		// Expected folder paths keep their trailing slash.
		assertEquals("/sdcard/Music/", TextUtil.getFolderPath("/sdcard/Music/a.mp3"));
		assertEquals("/sdcard/Live (2020)/", TextUtil.getFolderPath("/sdcard/Live (2020)/a.mp3"));
		assertEquals("/sdcard/Songs [x/", TextUtil.getFolderPath("/sdcard/Songs [x/a.mp3"));
		// Only the last segment may be cut, so the doubled Music folder must survive whole.
		assertEquals("/sdcard/Music/Music/", TextUtil.getFolderPath("/sdcard/Music/Music/a.mp3"));
	}

	/** Folders group by name, sort case-sensitively and keep the first song's path. */
	@Test
	public void folderGrouping() {
		FolderWrapper w = FolderWrapper.getInstance();
		// Two folders named b sit under /s and /t; they are expected to merge into one entry that
		// keeps /s/b/, the path of the song met first.
		w.LoadFolderListData(Arrays.asList(ent("/s/b/1.mp3", 0), ent("/s/Z/2.mp3", 0), ent("/s/a/3.mp3", 0),
				ent("/t/b/4.mp3", 0)));
		List<String> names = new ArrayList<>();
		for (FolderEntity f : w.getFolderList())
			names.add(f.getFolderName());
		// "Z" comes before "a" because uppercase letters sort before lowercase in a case-sensitive
		// compare.
		assertEquals(Arrays.asList("Z", "a", "b"), names);
		FolderEntity b = w.getFolderList().get(2);
		assertEquals("/s/b/", b.getFolderPath());
		assertEquals(Arrays.asList("1.mp3", "4.mp3"), titles(b.getList()));
	}

	/** My ringtones: only files right in RINGTONE_FILEDIR, newest first, even 25 days apart in ms. */
	@Test
	public void ringtoneFilterAndOrder() {
		String dir = FileUtil.RINGTONE_FILEDIR;
		// days25 is 2,160,000,000 ms, just above int's maximum of 2,147,483,647.
		long t = 1_700_000_000_000L, days25 = 25L * 24 * 3600 * 1000;
		RingtoneWrapper w = RingtoneWrapper.getInstance();
		// x.mp3 lies outside the directory and sub/y.mp3 in a subfolder of it, so both are
		// expected to be left out.
		w.LoadRingtoneListData(Arrays.asList(ent(dir + "old.mp3", t), ent("/sdcard/Music/x.mp3", t),
				ent(dir + "new.mp3", t + days25), ent(dir + "sub/y.mp3", t), ent(dir + "mid.mp3", t + 1000)));
		assertEquals(Arrays.asList("new.mp3", "mid.mp3", "old.mp3"), titles(w.getRingtoneList()));
	}

	/** The app's own songs (its three artist names) go last; each group stays in title order. */
	@Test
	public void ownSongsLast() throws Exception {
		// Size 1 keeps these rows from being dropped as empty.
		addSong("Aa", "Ringtone Maker", 1);
		addSong("Ab", "铃声裁剪制作", 1);
		addSong("Ac", "鈴聲裁剪制作", 1);
		addSong("Zz", "Other", 1);
		// The three base songs come first in title order, then Zz, then the three own songs.
		assertEquals(Arrays.asList("Bell", "Chime", "Morning Song", "Zz", "Aa", "Ab", "Ac"),
				titles(AudioWrapper.getInstance().refreshAllAudioList()));
	}

	/** loadAllAudio drops rows whose file is gone and rows of size 0. */
	@Test
	public void loadDropsGoneAndEmpty() throws Exception {
		// Runs pending main-looper work so song can find Bell in AudioWrapper's list.
		idle();
		// The file goes while its MediaStore row stays.
		assertTrue(new File(song("Bell").getPath()).delete());
		addSong("Empty", null, 0);
		// A new MediaDataBase reads the provider directly instead of AudioWrapper's cached list.
		assertEquals(Arrays.asList("Chime", "Morning Song"),
				titles(new MediaDataBase().loadAllAudio(RuntimeEnvironment.getApplication())));
	}
}
