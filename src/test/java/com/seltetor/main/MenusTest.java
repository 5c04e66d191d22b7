/*
 * Walks the navigation and login states through the side menu, the settings screen menu and the
 * bottom tab menu. It covers guest items, web pages opened from menu entries, a reservation lookup
 * login that Change Reservation ends, and member-only items after logging in. The last two tests
 * check logout, both from the menu and when a stored member token has expired. There, the stub
 * server's empty field answers logout with no result, which must show Failed, close the progress
 * dialog and keep the member. openMenu opens the side menu and waits for it to settle.
 */
package com.seltetor.main;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.fragments.property.PropertyOfferFragment;
import com.seltetor.fragments.reservations.ReservationFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.fragments.welcome.HomeFragment;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the side menu, the settings screen menu and the tab menu; member and lookup login and logout. */
public class MenusTest extends AppTestBase {

	@Test
	public void sideMenuSettingsScreenAndTabMenu() {
		JsonObject config = server.data("sprucepeak", "config");
		// These flags are set before launch because startApp reads the config then; they bring in
		// the Settings entry and the tab menu used below.
		config.addProperty("HybridApp", true);
		config.getAsJsonObject("SettingsScreenConfig").addProperty("Active", true);
		startApp(new Intent(Intent.ACTION_MAIN));

		openMenu();
		// the server's items, without the gated one for a guest
		assertShows("Settings\n→\nLog In\n✎\nRegister\n⌂\nHome\n▤\nReservations\n♨\nSpecial Offers\n↗\nShare this app");
		// The gated Member Card item is left out for a guest.
		assertFalse(shown().contains("Member Card"));
		tap("Special Offers");
		assertTrue(screen() instanceof PropertyOfferFragment);
		// Book is a tab item, reachable from any screen, that opens the booking page in the page
		// view.
		tap("Book");
		assertEquals("https://book.sprucepeak.example/rooms", pageUrl());
		openMenu();
		tap("Register");
		assertEquals("https://members.sprucepeak.example/register", pageUrl());

		// a reservation lookup logs in, Change Reservation logs it out
		openMenu();
		tap("Reservations");
		((EditText) activity.findViewById(R.id.reservation_last_name)).setText("Marlowe");
		((EditText) activity.findViewById(R.id.reservation_confirmation_number)).setText("SP100234");
		// A last name with a confirmation number logs in by lookup and opens the reservation list.
		tap("Find Reservation");
		assertTrue(screen() instanceof ReservationListFragment);
		assertShows("Confirmation number: SP100234");
		openMenu();
		tap("Change Reservation");
		// Change Reservation ends the lookup login and returns to the empty lookup form.
		assertFalse(Utils.isReservationLookupLogin(activity));
		assertTrue(screen() instanceof ReservationFragment);

		// a member: profile and the gated items; logout in the settings screen
		openMenu();
		tap("Log In");
		logIn("avery", "spruce123");
		openMenu();
		// After a member login, the menu gains the profile and the gated items.
		assertShows("My Profile", "Member Card");
		tap("My Profile");
		assertEquals("https://members.sprucepeak.example/portal", pageUrl());
		openMenu();
		tap("Settings");
		tap("Log Out");
		// Logout runs asynchronously, so waitFor polls the stored login; the extra settle lets the
		// return to home finish.
		waitFor("the logout", () -> !Utils.isMemberLogin(activity));
		settle(1500);
		assertTrue(screen() instanceof HomeFragment);
		openMenu();
		assertShows("Settings\n→\nLog In");
	}

	@Test
	public void aLogoutAnsweredWithoutAResultClosesItsProgress() {
		startApp(new Intent(Intent.ACTION_MAIN));
		go("/login");
		logIn("avery", "spruce123");
		server.empty = "members/logout";
		openMenu();
		tap("Log Out");
		assertEquals("Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(Progresser.isProgressDialogShowing());
		// A logout with no result keeps the member logged in.
		assertTrue(Utils.isMemberLogin(activity));
	}

	@Test
	public void anExpiredMemberLoginLogsOut() {
		startApp(new Intent(Intent.ACTION_MAIN));
		go("/login");
		logIn("avery", "spruce123");
		// A resume with a valid token must keep the login, which is the baseline for the expiry
		// case below.
		controller.pause().resume();
		settle(1500);
		assertTrue(Utils.isMemberLogin(activity));

		String member = Utils.getSharePersistent(activity, "MEMBER");
		// The regex rewrites only the expiration inside the stored member JSON, so the next resume
		// sees an expired token and the rest of the record is unchanged.
		Utils.saveSharePersistent(activity, "MEMBER", member.replaceAll("\"MemberAuthTokenExpiration\":\"[^\"]*\"",
				"\"MemberAuthTokenExpiration\":\"2020-01-01T00:00:00\""));
		// a logout answered with no result keeps the member and says so
		server.empty = "members/logout";
		controller.pause().resume();
		settle(1500);
		assertEquals("Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(Utils.isMemberLogin(activity));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Once the server answers normally again, the next resume completes the logout.
		server.empty = null;
		controller.pause().resume();
		waitFor("the logout", () -> !Utils.isMemberLogin(activity));
		settle(1500);
		assertTrue(screen() instanceof HomeFragment);
		// The greeting is gone from home once the member is logged out.
		assertFalse(shown().contains("Hello"));
	}

	private void openMenu() {
		// The short settle lets the side menu finish opening before its items are tapped or read.
		activity.findViewById(R.id.menu_button).performClick();
		settle(500);
	}
}
