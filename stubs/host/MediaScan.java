// Host stand-in for the part a phone's media scanner plays: audio files put on the emulated
// external storage (its Music/ folder) and indexed into the MediaStore stand-in.
package host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaScan {

	/**
	 * Copies each MP3 or WAV file of folder into Music/ and indexes the copy. Returns how many.
	 */
	public static int copyAndIndex(ContentResolver resolver, File folder) throws IOException {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		File[] files = folder.listFiles();
		int count = 0;
		if (files == null)
			return 0;
		for (File f : files) {
			if (f.isFile() && AudioFiles.mimeType(f.getName()) != null) {
				File copy = new File(music, f.getName());
				Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				index(resolver, copy);
				count++;
			}
		}
		return count;
	}

	/**
	 * One row for file, as a phone's scanner writes it: title is the name without extension.
	 */
	public static Uri index(ContentResolver resolver, File file) throws IOException {
		String name = file.getName();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, AudioFiles.mimeType(name));
		values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
		try (FileChannel ch = new FileInputStream(file).getChannel()) {
			values.put(MediaStore.Audio.Media.DURATION, AudioFiles.durationMs(ch, 0));
		}
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		return resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}
}
