package com.prisario.ringtonemaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.ringtonemaker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a phone does: HostApplication (MyApplication with the host
 * stand-ins), then the launcher activity MainActivity created and resumed, the looper run to rest.
 * Prints the screen's visible texts as a view tree and saves target/screen.png.
 * Arguments: [folder of MP3/WAV songs] [file of contact names].
 */
public class LaunchApp {

	public static void main(String[] args) {
		if (args.length > 0 && !args[0].isEmpty())
			System.setProperty("host.music", args[0]);
		if (args.length > 1)
			System.setProperty("host.contacts", args[1]);
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// Robolectric leaves a non-daemon thread running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Start {
		@Test
		public void start() throws Exception {
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			print(root, "");
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved to target/screen.png");
		}

		private static void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE)
				return;
			String line = indent + view.getClass().getSimpleName();
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				line += ": " + ((TextView) view).getText();
			System.out.println(line);
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
