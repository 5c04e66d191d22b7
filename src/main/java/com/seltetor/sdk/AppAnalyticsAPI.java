package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.CallResult;

/**
 * The app's own logs kept by the server.
 */
public class AppAnalyticsAPI extends BaseAPI {

	public AppAnalyticsAPI(Context context) {
		super(context);
	}

	/** POST analytics/console-log {Url, Message, DeviceToken}; the server keeps it. No answer is needed. */
	public void consoleLog(String url, String message) {
		// The callback is null, so nothing here learns whether the log reached the server.
		post("analytics/console-log", body("Url", url, "Message", message, "DeviceToken", deviceToken()), CallResult.class, null);
	}
}
