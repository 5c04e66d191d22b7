package com.seltetor.widgets.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import com.seltetor.R;

/**
 * The one progress dialog of the app. show opens it (replacing one still open), close dismisses
 * it; callers ask isProgressDialogShowing before closing one that may already be gone.
 */
public class Progresser {

	/**
	 * One shared dialog for the whole app; each show discards any earlier one.
	 */
	private static ProgressDialog progressDialog;

	public static void show(Context context) {
		show(context, context.getString(R.string.progresser_loading));
	}

	public static void show(Context context, String message) {
		// Closes any dialog still open first, so an older one is never left showing without a
		// reference to dismiss it.
		close();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		// Back and outside taps cannot dismiss it; only close does.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Calling close when nothing is open does nothing.
	 */
	public static void close() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	public static boolean isProgressDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}
}
