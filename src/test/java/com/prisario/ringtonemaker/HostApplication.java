package com.prisario.ringtonemaker;

import android.content.ContentValues;
import android.provider.ContactsContract;

import com.prisario.ringtonemaker.activity.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

import host.AudioFiles;
import host.ContactsProvider;
import host.MediaScan;
import host.MediaStoreProvider;

/**
 * The app as Robolectric starts it (robolectric.properties names it): the host stand-ins are in
 * place before MyApplication.onCreate, as a phone's providers are. The system properties
 * host.music (a folder of songs) and host.contacts (a file of names, one a line) fill them.
 */
public class HostApplication extends MyApplication {

	@Override
	public void onCreate() {
		// AsyncTasks run where they are started; their results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		DataSource.setFileDescriptorTransform((fd, offset) -> "fd:" + offset + "=" + rangeMs(fd, offset));
		ShadowMediaPlayer.setMediaInfoProvider(HostApplication::mediaInfo);
		try {
			String music = System.getProperty("host.music");
			if (music != null)
				MediaScan.copyAndIndex(getContentResolver(), new File(music));
			String contacts = System.getProperty("host.contacts");
			if (contacts != null)
				for (String name : Files.readAllLines(new File(contacts).toPath()))
					if (!name.trim().isEmpty())
						addContact(name.trim());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}

	/**
	 * The app's process started again on the same phone: the stand-ins and the app's files stay.
	 */
	public void restartApp() {
		super.onCreate();
	}

	public void addContact(String name) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
	}

	private static int rangeMs(java.io.FileDescriptor fd, long offset) {
		try {
			// Not closed: the channel shares the caller's descriptor.
			return AudioFiles.durationMs(new FileInputStream(fd).getChannel(), offset);
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * A byte range of an open file plays from its offset to the file's end (Robolectric hands on
	 * no length); a path plays the whole file. A file that is missing or holds no sound has none.
	 */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		int ms;
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			String s = (String) f.get(source);
			if (s.startsWith("fd:")) {
				ms = Integer.parseInt(s.substring(s.indexOf('=') + 1));
			} else {
				try (FileChannel ch = new FileInputStream(s).getChannel()) {
					ms = AudioFiles.durationMs(ch, 0);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return ms > 0 ? new ShadowMediaPlayer.MediaInfo(ms, 0) : null;
	}
}
