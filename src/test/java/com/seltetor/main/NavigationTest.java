/*
 * Drives the running activity through its link routing and checks that each menu target, deep-link
 * extra and universal link ends on the expected screen, started activity, dialog or toast. The
 * NAVIGATE and DEEP_LINKS tables pair a target with its expected result, and
 * everyRouteOpensItsScreen walks them in order through step. step clears earlier started
 * activities and toasts, runs one action, then waits for any of four signs that the expected thing
 * opened and dismisses a dialog left behind. The other tests cover login gating, custom page ids,
 * links that should open nothing, and universal links that save a reservation lookup. Each test
 * edits the test server's data or the app's properties before calling startApp.
 */
package com.seltetor.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.reservations.ReservationFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.models.MenuItem;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: every route of navigate() and toScreen(), gated items, custom page links and universal links. */
public class NavigationTest extends AppTestBase {

	/**
	 * A site other than the test server. It is used as an external page and to check that the
	 * device token is appended empty to such a site.
	 */
	private static final String WEB = "https://www.sprucepeak.example/";
	/**
	 * Each use puts the target link after url= through Uri.encode, so the target's own ? and &
	 * stay inside the url value and don't split the outer query.
	 */
	private static final String UNIVERSAL = "https://app.sprucepeak.example/universal-link?url=";
	/**
	 * Its query carries a last name and a confirmation number, which the tests expect to be saved
	 * as the reservation lookup. Replacing "reservation-lookup" with "digital-key" gives the
	 * variant that opens the reservation screen for the digital key.
	 */
	private static final String LOOKUP = "https://links.sprucepeak.example/dynamic-reservation-lookup?lastName=Marlowe&confirmationNumber=SP100234";

	/** A link target (or a menu item as JSON), then what it opens: a screen (without "Fragment"), an activity's action, a dialog or a toast. */
	private static final String[] NAVIGATE = { "/home-single", "Home", "/deviceInfo", "DeviceInfo", "/accommodations", "PropertyAccomodation",
			"/amenities", "PropertyAmenities", "/hotel-info", "Property", "/contact-hotel", "ContactProperty", "/location-info", "Property",
			"/details", "PropertyDetail", "/special-offers", "PropertyOffer", "/go-to-website", "VIEW", "/reservations", "Reservation",
			"/dining", "ExploreDining", "/express-check-in", "Reservation", "/transport", "ExploreTransport", "/shopping", "ExploreShopping",
			"/local-attractions", "ExploreAttractions", "/local-map", "toast", "/map", "toast", "/register-now", "CustomPageLink", "/plan", "Plan",
			"/book", "CustomPageLink", "/golf", "CustomPageLink", "/tracncare", "Reservation", "/weather", "CustomPageLink", "/concierge", "Reservation",
			"/digitalKeyRequestAccess", "DigitalKeyRequestAccess", "/digitalKey", "Reservation", "/digitalKeyAdd", "DigitalKeyAdd",
			"/welcomepacket", "Reservation", "/memberCard", "MemberCard", "/my-itinerary", "ItineraryBuilderFirstTime", "/packing-list", "PackingList",
			"/events", "ExploreEvents", "{LinkTarget:'/events',LiveTileType:3}", "ExploreEventsV2", "/explore-area", "ExploreArea",
			"/area-events", "ExploreEvents", "/login", "Login", "/discounts", "ExploreDiscounts", "/message-center", "Message", "/share", "CHOOSER",
			"/call-now", "dialog", "/book-services", "Reservation", "/listings", "ExploreLocalInfo", WEB + "spa", "CustomPageLink",
			"{IsCustomContent:true,CustomContentType:'Feed',CustomContentId:101}", "ExploreRssFeed",
			"{LinkTarget:'" + WEB + "',OpenInSystemBrowser:true}", "VIEW", "/custom&customid=101", "CustomPageContent" };

	/** A deep link's `link` extra (toScreen), then what it opens. */
	private static final String[] DEEP_LINKS = { "/login", "Login", "/book", "CustomPageLink", "/home", "Home", "/express-check-in", "Reservation",
			"/weather", "CustomPageLink", "/explore-area", "ExploreArea", "/plan", "Plan", "/packing-list", "PackingList", "/location-info", "Property",
			WEB + "spa", "VIEW", "/custom&customid=101", "CustomPageContent", "/tracncare", "Reservation",
			"/concierge", "Reservation", "/book-services", "Reservation", "/digitalKey", "Reservation", "/digitalKeyAdd", "DigitalKeyAdd",
			"/reservations", "Reservation", "/message-center", "Message", "/welcomepacket", "CustomPageLink" };

	/**
	 * One activity runs every row in sequence, so each step starts from whatever screen the
	 * previous step left. step compares screens by identity, so two rows in a row that open the
	 * same screen class still pass when a new instance is shown.
	 */
	@Test
	public void everyRouteOpensItsScreen() {
		// the property map in a maps app (the in-app map is the map job's)
		server.data("sprucepeak", "config").addProperty("UseInAppMaps", false);
		// The config is edited before the start, so the app's first requests already see
		// UseInAppMaps false.
		startApp(new Intent(Intent.ACTION_MAIN));
		// The rows are pairs, so i advances by 2: NAVIGATE[i] is the target and NAVIGATE[i + 1]
		// its expected result.
		for (int i = 0; i < NAVIGATE.length; i += 2) {
			// A row starting with "{" is already a MenuItem in JSON; Gson's fromJson accepts the
			// single quotes and unquoted names. Any other row is wrapped, so "/login" becomes
			// {LinkTarget:'/login'}.
			MenuItem item = new Gson().fromJson(NAVIGATE[i].startsWith("{") ? NAVIGATE[i] : "{LinkTarget:'" + NAVIGATE[i] + "'}", MenuItem.class);
			// The target text only names the step in the timeout message.
			step(NAVIGATE[i], NAVIGATE[i + 1], () -> activity.navigate(item));
		}
		// Uses the same pairing, with each target sent to the running activity as the link extra
		// of a new intent.
		for (int i = 0; i < DEEP_LINKS.length; i += 2) {
			link(DEEP_LINKS[i], DEEP_LINKS[i + 1]);
		}
		// With gatedLink true, even an external page has to open Login first.
		link(new Intent().putExtra("link", WEB + "spa").putExtra("gatedLink", true), "Login");
		// The /go-to-website page comes from the url extra. Because this address is not the test
		// server, the next assert expects appAppendedDeviceToken with an empty value.
		link(new Intent().putExtra("link", "/go-to-website").putExtra("url", WEB + "golf"), "CustomPageLink");
		// the device token goes to the app's own server alone
		assertTrue(pageUrl().endsWith("appAppendedDeviceToken="));
		// The same link pointed at the test server's own port. This time the appended value must
		// be the saved DEVICE_TOKEN.
		link(new Intent().putExtra("link", "/go-to-website").putExtra("url", "http://127.0.0.1:" + server.getPort() + "/golf"), "CustomPageLink");
		assertTrue(pageUrl().endsWith("appAppendedDeviceToken=" + Utils.getSharePersistent(activity, "DEVICE_TOKEN")));
		// Here the link value itself carries a query. The page address must start with the packet
		// address, the language, and then both values in that order.
		link(new Intent(Intent.ACTION_VIEW, Uri.parse("seltetor://open?link=/welcomepacket?confirmationnumber=SP100234&lastname=Marlowe")), "CustomPageLink");
		assertTrue(pageUrl().startsWith("https://welcome.sprucepeak.example/packet?lang=en&confirmationnumber=SP100234&lastname=Marlowe"));

		// with a saved reservation lookup, then for a member
		link(new Intent(Intent.ACTION_VIEW, Uri.parse(UNIVERSAL + Uri.encode(LOOKUP))), "Reservation");
		// Once the universal link has saved a lookup, these three targets open their own screens,
		// not the Reservation screen they opened in the DEEP_LINKS rows.
		for (String[] row : new String[][] { { "/tracncare", "TracNCare" }, { "/concierge", "Concierge" }, { "/book-services", "CustomPageLink" } }) {
			link(row[0], row[1]);
		}
		// The book-services page is the address held by the looked-up reservation. SdkTest expects
		// the same value from the reservation request.
		assertEquals("https://services.sprucepeak.example/book?conf=SP100234", pageUrl());
		go("/login");
		logIn("avery", "spruce123");
		// For a logged-in member, each of these targets opens the reservation list instead.
		for (String target : new String[] { "/express-check-in", "/tracncare", "/concierge", "/book-services" }) {
			link(target, "ReservationList");
		}
	}

	@Test
	public void gatedItemsAskForLoginFirst() {
		// Set before the start; with it, /express-check-in (Reservation in the first test) gives
		// Login.
		server.data("sprucepeak", "config").addProperty("GatedHotelSpecificContent", true);
		startApp(new Intent(Intent.ACTION_MAIN));
		// the config gates the hotel's own content
		go("/express-check-in");
		assertTrue(screen() instanceof LoginFragment);
		// Leaves the login screen so the tile is tapped from the screen below it.
		back();
		// a gated tile: login first, then on to the tile
		tap("Digital Key");
		assertTrue(screen() instanceof LoginFragment);
		// After login the app goes on to the tapped tile. For this tile that is the reservation
		// list, carrying the tile's target as reservationTargetParameter.
		logIn("avery", "spruce123");
		assertTrue(screen() instanceof ReservationListFragment);
		assertEquals("digitalKey", screen().getArguments().getString("reservationTargetParameter"));

		// SSO content (gated) opens its SSO link for the member, "Loading" until the page is there
		activity.navigate(new Gson().fromJson("{LinkTarget:'/custom&customid=101',SsoContent:true,IsCustomContent:true,CustomContentId:101}", MenuItem.class));
		// Gives the page time to load. The expected address holds custom content id 101 and the
		// logged-in member's number.
		settle(1000);
		assertEquals("https://v4.hotelapp.example/Portal/MobileApp/sprucepeak/SsoRedirect?CustomContentId=101&MemberNumber=SP1001", pageUrl());
		// The progress dialog must be closed once the page address is set.
		assertFalse(Progresser.isProgressDialogShowing());
	}

	@Test
	public void customPageLinksCarryTheirId() {
		startApp(new Intent(Intent.ACTION_MAIN));
		link("/custom&customid=101", "CustomPageContent");
		assertTrue(((BaseFragment) screen()).getScreenName().startsWith("Custom Content-ID#101"));
		// customId is spelled here with a capital I, unlike the lower-case row above; the id 102
		// must still reach the screen name.
		link(new Intent(Intent.ACTION_VIEW, Uri.parse("seltetor://open?link=/custom&customId=102")), "CustomPageContent");
		assertTrue(((BaseFragment) screen()).getScreenName().startsWith("Custom Content-ID#102"));
		// in any case; a delayed transition goes through navigate()
		link(new Intent().putExtra("link", "/custom&customId=103").putExtra("delayedTransition", true), "CustomPageContent");
		// With delayedTransition the page is read from activity.webViewContentFragment rather than
		// from screen().
		assertTrue(activity.webViewContentFragment.getScreenName().startsWith("Custom Content-ID#103"));
		// gated=true on a universal link sends even a custom page to Login.
		link(new Intent(Intent.ACTION_VIEW, Uri.parse(UNIVERSAL + Uri.encode("/custom&customid=101") + "&gated=true")), "Login");
	}

	@Test
	public void linksWithNothingToOpenLeaveTheScreen() {
		startApp(new Intent(Intent.ACTION_MAIN));
		// Keeps the instance itself, so each assertSame checks that the very same fragment is
		// still shown, not just one of the same class.
		Fragment home = screen();
		// A URI with no link, and one whose link the test expects to open nothing.
		for (String data : new String[] { "seltetor://open", "seltetor://open?link=/me" }) {
			// Delivers the intent the same way link() does, but without waiting for something to
			// open; settle then gives the activity time before the check.
			controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
			settle(500);
			assertSame(home, screen());
		}
		// a saved lookup whose reservation the server no longer gives
		ReservationLookupData lookup = new ReservationLookupData();
		lookup.setLastName("Marlowe");
		lookup.setConfirmationNumber("SP100234");
		// The lookup is saved directly, not through a universal link, so only the later
		// reservation request is involved.
		Utils.saveReservationLookup(activity, lookup);
		// With the test server's empty field set, any request whose path contains "reservations"
		// gets a success with no body. The field stays set for the menu route further down.
		server.empty = "reservations";
		controller.newIntent(new Intent().putExtra("link", "/book-services"));
		settle(1000);
		assertSame(home, screen());
		// Neither route may leave a progress dialog open after the empty answer.
		assertFalse(Progresser.isProgressDialogShowing());
		// and the same from the menu
		go("/book-services");
		assertSame(home, screen());
		assertFalse(Progresser.isProgressDialogShowing());
	}

	@Test
	public void universalLinksSaveTheLookupAndOpenTheirScreen() {
		// Here the app is started straight from the universal link, not sent one through
		// newIntent.
		startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(UNIVERSAL + Uri.encode(LOOKUP))));
		ReservationLookupData lookup = Utils.GetExistingReservationLookup(activity);
		// Joins both saved values so one assertion checks them together.
		assertEquals("SP100234 Marlowe", lookup.getConfirmationNumber() + " " + lookup.getLastName());
		assertTrue(screen() instanceof ReservationFragment);
		// The reservation screen's fields must show the values taken from the link.
		assertEquals("Marlowe", ((TextView) activity.findViewById(R.id.reservation_last_name)).getText().toString());
		assertEquals("SP100234", ((TextView) activity.findViewById(R.id.reservation_confirmation_number)).getText().toString());
		// The digital-key variant of the same link must open the reservation screen with the
		// digitalKey target.
		link(new Intent(Intent.ACTION_VIEW, Uri.parse(UNIVERSAL + Uri.encode(LOOKUP.replace("reservation-lookup", "digital-key")))), "Reservation");
		assertEquals("digitalKey", screen().getArguments().getString("reservationTargetParameter"));

		// the multi-property app opens the link's property, then the screen over its home
		Utils.clearReservationLookup(activity);
		// Both the multi-property flag and the singlePropertyName parameter are in place before
		// this second start.
		Utils.getProperties().setProperty("IsMultiPropertyMobileApp", "true");
		startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(UNIVERSAL + Uri.encode(LOOKUP + "&singlePropertyName=sprucepeak"))));
		// Waits rather than asserting at once, because the reservation screen comes only after the
		// property's home.
		waitFor("the reservation screen", () -> screen() instanceof ReservationFragment);
		// The lookup was cleared above, so this value must have been saved again from the link.
		assertEquals("SP100234", Utils.GetExistingReservationLookup(activity).getConfirmationNumber());
		// Going back from the reservation screen must show the property home's Book a Room tile.
		back();
		assertShows("Book a Room");
	}

	/**
	 * A shorthand that wraps a target in the link extra of an empty intent.
	 */
	private void link(String link, String expected) {
		link(new Intent().putExtra("link", link), expected);
	}

	private void link(Intent intent, String expected) {
		// intent.toUri(0) turns the whole intent, extras included, into text that names the step
		// in the timeout message.
		step(intent.toUri(0), expected, () -> controller.newIntent(intent));
	}

	/** Runs the step and waits until it has opened what is expected. */
	private void step(String what, String expected, Runnable action) {
		// Taken before the action, so the screen check passes only once the screen has changed.
		Fragment before = screen();
		while (shadowOf(activity).getNextStartedActivity() != null) ;
		// Together with the drained started-activity queue above, the toast reset stops a toast or
		// activity from an earlier step from satisfying this one.
		ShadowToast.reset();
		action.run();
		// Any one sign counts. A started activity counts when its action ends with "." plus
		// expected, so "VIEW" matches android.intent.action.VIEW. "dialog" accepts any showing
		// dialog, and "toast" any toast since the reset. Otherwise a new screen counts when its
		// class name without "Fragment" equals expected, e.g. LoginFragment gives "Login".
		waitFor(what + " opening " + expected, () -> {
			// peek leaves the activity in the queue; the loop at the next step's start drains it.
			Intent started = shadowOf(activity).peekNextStartedActivity();
			Dialog dialog = ShadowDialog.getLatestDialog();
			return started != null && started.getAction().endsWith("." + expected)
					|| expected.equals("dialog") && dialog != null && dialog.isShowing()
					|| expected.equals("toast") && ShadowToast.getLatestToast() != null
					|| screen() != before && screen().getClass().getSimpleName().replace("Fragment", "").equals(expected);
		});
		// Lets what opened finish before its dialog is dismissed and the next step begins.
		settle(300);
		// Dismisses any dialog left over, so it does not cover the next step.
		if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
	}
}
