package com.seltetor.sdk;

import android.app.Activity;
import android.content.Context;

import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * The callback the screens extend. onSuccess does nothing by default; onFailure closes the
 * progress dialog and tells the user what went wrong.
 */
public class DefaultHttpCallback extends HttpCallback {

	private Context context;

	/**
	 * Set by the API that runs the request, so the failure prompt shows on the caller's screen.
	 */
	void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(ModelResult result) {
	}

	@Override
	public void onFailure(int statusCode, String message) {
		Progresser.close();

		Context promptContext = context instanceof Activity ? context : MainActivity.mainActivityInstance;
		if (promptContext == null || ((Activity) promptContext).isFinishing()) {
			return;
		}
		String text = message;
		if (text == null || text.length() == 0) {
			text = statusCode == 0 ? promptContext.getString(R.string.sdk_no_connection) : promptContext.getString(R.string.sdk_request_failed);
		}
		Prompt.showDialog(promptContext, promptContext.getString(R.string.sdk_error_title), text);
	}
}
