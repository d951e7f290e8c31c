// Host stand-in for Android's MediaStore audio provider (authority "media"): one SQLite table with
// the columns this app reads and writes. Register it with Robolectric.setupContentProvider.
package host;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends TableProvider {

	public MediaStoreProvider() {
		super("audio", "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
				+ " album TEXT, duration INTEGER, _data TEXT, _size INTEGER, mime_type TEXT,"
				+ " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
				+ " is_music INTEGER DEFAULT 0, date_modified INTEGER)",
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}

	/**
	 * The MIME type of the row an id URI names, or the directory type for the whole table.
	 */
	@Override
	public String getType(Uri uri) {
		if (rowId(uri) == null)
			return "vnd.android.cursor.dir/audio";
		Cursor c = query(uri, new String[] { "mime_type" }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
