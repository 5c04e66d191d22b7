/*
 * Drives the member card screen from a started activity and checks four cases. A validated member
 * sees their member panel and a scannable code, and can switch between a linear barcode and a QR
 * code. A member whose validation times out keeps the login. A stale session or a non-member gets
 * no card. The scan helper decodes the bitmap the screen actually drew, so each assertion checks
 * what a reader would get and not only which view is visible. The timeout case uses the stub
 * server's hold field, which keeps an endpoint unanswered until it is cleared.
 */
package com.seltetor.guest;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seltetor.R;
import com.seltetor.fragments.member.MemberCardFragment;
import com.seltetor.fragments.welcome.HomeFragment;
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9, the member card, and its choice of barcode or QR code. */
public class MemberCardTest extends GuestJobBase {

	/** What the code an image view shows reads as, with its format. */
	private String scan(int imageViewId) throws Exception {
		// The visibility check comes first, so a decode of a hidden image can't pass for the code
		// the member is shown.
		ImageView view = activity.findViewById(imageViewId);
		assertEquals(View.VISIBLE, view.getVisibility());
		// This assumes the image view holds a BitmapDrawable; any other drawable fails the test
		// with a ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer thresholds the luminance locally, and MultiFormatReader tries each
		// format it supports; if none decodes, it throws NotFoundException and the test fails.
		Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
		// The format and text are joined with a space, so a Code 128 image of SP1001 reads as
		// "CODE_128 SP1001", which is the shape the tests compare against.
		return result.getBarcodeFormat() + " " + result.getText();
	}

	@Test
	public void validatedMemberSeesTheBarcodeOfTheirReference() throws Exception {
		login("avery", "spruce123");
		start();
		tap("Member Card");
		assertTrue(screen() instanceof MemberCardFragment);
		assertTrue(shown().contains("Member Number\nSP1001\nAvery Marlowe\nSpruce Peak Lodge\nMember in Good Standing"));
		// Comparing the format as well as the text proves the default is the linear barcode, not a
		// QR code that happens to hold the same number.
		assertEquals(BarcodeFormat.CODE_128 + " SP1001", scan(R.id.member_card_barCode_image));
		// Only one of the two code images may be visible at a time, so the other one must be GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.member_card_qrCode_image).getVisibility());
	}

	@Test
	public void qrCodeWhenChosenThenBarcodeAgain() throws Exception {
		login("avery", "spruce123");
		start();
		tap("Member Card");
		tap("QR Code");
		assertEquals("Present QR Code to scan.", ((android.widget.TextView) activity.findViewById(R.id.member_card_title_label)).getText().toString());
		assertEquals(BarcodeFormat.QR_CODE + " SP1001", scan(R.id.member_card_qrCode_image));
		assertEquals(View.GONE, activity.findViewById(R.id.member_card_barCode_image).getVisibility());
		// Switching back must restore the barcode and hide the QR image again, so the choice is
		// not a one-way toggle.
		tap("Barcode");
		assertEquals(BarcodeFormat.CODE_128 + " SP1001", scan(R.id.member_card_barCode_image));
		assertEquals(View.GONE, activity.findViewById(R.id.member_card_qrCode_image).getVisibility());
	}

	@Test
	public void aValidMemberStaysLoggedInWhenTheValidationTimesOut() {
		login("avery", "spruce123");
		start();
		// Holding the validation endpoint leaves the request unanswered, so the client-side
		// timeout path runs instead of a server error.
		server.hold = "members/validate";
		tap("Member Card");
		// the app gives up on an answer after 15 seconds
		settle(15000);
		// The hold is released only after the timeout has fired, so later requests in the test are
		// answered normally.
		server.hold = null;
		assertTrue(dialog().startsWith("Error / "));
		// Unlike a rejected session below, a timeout must not log the member out.
		assertTrue(Utils.isMemberLogin(app()));
		assertTrue(screen() instanceof MemberCardFragment);
	}

	@Test
	public void noCardForAnInvalidMemberOrANonMember() {
		// a session the server no longer knows
		login("avery", "spruce123", "MemberToken", "ended-session");
		start();
		tap("Member Card");
		// A token the server rejects clears the member login and sends the user to the login
		// screen.
		assertFalse(Utils.isMemberLogin(app()));
		assertTrue(screen() instanceof LoginFragment);

		login("guest", "guest123");
		// Going home with a cleared back stack removes the login screen left by the first case
		// before the guest tries the card.
		activity.clearBackStackAndGoHomeSingle();
		settle(1500);
		tap("Member Card");
		assertEquals("Member not found / We are unable to display a member card as your account is not linked to a member account.", dialog());
		// Confirming the not-found dialog returns to home rather than leaving a blank card screen.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen() instanceof HomeFragment);
	}
}
