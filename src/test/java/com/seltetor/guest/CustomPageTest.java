/*
 * Opens custom pages from the home screen by their titles. Checks how the page's WebView and its
 * client handle content, addresses, headers, cookies, downloads and {Member...} variables. Each
 * test goes through the GuestJobBase helpers: tap a title, read the shown fragment and dialog,
 * hand addresses to the WebView client, then read what the shadow WebView loaded or which activity
 * started. Member data comes from a server login or a saved reservation lookup, set before
 * start().
 */
package com.seltetor.guest;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;

import com.seltetor.fragments.book.CustomPageContentFragment;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.folio.FolioChargesListFragment;
import com.seltetor.fragments.reservations.ReservationFragment;
import com.seltetor.managers.ItineraryListManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7, the custom page, and the rules of its addresses and {Member...} variables. */
public class CustomPageTest extends GuestJobBase {

	@Test
	public void freeFormPageWithItsThreeButtons() {
		start();
		tap("Spa Menu");
		assertTrue(screen() instanceof CustomPageContentFragment && screen().isVisible());
		// The free-form page is loaded with loadDataWithBaseURL, so its HTML is checked there.
		assertTrue(shadowOf(page()).getLastLoadDataWithBaseURL().data.contains("Alpine Spa"));

		tap("Add to itinerary");
		assertTrue(shown().contains("Added to Itinerary"));
		// Reloading the itinerary manager from storage shows the item was saved, not only shown.
		ItineraryListManager.getManager().loadData(app());
		assertEquals("Spa Menu", ItineraryListManager.getManager().getItems().get(0).getTitle());

		tap("Call the spa");
		// A tel: button asks for confirmation first; only the positive answer starts the dialer
		// with that number.
		assertEquals("Confirmation / tel:+18025550142", dialog());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:+18025550142", started(Intent.ACTION_DIAL).getDataString());

		tap("Book a treatment");
		assertTrue(screen() instanceof CustomPageLinkFragment);
	}

	@Test
	public void urlPageOfAMemberAfterItsDelayedTransition() {
		login("avery", "spruce123");
		start();
		tap("Trail Map");
		// the page loads behind the home screen until it says it is ready
		assertFalse(screen().isVisible());
		// The page's "page-ready" console message reveals it; after a settle the fragment is
		// visible.
		shadowOf(page()).getWebChromeClient().onConsoleMessage(new ConsoleMessage("page-ready", "", 1, ConsoleMessage.MessageLevel.LOG));
		settle(1000);
		assertTrue(screen() instanceof CustomPageContentFragment && screen().isVisible());

		// The member's number and first name replace the variables in the URL, and the content
		// host gets the X-Guest-App header and its cookies.
		assertEquals("https://maps.sprucepeak.example/trails?member=SP1001&name=Avery", shadowOf(page()).getLastLoadedUrl());
		assertEquals("sprucepeak", shadowOf(page()).getLastAdditionalHttpHeaders().get("X-Guest-App"));
		assertEquals("sp_guest=app", CookieManager.getInstance().getCookie("https://maps.sprucepeak.example/"));
		assertEquals("sp_member=SP1001", CookieManager.getInstance().getCookie("https://members.sprucepeak.example/"));

		// The dialog takes the file name from the content disposition, and accepting it enqueues
		// one download request.
		shadowOf(page()).getDownloadListener().onDownloadStart("https://maps.sprucepeak.example/files/trails.pdf", "", "attachment; filename=trails.pdf", "application/pdf", 100);
		settle(500);
		assertEquals("File Download / Do you want to download the file trails.pdf", dialog());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void addressesThePageGoesTo() {
		saveLookup("SP100234", "Marlowe");
		start();
		tap("My Stay");

		followLink("data:text/vcard");
		Intent contact = started(Intent.ACTION_VIEW);
		assertEquals("text/x-vcard", contact.getType());
		// The vCard is handed to a viewer as a file provider address with the vCard MIME type.
		assertEquals("content://com.seltetor.sprucepeak.files.fileprovider/files/file.vcf", contact.getDataString());

		openInPage("tel:+18025550140");
		assertEquals("tel:+18025550140", started(Intent.ACTION_DIAL).getDataString());
		openInPage("mailto:stay@sprucepeak.example");
		assertEquals("mailto:stay@sprucepeak.example", started(Intent.ACTION_SENDTO).getDataString());
		// A PDF is not loaded directly: the client returns true and loads the document viewer
		// address with the PDF as its url parameter.
		assertTrue(openInPage("https://app.sprucepeak.example/menu.pdf"));
		assertEquals("https://docs.google.com/viewer?url=https://app.sprucepeak.example/menu.pdf", shadowOf(page()).getLastLoadedUrl());

		// In-app paths return false yet open their screen; /digitalKey opens the reservation
		// lookup.
		assertFalse(followLink("/folioCharges"));
		assertTrue(screen() instanceof FolioChargesListFragment);
		activity.popBackStack();
		settle(1000);
		assertFalse(followLink("/digitalKey"));
		assertTrue(screen() instanceof ReservationFragment);
	}

	@Test
	public void aPageAnsweredWithoutContentSaysSo() {
		start();
		// The custom content request is answered empty, which leads to the no-content error
		// dialog.
		server.empty = "content/custom";
		tap("Spa Menu");
		assertEquals("Error / This page has no content yet.", dialog());
	}

	@Test
	public void pageOfTheContentHostGetsItsHeaders() {
		start();
		tap("Trail Map");
		shadowOf(page()).getWebChromeClient().onConsoleMessage(new ConsoleMessage("page-ready", "", 1, ConsoleMessage.MessageLevel.LOG));
		settle(1000);
		// without a member the variables are left as they are
		assertEquals("https://maps.sprucepeak.example/trails?member={MemberNumber}&name={MemberFirstName}", shadowOf(page()).getLastLoadedUrl());

		assertTrue(openInPage("https://maps.sprucepeak.example/trails/north"));
		assertEquals("sprucepeak", shadowOf(page()).getLastAdditionalHttpHeaders().get("X-Guest-App"));
		// A page on another host loads without the extra headers, so the last headers are null.
		assertTrue(openInPage("https://weather.example/stowe-vt"));
		assertEquals("https://weather.example/stowe-vt", shadowOf(page()).getLastLoadedUrl());
		assertEquals(null, shadowOf(page()).getLastAdditionalHttpHeaders());
	}
}
