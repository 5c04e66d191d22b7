package com.seltetor;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.stubs.server.StubServer;
import com.seltetor.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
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
	protected org.robolectric.android.controller.ActivityController<MainActivity> controller;

	@Before
	public void startServer() {
		// The port can be set with -Dstub.port; ServerUrl is pointed at it below, so the app's
		// requests reach this test's server.
		int port = Integer.getInteger("stub.port", 8095);
		server = StubServer.start(port);
		Utils.getProperties().setProperty("ServerUrl", "http://127.0.0.1:" + port + "/");
		// Forces the single-property app, so the home arrow clears to the first screen.
		Utils.getProperties().setProperty("IsMultiPropertyMobileApp", "false");
		// Marks the user as already welcomed so the app starts as for a returning user.
		Utils.saveSharePersistentBoolean(RuntimeEnvironment.getApplication(), "welcomed", true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts MainActivity with the intent and waits until it has shown its first screen. */
	protected MainActivity startApp(Intent intent) {
		// setup runs create, start and resume, as the system would.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		settle(3000);
		return activity;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// The condition is checked before the deadline, so one that already holds never fails.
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

	/**
	 * Runs the queued main-looper tasks, then sleeps in real time so background work such as
	 * server replies can post back.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of swallowing it.
			Thread.currentThread().interrupt();
		}
	}

	/** The screen in the main container. */
	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	/** The texts the whole window shows, one per line. */
	protected String shown() {
		return shownText(activity.getWindow().getDecorView());
	}

	/** Asserts that the window shows each text. */
	protected void assertShows(String... texts) {
		for (String text : texts) assertTrue(text + " is not shown:\n" + shown(), shown().contains(text));
	}

	/** The first shown view under root with exactly this text, else with it when new lines read as spaces; or null. */
	protected static View find(View root, String text) {
		View exact = find(root, text, false);
		return exact != null ? exact : find(root, text, true);
	}

	private static View find(View root, String text, boolean loose) {
		// Views that are not shown, and all their children, are skipped.
		if (!root.isShown()) return null;
		if (root instanceof TextView && text.equals(loose ? ((TextView) root).getText().toString().replace('\n', ' ') : ((TextView) root).getText().toString())) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text, loose);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps what shows the text (the view or the parent that takes the tap), then lets the app settle. */
	protected void tap(String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " is not shown:\n" + shown(), view);
		View target = view;
		while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
		(target.hasOnClickListeners() ? target : view).performClick();
		settle(1500);
	}

	/** Opens a link as a tile or menu item does (MainActivity.navigate). */
	protected void go(String link) {
		MenuItem item = new MenuItem();
		item.setLinkTarget(link);
		activity.navigate(item);
		settle(1000);
	}

	/** The back key. */
	protected void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(1000);
	}

	/** The address the web page screen shown has loaded. */
	protected String pageUrl() {
		// Requires the shown screen to hold a WebView with the id webview.
		return shadowOf((WebView) screen().getView().findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Logs in on the login screen shown and waits until the app has gone on. */
	protected void logIn(String userName, String password) {
		((EditText) activity.findViewById(R.id.login_user_name)).setText(userName);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_submit).performClick();
		// Waits for the member state rather than a fixed time, then settles for the screen that
		// follows.
		waitFor("the login", () -> Utils.isMemberLogin(activity));
		settle(1500);
	}

	/** The texts the view tree shows, one per line. */
	protected static String shownText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// Hidden subtrees are left out so the text matches what a user sees.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText() != null) text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
		}
	}
}
