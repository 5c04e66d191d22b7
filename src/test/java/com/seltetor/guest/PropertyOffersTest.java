/*
 * Covers two screens: the property info page and the special offers list with its e-mail sign-up.
 * The info page's HTML is read from what the WebView was asked to load. The offers tests check the
 * adapter layout, a successful sign-up, and leaving the screen while the sign-up request is held
 * by the stub server. They also check that a blank or malformed address is refused before any
 * request.
 */
package com.seltetor.guest;

import android.widget.EditText;
import android.widget.ListView;

import com.seltetor.R;
import com.seltetor.fragments.property.PropertyFragment;
import com.seltetor.fragments.property.PropertyOfferFragment;
import com.seltetor.fragments.welcome.HomeFragment;
import com.seltetor.models.HotelOffer;
import com.seltetor.widgets.dialogs.Progresser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8, property info and offers, and the offer sign-up's e-mail checks. */
public class PropertyOffersTest extends GuestJobBase {

	@Test
	public void propertyInfo() {
		start();
		tap("Hotel Info");
		assertTrue(screen() instanceof PropertyFragment);
		// Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the page
		// content is checked without any rendering.
		assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.property_content)).getLastLoadDataWithBaseURL().data.contains("ski-in, ski-out"));
		assertTrue(shown().contains("About the Lodge\n◆\nAccommodations\n◆\nAmenities\n◆\nLocation\n◆\nLodge Map"));
	}

	@Test
	public void offersAndTheSignUp() {
		start();
		tap("Special Offers");
		assertTrue(screen() instanceof PropertyOfferFragment);
		ListView list = activity.findViewById(R.id.list);
		// the header with the sign-up form, the two offers and the footer
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Spa Retreat", ((HotelOffer) list.getAdapter().getItem(2)).getTitle());

		((EditText) activity.findViewById(R.id.email)).setText("jordan.okafor@example.com");
		tap("Sign Up");
		assertEquals("Success / Thank you! Our offers will be sent to jordan.okafor@example.com.", dialog());
		// The field is emptied only after a successful sign-up.
		assertEquals("", ((EditText) activity.findViewById(R.id.email)).getText().toString());
	}

	@Test
	public void leavingBeforeTheSignUpIsAnswered() {
		start();
		tap("Special Offers");
		((EditText) activity.findViewById(R.id.email)).setText("jordan.okafor@example.com");
		server.hold = "offers/signup";
		tap("Sign Up");
		// Leaving while the request is held checks what happens when its answer comes later. The
		// answer must neither reopen the offers screen nor leave a progress dialog showing.
		back();
		assertTrue(screen() instanceof HomeFragment);
		server.hold = null;
		settle(1500);
		assertFalse(Progresser.isProgressDialogShowing());
		assertTrue(screen() instanceof HomeFragment);
	}

	@Test
	public void blankAndInvalidAddressesAreRefused() {
		start();
		tap("Special Offers");
		// Tapping with an empty field gives the "enter your email" message, which is a different
		// one from the malformed-address message below.
		tap("Sign Up");
		assertEquals("Error / Please enter your email address.", dialog());
		((EditText) activity.findViewById(R.id.email)).setText("jordan.okafor@example");
		tap("Sign Up");
		assertEquals("Error / Please enter a valid email address.", dialog());
		// A refused address stays in the field so it can be corrected, unlike the cleared field
		// after success.
		assertEquals("jordan.okafor@example", ((EditText) activity.findViewById(R.id.email)).getText().toString());
	}
}
