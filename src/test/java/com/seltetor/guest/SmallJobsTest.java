/*
 * Groups short end-to-end checks of the smaller features, each starting the activity through the
 * base class. The share test first registers fake share targets with the shadow package manager,
 * so the chooser has apps to build per-app intents for. The other tests cover the call
 * confirmation and the map's location prompt. They also cover the unread dot and hidden
 * device-info screen, expiry of a stored login, and a denied notification prompt that is not asked
 * for again. The last one checks the order in which the digital key asks for Bluetooth and its
 * permission.
 */
package com.seltetor.guest;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.seltetor.R;
import com.seltetor.fragments.utility.DeviceInfoFragment;
import com.seltetor.fragments.welcome.MessageFragment;
import com.seltetor.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: share, call now, the property map, the message centre, login expiry, device info, permission results, digital-key constraints. */
public class SmallJobsTest extends GuestJobBase {

	@Test
	public void shareWithEachAppsTextAndCallNow() throws Exception {
		ShadowPackageManager packages = shadowOf(app().getPackageManager());
		// Each fake app gets a Share activity that accepts text/plain sends, which is what the
		// app's share chooser queries for.
		for (String app : new String[] { "com.twitter.android", "com.facebook.katana", "com.android.mms", "com.google.android.gm" }) {
			ComponentName share = new ComponentName(app, app + ".Share");
			packages.addActivityIfNotPresent(share);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addDataType("text/plain");
			packages.addIntentFilterForActivity(share, filter);
		}
		start();
		tap("Share");
		Intent chooser = started(Intent.ACTION_CHOOSER);
		// The chooser's EXTRA_INTENT is its default intent and carries the subject; the per-app
		// intents are in EXTRA_INITIAL_INTENTS.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("the Spruce Peak Lodge app - Spruce Peak Lodge", email.getStringExtra(Intent.EXTRA_SUBJECT));
		List<String> texts = new ArrayList<>();
		for (Parcelable app : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			texts.add(((Intent) app).getComponent().getPackageName() + ": " + ((Intent) app).getStringExtra(Intent.EXTRA_TEXT));
		}
		// The expected list is in package-name order, not registration order. Each app gets its
		// own wording, for example a "Have a look at" lead-in for one target and "from … :" text
		// for another.
		assertEquals("[com.android.mms: the Spruce Peak Lodge app from Spruce Peak Lodge: https://www.sprucepeak.example/app,"
				+ " com.facebook.katana: the Spruce Peak Lodge app at Spruce Peak Lodge https://www.sprucepeak.example/app,"
				+ " com.google.android.gm: Have a look at the Spruce Peak Lodge app from Spruce Peak Lodge: https://www.sprucepeak.example/app,"
				+ " com.twitter.android: the Spruce Peak Lodge app at Spruce Peak Lodge https://www.sprucepeak.example/app]", texts.toString());

		// Call the hotel is reached through the side menu, and the number is confirmed in a dialog
		// before any intent starts.
		activity.findViewById(R.id.menu_button).performClick();
		settle(500);
		tap("Call the hotel");
		assertEquals("Confirmation / +1 802 555 0140", dialog());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed.
		assertEquals("tel:+1 802 555 0140", started(Intent.ACTION_DIAL).getDataString());
	}

	@Test
	public void propertyMapAsksForTheLocation() {
		start();
		tap("Hotel Info");
		tap("Lodge Map");
		assertTrue(screen() instanceof SupportMapFragment);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Opening the map must request fine location first, as element 0 of the request.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
	}

	@Test
	public void messageCentreWithItsUnreadDotAndDeviceInfoAfterSixTaps() {
		// A stored NOTIFICATION flag set before start is what makes the unread dot visible on
		// launch.
		Utils.saveSharePersistentBoolean(app(), "NOTIFICATION", true);
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_message_center_dot).getVisibility());
		View logo = activity.findViewById(R.id.toolbar_center_icon);
		// Six taps on the centre logo open the device info screen; settle lets the fragment
		// transaction run.
		for (int i = 0; i < 6; i++) logo.performClick();
		settle(1000);
		assertTrue(screen() instanceof DeviceInfoFragment);
		assertTrue(shown().contains("Device token: dev-"));

		// Clearing back to home first means the message centre button is tapped from the home
		// screen, not from device info.
		activity.clearBackStackAndGoHomeSingle();
		settle(1500);
		activity.findViewById(R.id.title_message_center_button).performClick();
		settle(1500);
		assertTrue(screen() instanceof MessageFragment);
		assertTrue(shown().contains("Welcome!\nJan 10, 2025 8:00 AM\nWelcome to Spruce Peak Lodge."));
	}

	@Test
	public void expiredLoginIsLoggedOutAndADeniedPromptNotAskedAgain() {
		// the session ended on the server as well
		login("avery", "spruce123", "MemberToken", "ended-session", "MemberAuthTokenExpiration", "2020-01-01T00:00:00");
		start();
		assertFalse(Utils.isMemberLogin(app()));

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
		// The denial is fed back by hand because Robolectric does not answer permission requests.
		// After finish and a fresh start, the new activity records no request, so the denial is
		// remembered.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		activity.finish();
		start();
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void digitalKeyWaitsForBluetoothAndItsPermissions() {
		// A saved reservation lookup lets Find Reservation go straight on to the key checks.
		saveLookup("SP100234", "Marlowe");
		start();
		tap("Digital Key");
		tap("Find Reservation");
		// Bluetooth being off is checked before any permission question.
		assertEquals("Bluetooth must be turned on / Please turn on Bluetooth before you can use Digital Keys", dialog());
		answerDialog(DialogInterface.BUTTON_POSITIVE);

		// Turning on the shadow's default adapter moves the flow past the first check.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		tap("Find Reservation");
		assertEquals("App does not have Bluetooth communication permissions / You must allow Bluetooth communication before you can use Digital Keys", dialog());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming the permission dialog makes the app request BLUETOOTH_SCAN as the first
		// permission.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);
	}
}
