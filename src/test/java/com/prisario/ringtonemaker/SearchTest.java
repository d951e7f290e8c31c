/*
 * Tests SearchActivity's filter over the shared AudioWrapper song list, its empty view, and the
 * cancel mark that first clears the text and then closes the screen.
 */
package com.prisario.ringtonemaker;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prisario.ringtonemaker.activity.SearchActivity;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;

import tool.music.ringtonemaker.R;

import static org.junit.Assert.*;

public class SearchTest extends AppTest {

	/** search songs: trimmed, case-insensitive title filter; null titles never match; the cancel mark clears, then closes. */
	@Test
	public void searchFilters() {
		idle();
		// An entry with no title is added before the activity opens, so the search must skip null
		// titles; it is why four items show once the text is cleared (three songs plus this
		// entry).
		AudioWrapper.getInstance().getAllAudioList().add(new AudioEntity());
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText e = (EditText) a.findViewById(R.id.search_edit);
		ListView l = (ListView) a.findViewById(R.id.search_listView);
		// Spaces are trimmed and case ignored, so " MOR " matches Morning Song only.
		e.setText(" MOR ");
		assertEquals(1, l.getCount());
		assertEquals("Morning Song", ((AudioEntity) l.getItemAtPosition(0)).getTitle());
		e.setText("zzz");
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_empty).getVisibility());
		// ACTION_UP at the right edge of the field, where the cancel mark sits.
		Runnable cancel = () -> e.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, e.getWidth() - 1, 1, 0));
		cancel.run();
		assertEquals("", e.getText().toString());
		assertEquals(4, l.getCount());
		assertEquals(View.VISIBLE, l.getVisibility());
		assertFalse(a.isFinishing());
		cancel.run();
		assertTrue(a.isFinishing());
	}
}
