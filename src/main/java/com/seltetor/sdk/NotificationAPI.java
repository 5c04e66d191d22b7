package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.MessageResult;

/**
 * The message centre's notifications.
 */
public class NotificationAPI extends BaseAPI {

	public NotificationAPI(Context context) {
		super(context);
	}

	/** GET notifications?deviceToken=&amp;token= -> MessageResult (the device's and member's messages). */
	public void getNotificationsList(HttpCallback callback) {
		get("notifications", params("deviceToken", deviceToken(), "token", memberToken()), MessageResult.class, callback);
	}
}
