/*
 * Turns a MediaStore audio row id into a content URI under the external audio table, then applies
 * that URI in one of several ways. It can become the system default ringtone, notification or
 * alarm sound, the intent data for ContactActivity, or the row whose kind flags are rewritten.
 * Each of these methods reports through a toast, and addToRingtoneList picks its toast from the
 * updated row count. KindToName and shareMusic work apart from the id-based methods.
 */
package com.prisario.ringtonemaker.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore.Audio;

import com.prisario.ringtonemaker.activity.ContactActivity;
import com.prisario.ringtonemaker.mode.AudioWrapper;

import java.io.File;

import tool.music.ringtonemaker.R;

public class RingtoneUtil {
	/**
	 * File kinds 0 to 3; addToRingtoneList uses the kind to choose which single MediaStore flag is
	 * set true.
	 */
	public final static int FILE_KIND_MUSIC = 0;
	public final static int FILE_KIND_RINGTONE = 1;
	public final static int FILE_KIND_NOTIFICATION = 2;
	public final static int FILE_KIND_ALARM = 3;

	public static void setAlarm(Context context, int id) {
		// For id 42 this gives the external audio content URI with /42 appended.
		Uri uri = Uri.withAppendedPath(
				Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_ALARM, uri);
		MyToast.showToast(context, context.getString(R.string.set_default_alarm_success));
	}

	public static void setNotification(Context context, int id) {
		Uri uri = Uri.withAppendedPath(
				Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION, uri);
		MyToast.showToast(context, context.getString(R.string.set_default_notification_success));
	}

	public static void setRingtone(Context context, int id) {
		Uri uri = Uri.withAppendedPath(
				Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, uri);
		MyToast.showToast(context, context.getString(R.string.set_default_ringtone_success));
	}

	public static void setChooseContactForRingtone(Activity context,
			int id, String path) {
		// ContactActivity receives the audio URI as its intent data.
		Uri uri = Uri.withAppendedPath(
				Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
		Intent contactIntent = new Intent(context,ContactActivity.class);
		contactIntent.setData(uri);
		context.startActivity(contactIntent);
	}

	public static void addToRingtoneList(Context context, int id,
			int fileKind) {
		ContentValues contentValues = new ContentValues();

		// Kinds 0 to 3 set exactly one flag true; for kind 2 only IS_NOTIFICATION is true. Any
		// other value clears all four flags.
		contentValues.put(Audio.Media.IS_MUSIC,
				fileKind == FILE_KIND_MUSIC);
		contentValues.put(Audio.Media.IS_RINGTONE,
				fileKind == FILE_KIND_RINGTONE);
		contentValues.put(Audio.Media.IS_NOTIFICATION,
				fileKind == FILE_KIND_NOTIFICATION);
		contentValues.put(Audio.Media.IS_ALARM,
				fileKind == FILE_KIND_ALARM);

		int result =  context.getContentResolver().update(Audio.Media.EXTERNAL_CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(id)});
		// Success needs a changed row, and refreshes the cached audio lists; 0 rows is an error.
		if(result>0){
			MyToast.showToast(context, context.getString(R.string.set_success));
			AudioWrapper.getInstance().refreshAllAudioList();
		}else {
			MyToast.showToast(context, context.getString(R.string.set_error));
		}
	}
	/**
	 * Labels are fixed English strings, and any value outside 0 to 3 gives Unknown.
	 */
	public static String KindToName(int kind) {
		String res = "Unknown";
		switch (kind) {
		case FILE_KIND_MUSIC:
			res = "Music";
			break;
		case FILE_KIND_ALARM:
			res = "Alarm";
			break;
		case FILE_KIND_NOTIFICATION:
			res = "Notification";
			break;
		case FILE_KIND_RINGTONE:
			res = "Ringtone";
			break;
		}

		return res;
	}

	public static void shareMusic(Context context, String pathToSave) {
		Intent share = new Intent(Intent.ACTION_SEND);

		File file = new File(pathToSave);
		// The file is shared as a file-scheme URI with the wildcard audio MIME type, through a
		// chooser titled with the share string.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		share.setType("audio/*");

		context.startActivity(Intent.createChooser(share,
				context.getString(R.string.share)));
	}
}
