/*
 * Opens the folio charges from the My Stay page's /folioCharges link for a saved reservation
 * lookup. Checks each charge's date, name and amount, the totals read as "charged / paid", and the
 * currency symbol set by the config.
 */
package com.seltetor.guest;

import android.content.DialogInterface;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.fragments.book.CustomPageContentFragment;
import com.seltetor.fragments.folio.FolioChargesListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10, the folio charges of the looked-up reservation, their totals and their currency format. */
public class FolioChargesTest extends GuestJobBase {

	private String totals() {
		return ((TextView) activity.findViewById(R.id.folio_charges_subtotal_charged_content)).getText() + " / "
				+ ((TextView) activity.findViewById(R.id.folio_charges_subtotal_paid_content)).getText();
	}

	@Test
	public void chargesWithTheirTotalsOrNoCharges() {
		saveLookup("SP100234", "Marlowe");
		start();
		tap("My Stay");
		followLink("/folioCharges");
		assertTrue(screen() instanceof FolioChargesListFragment);
		// Charges read in order as date, description and amount lines.
		assertTrue(shown().contains("2025-01-12\nRoom - Summit Suite\n$289.00\n2025-01-12\nThe Hearth - dinner\n$84.50"));
		assertEquals("$513.50 / $513.50", totals());

		activity.popBackStack();
		settle(1000);
		saveLookup("SP100871", "Okafor");
		followLink("/folioCharges");
		// A reservation without charges shows a dialog with an empty title and zero totals, and
		// its positive button returns to the custom page.
		assertEquals(" / No charges for reservation", dialog());
		assertEquals("$0.00 / $0.00", totals());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen() instanceof CustomPageContentFragment);
	}

	@Test
	public void poundsTakeTheUkFormat() {
		// With the config's Currency set to GBP, amounts take the pound sign, and payments show as
		// negative amounts.
		server.data("sprucepeak", "config").addProperty("Currency", "GBP");
		saveLookup("SP100234", "Marlowe");
		start();
		tap("My Stay");
		followLink("/folioCharges");
		assertEquals("£513.50 / £513.50", totals());
		assertTrue(shown().contains("Payment - Visa ****1881\n-£513.50"));
	}
}
