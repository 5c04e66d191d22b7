/*
 * Starts the app fresh in three ways and checks where it lands. A single-property start shows home
 * with the server's title, tiles and tab items, and saves a device token. A first run shows the
 * welcome screen; after that, a start with no active network shows an alert and no screen. A
 * multi-property start lists the properties and then opens the one picked.
 */
package com.seltetor.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.seltetor.AppTestBase;
import com.seltetor.fragments.multi.MultiHomeFragment;
import com.seltetor.fragments.welcome.HomeFragment;
import com.seltetor.fragments.welcome.WelcomeFragment;
import com.seltetor.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the single- and multi-property starts. */
public class StartTest extends AppTestBase {

	@Test
	public void singlePropertyStartShowsHomeWithTheServersTiles() {
		startApp(new Intent(Intent.ACTION_MAIN));

		assertTrue(screen() instanceof HomeFragment);
		// title bar, tiles and the tab menu's items from the server
		assertShows("Spruce Peak Lodge", "♥\nBook a Room", "ℹ\nHotel\nInfo", "❄\nSki Lodge", "♨\nOffers\n↗\nShare");
		// The start must have stored a non-empty device token.
		assertFalse(Utils.getSharePersistent(activity, "DEVICE_TOKEN").isEmpty());
	}

	@Test
	public void firstRunWelcomesAndNoNetworkTellsTheUser() {
		// Clearing welcomed before the start makes this a first run.
		Utils.saveSharePersistentBoolean(RuntimeEnvironment.getApplication(), "welcomed", false);
		startApp(new Intent(Intent.ACTION_MAIN));
		assertTrue(screen() instanceof WelcomeFragment);
		tap("Get Started");
		assertTrue(screen() instanceof HomeFragment);

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity shadow reports no active network from here on, so the next start has
		// none.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		startApp(new Intent(Intent.ACTION_MAIN));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet connection", shadowOf(dialog).getTitle());
		// No screen is shown when the start stops at the alert.
		assertNull(screen());
	}

	@Test
	public void multiPropertyStartListsThePropertiesAndOpensThePickedOne() {
		Utils.getProperties().setProperty("IsMultiPropertyMobileApp", "true");
		startApp(new Intent(Intent.ACTION_MAIN));

		assertTrue(screen() instanceof MultiHomeFragment);
		assertShows("Mountain\nSpruce Peak Lodge\nBook\nComing soon\nSpruce Peak Lakehouse\nBook");
		// Contact shows the property's contact details; Properties returns to the list before a
		// property is picked.
		tap("Contact");
		assertShows("Spruce Peak Lodge\nStowe\n+1 802 555 0140");
		tap("Properties");
		tap("Spruce Peak Lodge");
		// Waits for both the home screen and its Book a Room tile.
		waitFor("the property's home", () -> screen() instanceof HomeFragment && shown().contains("Book a Room"));
	}
}
