/*
 * Reads each contact's id, name and custom ringtone URI through the ContentResolver, and writes a
 * new custom ringtone onto one contact. getContactList calls getRingtoneName once per row, so
 * building the list costs one extra query for every contact that has a ringtone set.
 */
package com.prisario.ringtonemaker.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;

import com.prisario.ringtonemaker.entity.ContactEntity;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

	public static List<ContactEntity> getContactList(Context context) {
		List<ContactEntity> contactEntities = new ArrayList<ContactEntity>();

		Uri contactUri = Contacts.CONTENT_URI;
		String[] contactData = new String[] { Contacts._ID,
				Contacts.DISPLAY_NAME, Contacts.CUSTOM_RINGTONE };

		ContentResolver cr = context.getContentResolver();
		// Rows come sorted by display name in descending order. A null cursor yields an empty
		// list, never null.
		Cursor cursor = cr.query(contactUri, contactData, null, null,
				Contacts.DISPLAY_NAME + " DESC");

		if (cursor != null) {

			while (cursor.moveToNext()) {
				ContactEntity contactEntity = new ContactEntity();
				// These literal column names are the values of Contacts._ID, DISPLAY_NAME and
				// CUSTOM_RINGTONE used in the projection above.
				contactEntity
						.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				contactEntity.setName(cursor.getString(cursor
						.getColumnIndex("display_name")));
				contactEntity.setRingtonePath(cursor.getString(cursor
						.getColumnIndex("custom_ringtone")));
				contactEntity.setRingtoneName(getRingtoneName(context,
						contactEntity.getRingtonePath()));
				contactEntities.add(contactEntity);
			}
			cursor.close();
		}
		L.e("ContactUtil", "getContactList：" + contactEntities.toString());
		return contactEntities;
	}

	/**
	 * Returns null for a null or empty path, a null cursor or a query with no rows. Otherwise it
	 * returns the first row's TITLE, read at index 0 because it is the only projected column.
	 */
	public static String getRingtoneName(Context context, String ringtonePath) {
		String ringtoneName = null;
		if (ringtonePath != null && !"".equals(ringtonePath)) {
			L.e("ContactUtil", "getRingtoneName" + ringtonePath);
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { MediaStore.Audio.Media.TITLE };
			Cursor cursor = cr.query(Uri.parse(ringtonePath), projection, null,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				ringtoneName = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ringtoneName;
	}

	/**
	 * Returns the number of contact rows updated, normally 1, or 0 for an unknown id. The uri must
	 * not be null, since toString is called on it.
	 */
	public static int appointRingtone(final Context context, final int id,
			Uri uri) {
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, uri.toString());
		Uri contactRecordUri = Uri.withAppendedPath(Contacts.CONTENT_URI, ""
				+ id);
		return context.getContentResolver().update(contactRecordUri,
				values, "_id=?", new String[] { "" + id });
	}
}
