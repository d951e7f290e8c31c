package com.prisario.ringtonemaker;

import android.app.Dialog;
import android.view.View;

import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each starts as HostApplication with the three songs of
 * src/test/resources/media and the three contacts of contacts.txt. The app's singletons outlive a
 * test in Robolectric's class loader, so they are dropped after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void dropSingletons() throws Exception {
		MyApplication.activityList.clear();
		for (String name : new String[] { "mode.AudioWrapper", "mode.FolderWrapper", "mode.RingtoneWrapper",
				"mode.ColorManager", "mode.MediaPlayerManager", "util.DialogUtil" }) {
			Field f = Class.forName("com.prisario.ringtonemaker." + name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * A new process of the app: singletons gone, MyApplication.onCreate run again.
	 */
	protected void restart() throws Exception {
		dropSingletons();
		((HostApplication) RuntimeEnvironment.getApplication()).restartApp();
		idle();
	}

	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	protected static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	protected static View dialogView(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : dialog.findViewById(id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AudioEntity song(String title) {
		List<AudioEntity> all = AudioWrapper.getInstance().getAllAudioList();
		for (AudioEntity ent : all)
			if (ent.getTitle().equals(title))
				return ent;
		return null;
	}
}
