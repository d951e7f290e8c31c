/*
 * Robolectric tests for the per-song menu of the all-songs list (edit, default sounds, contact
 * ringtone, delete, type flags, info, share) and for ContactActivity's list and search.
 * menu(title, item) opens the menu of the song's row and clicks one dialog row, then returns that
 * song as read again. The tests check the result in started intents, Settings.System values,
 * MediaStore and Contacts rows, and toasts. Songs are addressed by the content URI MEDIA plus
 * their id; contacts Alice, Bob and Carol are expected.
 */
package com.prisario.ringtonemaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prisario.ringtonemaker.activity.ContactActivity;
import com.prisario.ringtonemaker.activity.MainActivity;
import com.prisario.ringtonemaker.activity.RingdroidEditActivity;
import com.prisario.ringtonemaker.entity.AudioEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tool.music.ringtonemaker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

	/**
	 * Built on the first menu() call and reused by later calls in the same test; JUnit makes a new
	 * instance for each test, so each test gets a fresh activity.
	 */
	private MainActivity main;
	/**
	 * Settings values and intent data hold this prefix followed by the song id.
	 */
	private static final String MEDIA = "content://media/external/audio/media/";

	/** Clicks the menu mark of title's row in all_listView, then the menu's row item. */
	private AudioEntity menu(String title, int item) {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			idle();
		}
		ListView list = main.findViewById(R.id.all_listView);
		// Walks every adapter item, not only visible rows, and builds each row with getView(i,
		// null, list) so it can click that row's menu mark; a title with no row clicks nothing,
		// and the dialog lookup below then fails.
		for (int i = 0; i < list.getCount(); i++)
			if (((AudioEntity) list.getAdapter().getItem(i)).getTitle().equals(title))
				list.getAdapter().getView(i, null, list).findViewById(R.id.listView_item_menu).performClick();
		idle();
		dialogView(item).performClick();
		idle();
		// Read again after the click, so changes made by the action show; for delete the confirm
		// is still pending here, so the song is still found.
		return song(title);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ListView contacts(Intent intent) {
		// A new ContactActivity is built on each call, so a second call shows data saved by the
		// first.
		Activity a = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
		idle();
		return a.findViewById(R.id.contact_listView);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Builds a row view for every position, so names are read even for rows off screen.
		for (int i = 0; i < list.getCount(); i++)
			names.add(text(list.getAdapter().getView(i, null, list), R.id.contact_item_name));
		return names;
	}

	private static String str(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** Edit opens the editor with the song's title and path. */
	@Test
	public void editOpensEditor() {
		AudioEntity s = menu("Bell", R.id.menu_item_01);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(RingdroidEditActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Bell", i.getStringExtra("musicName"));
		assertEquals(s.getPath(), i.getStringExtra("musicPath"));
	}

	/** Rows 3 to 5 set the song as default ringtone, notification and alarm. */
	@Test
	public void setDefaults() {
		// The three keys line up by index with the menu rows and titles below: row 3 sets Bell as
		// ringtone, row 4 Chime as notification, row 5 Morning Song as alarm.
		String[] keys = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT };
		int[] items = { R.id.menu_item_03, R.id.menu_item_04, R.id.menu_item_05 };
		String[] titles = { "Bell", "Chime", "Morning Song" };
		for (int k = 0; k < 3; k++) {
			AudioEntity s = menu(titles[k], items[k]);
			assertEquals(MEDIA + s.getId(), Settings.System.getString(main.getContentResolver(), keys[k]));
		}
	}

	/** Contact ringtone: ContactActivity lists contacts by name DESC and gives the picked one the song. */
	@Test
	public void contactRingtone() {
		AudioEntity s = menu("Chime", R.id.menu_item_06);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Uri.parse(MEDIA + s.getId()), intent.getData());
		ListView list = contacts(intent);
		// Contacts are listed by name descending, so position 1 is Bob.
		assertEquals(Arrays.asList("Carol", "Bob", "Alice"), names(list));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertEquals(str(R.string.success_contact_ringtone, "Bob"), toast());
		// Reads Bob's CUSTOM_RINGTONE directly from the Contacts provider; it must hold Chime's
		// MediaStore URI.
		try (Cursor c = main.getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts.CUSTOM_RINGTONE },
				Contacts.DISPLAY_NAME + "='Bob'", null, null)) {
			c.moveToFirst();
			assertEquals(MEDIA + s.getId(), c.getString(0));
		}
		// A fresh ContactActivity shows Bob's ringtone by song title in row 1.
		list = contacts(intent);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.contact_item_music).getVisibility());
		assertEquals("Chime", text(row, R.id.contact_item_music));
	}

	/** Delete, confirmed, removes the file and its MediaStore row; the list shrinks. */
	@Test
	public void delete() {
		AudioEntity s = menu("Bell", R.id.menu_item_07);
		// Only the confirm row of the delete dialog removes the file and the MediaStore row.
		dialogView(R.id.audio_delete_confirm).performClick();
		idle();
		assertFalse(new File(s.getPath()).exists());
		try (Cursor c = main.getContentResolver().query(Uri.parse(MEDIA + s.getId()), null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
		// Three songs less Bell leaves two rows.
		assertEquals(2, ((ListView) main.findViewById(R.id.all_listView)).getCount());
		assertNull(song("Bell"));
		assertEquals(str(R.string.success_delete), toast());
	}

	/** Type flags: the dialog starts on the song's flag; picking alarm leaves only is_alarm set. */
	@Test
	public void typeFlags() {
		AudioEntity s = menu("Bell", R.id.menu_item_08);
		// Row 0 is the music flag and row 3 the alarm flag; Bell starts with row 0 shown as
		// selected.
		View row0 = dialogView(R.id.senior_item_0), row3 = dialogView(R.id.senior_item_3);
		ImageView sel0 = row0.findViewById(R.id.senior_item_select);
		assertEquals(R.drawable.selected_pressed, shadowOf(sel0.getDrawable()).getCreatedFromResId());
		click(row3, R.id.senior_item_view);
		// getRootView climbs to the dialog's root, where the confirm button lies outside the
		// clicked row.
		click(row3.getRootView(), R.id.senior_confirm);
		try (Cursor c = main.getContentResolver().query(Uri.parse(MEDIA + s.getId()),
				new String[] { Media.IS_MUSIC, Media.IS_RINGTONE, Media.IS_NOTIFICATION, Media.IS_ALARM }, null, null, null)) {
			c.moveToFirst();
			// Digits in order is_music, is_ringtone, is_notification, is_alarm: "0001" means
			// picking alarm cleared the music flag.
			assertEquals("0001", "" + c.getInt(0) + c.getInt(1) + c.getInt(2) + c.getInt(3));
		}
		s = song("Bell");
		assertEquals("0001", "" + s.getIsMusic() + s.getIsRingtone() + s.getIsNotification() + s.getIsAlarm());
	}

	/** Info shows title, extension, size, mm:ss duration and path. */
	@Test
	public void info() {
		AudioEntity s = menu("Morning Song", R.id.menu_item_09);
		String size = Formatter.formatFileSize(main, new File(s.getPath()).length());
		// Morning Song is 35 s, shown as 00:35; the format row shows the extension without its
		// dot.
		String[] want = { "Morning Song", "mp3", size, "00:35", s.getPath() };
		int[] rows = { R.id.audio_info_name, R.id.audio_info_form, R.id.audio_info_size, R.id.audio_info_duration,
				R.id.audio_info_path };
		for (int k = 0; k < 5; k++)
			assertEquals(want[k], text(dialogView(rows[k]), R.id.audio_info_item_text));
	}

	/** Share offers a chooser around ACTION_SEND of the song file. */
	@Test
	public void share() {
		AudioEntity s = menu("Chime", R.id.menu_item_10);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		// The shared stream is a file URI of the song's path.
		assertEquals(Uri.fromFile(new File(s.getPath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Contact search filters by name, shows search_null on no match; cancel clears, then closes the
	 * bar; the bar's back after no match shows the list again.
	 */
	@Test
	public void contactSearch() {
		// An intent with no song URI, since only the list and the search bar are used here.
		ListView list = contacts(new Intent());
		Activity a = (Activity) list.getContext();
		click(a.getWindow().getDecorView(), R.id.contact_default_search);
		EditText edit = a.findViewById(R.id.contact_search_edit);
		// "O" keeps Carol and Bob but not Alice, so the match ignores case; the name-descending
		// order is kept.
		edit.setText("O");
		assertEquals(Arrays.asList("Carol", "Bob"), names(list));
		edit.setText("zz");
		assertEquals(View.VISIBLE, a.findViewById(R.id.contact_empty).getVisibility());
		assertEquals(str(R.string.search_null), text(a.getWindow().getDecorView(), R.id.contact_empty_message));
		// The first cancel clears the text and brings back all three contacts.
		cancel(edit);
		assertEquals("", edit.getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		// With the text already empty, cancel closes the search bar and switches back to the
		// default view.
		cancel(edit);
		assertEquals(R.id.contact_default_view,
				((ViewSwitcher) a.findViewById(R.id.contact_switcher_view)).getCurrentView().getId());
		click(a.getWindow().getDecorView(), R.id.contact_default_search);
		edit.setText("zz");
		// Leaving the bar after a no-match search must show the list again, not the empty view.
		click(a.getWindow().getDecorView(), R.id.contact_search_back);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	private static void cancel(EditText edit) {
		long t = SystemClock.uptimeMillis();
		// ACTION_UP at the right edge (x = width - 1, y = 1), where the search field's cancel mark
		// sits; down time and event time are the same moment.
		edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, edit.getWidth() - 1, 1, 0));
		idle();
	}
}
