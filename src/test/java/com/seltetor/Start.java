package com.seltetor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seltetor.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as the system starts it:
 *   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=/location-info] [-Dmulti=true] [-DfirstRun=true]
 * It starts the server replacement, launches MainActivity (with the deep link's `link` extra when given),
 * prints the text the screen shows and writes a screenshot to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		// stored as the text of -Dmulti, "false" when it is not given; it is set before startApp
		// so the launch already sees it
		Utils.getProperties().setProperty("IsMultiPropertyMobileApp", System.getProperty("multi", "false"));
		// a returning user; -DfirstRun=true shows the first run's welcome screen
		Utils.saveSharePersistentBoolean(RuntimeEnvironment.getApplication(), "welcomed", !Boolean.getBoolean("firstRun"));
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (System.getProperty("link") != null) intent.putExtra("link", System.getProperty("link"));
		startApp(intent);
		// the screen text and the screenshot are only taken after this wait, so content that
		// arrives during the launch is included
		settle(5000);
		View root = activity.getWindow().getDecorView();
		System.out.println("---- the screen shows ----");
		System.out.print(shownText(root));
		// createBitmap throws for a width or height of 0, so a decor view that was never laid out
		// still gives a 1x1 image
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless; the quality argument 100 has no effect on it
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- screenshot: target/screenshot.png ----");
	}
}
