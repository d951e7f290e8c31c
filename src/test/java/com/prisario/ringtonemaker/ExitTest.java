/*
 * Checks the back key on MainActivity while SearchActivity is open too. The first press only hides
 * the side menu. The second finishes every screen in MyApplication.activityList, empties that list
 * and calls System.exit(0). A SecurityManager turns the exit into an exception, so the test can
 * read the exit status and the JVM keeps running.
 */
package com.prisario.ringtonemaker;

import android.app.Activity;
import android.view.View;

import com.prisario.ringtonemaker.activity.MainActivity;
import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;

import tool.music.ringtonemaker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExitTest extends AppTest {

	/** Back first closes an open side menu; from the content it finishes every tracked screen and exits. */
	@Test
	@SuppressWarnings("removal")
	public void backClosesMenuThenExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// SearchActivity is built only as one more tracked screen that the exit must finish.
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		idle();
		main.showMenu();
		main.onBackPressed();
		// The menu's container is the parent of fragment_more_layout; GONE shows the first back
		// press closed it.
		assertEquals(View.GONE, ((View) main.findViewById(R.id.fragment_more_layout).getParent()).getVisibility());
		assertFalse(main.isFinishing());

		// The app ends its process with System.exit(0): refused here, so the JVM lives on.
		System.setSecurityManager(new SecurityManager() {
			// Allows every other check, so the rest of the run goes on under this manager.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status travels in the message, so a clean exit reads "exit 0".
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			main.onBackPressed();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// Taking the manager off in finally restores normal exit handling whether or not the
			// exception was thrown.
			System.setSecurityManager(null);
		}
		assertEquals("exit 0", exit);
		assertTrue(main.isFinishing() && search.isFinishing());
		assertTrue(MyApplication.activityList.isEmpty());
	}
}
