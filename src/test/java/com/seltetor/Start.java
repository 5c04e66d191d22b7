package com.seltetor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.fragments.MainActivity;
import com.seltetor.stubs.server.StubServer;
import com.seltetor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as the system starts it:
 *   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=/special-offers] [-Dmulti=true] [-DfirstRun=true]
 * It starts the server replacement, launches MainActivity (with the deep link's `link` extra when given),
 * prints the text the screen shows and writes a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(8095);
		try {
			Utils.getProperties().setProperty("IsMultiPropertyMobileApp", System.getProperty("multi", "false"));
			// a returning user; -DfirstRun=true shows the first run's welcome screen
			Utils.saveSharePersistentBoolean(RuntimeEnvironment.getApplication(), "welcomed", !Boolean.getBoolean("firstRun"));
			Intent intent = new Intent(Intent.ACTION_MAIN);
			if (System.getProperty("link") != null) intent.putExtra("link", System.getProperty("link"));
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
			MainActivity activity = controller.get();
			long deadline = System.currentTimeMillis() + 8000;
			while (System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("---- the screen shows ----");
			print(root);
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("---- screenshot: target/screenshot.png ----");
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) System.out.println(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
