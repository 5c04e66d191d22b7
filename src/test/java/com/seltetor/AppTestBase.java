package com.seltetor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.fragments.MainActivity;
import com.seltetor.stubs.server.StubServer;
import com.seltetor.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the system starts it, against the server replacement: each test gets a fresh
 * server (on -Dstub.port, default 8095, the port of app.properties' ServerUrl) and a returning user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected MainActivity activity;

	@Before
	public void startServer() {
		int port = Integer.getInteger("stub.port", 8095);
		server = StubServer.start(port);
		Utils.getProperties().setProperty("ServerUrl", "http://127.0.0.1:" + port + "/");
		Utils.getProperties().setProperty("IsMultiPropertyMobileApp", "false");
		Utils.saveSharePersistentBoolean(RuntimeEnvironment.getApplication(), "welcomed", true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts MainActivity with the intent and waits until it has shown its first screen. */
	protected MainActivity startApp(Intent intent) {
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle(3000);
		return activity;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			idle(20);
		}
	}

	/** Runs the main looper for the given time, so requests to the server come back. */
	protected void settle(long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) idle(20);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts the view tree shows, one per line. */
	protected static String shownText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText() != null) text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
		}
	}
}
