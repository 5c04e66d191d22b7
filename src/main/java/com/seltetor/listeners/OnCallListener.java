package com.seltetor.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The OK of a call prompt: opens the dialer with the number (a plain number or a tel: link).
 */
public class OnCallListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String number;

	public OnCallListener(Context context, String number) {
		this.context = context;
		this.number = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Accepts "5551234" or "tel:5551234"; the prefix is added only when missing so it is never
		// doubled.
		String uri = number.startsWith("tel:") ? number : "tel:" + number;
		// ACTION_DIAL only fills in the dialer and leaves the call to the user, so no CALL_PHONE
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
		context.startActivity(intent);
	}
}
