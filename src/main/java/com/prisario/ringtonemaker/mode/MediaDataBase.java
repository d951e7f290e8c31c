/*
 * Queries external audio in the media store for rows with a positive size, ordered by title
 * ascending. Each row whose file exists on disk becomes an AudioEntity. AudioWrapper calls it both
 * on the main thread and from a background task.
 */
package com.prisario.ringtonemaker.mode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.util.TextUtil;
import com.lb.library.FileUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

public class MediaDataBase {
	private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	/**
	 * loadAllAudio reads columns by these positions, so reordering this array needs matching
	 * changes there.
	 */
	private static final String[] AUDIO_KEYS = {
			MediaColumns._ID, // 0
			MediaColumns.TITLE, // 1
			Media.ARTIST, // 2
			Media.ALBUM, // 3
			Media.DURATION, // 4
			MediaColumns.DATA,// 5
			MediaColumns.SIZE, // 6
			Media.IS_RINGTONE, // 7
			Media.IS_ALARM,// 8
			Media.IS_NOTIFICATION, // 9
			Media.IS_MUSIC, // 10
			Media.DATE_MODIFIED // 11
	};

	public List<AudioEntity> loadAllAudio(Context context) {
		List<AudioEntity> list = new ArrayList<>();
		String selection = MediaColumns.SIZE+"> 0";
		Cursor cursor = context.getContentResolver().query(AUDIO_URI,
				AUDIO_KEYS, selection, null, MediaColumns.TITLE + " asc");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AudioEntity ent = new AudioEntity();
				ent.setId(cursor.getInt(0));
				ent.setTitle(cursor.getString(1));
				ent.setArtist(cursor.getString(2));
				ent.setAlbum(cursor.getString(3));
				ent.setTime(cursor.getLong(4));
				ent.setPath(cursor.getString(5));
				// Rows that point at missing files are skipped, and the fields already set on that
				// entity are discarded with it.
				if (FileUtil.exists(ent.getPath())) {
					ent.setFolderName(TextUtil.getFolderName(ent.getPath()));
					ent.setSize(cursor.getLong(6));
					ent.setIsRingtone(cursor.getInt(7));
					ent.setIsAlarm(cursor.getInt(8));
					ent.setIsNotification(cursor.getInt(9));
					ent.setIsMusic(cursor.getInt(10));
					ent.setModifiedTime(cursor.getLong(11));
					list.add(ent);
				}

			}
			cursor.close();
		}
		L.e("MediaDataBase", "getAllAudio--->" + list.toString());
		return list;
	}
}
