package com.seltetor.widgets.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltetor.R;

/**
 * The app's message dialogs: an information dialog with one OK button, and a confirmation with
 * OK and Cancel where OK runs the caller's listener (e.g. OnCallListener dials the number shown).
 */
public class Prompt {

	public static void showDialog(Context context, String title, String message) {
		// The OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.prompt_ok, null)
				.show();
	}

	public static void showOkCancelDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.prompt_ok, okListener)
				.setNegativeButton(R.string.prompt_cancel, null)
				.show();
	}
}
