package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.DeviceToken;

/**
 * The device's token, issued by the server on first start.
 */
public class DeviceTokenAPI extends BaseAPI {

	public DeviceTokenAPI(Context context) {
		super(context);
	}

	/**
	 * POST device-token {PushToken, PreviousDeviceToken, DeviceType} -> DeviceToken: the previous
	 * token again when the server knows it, otherwise a newly issued one.
	 */
	public void deviceToken(HttpCallback callback, String pushToken, String previousDeviceToken) {
		post("device-token", body("PushToken", pushToken, "PreviousDeviceToken", previousDeviceToken, "DeviceType", "android"),
				DeviceToken.class, callback);
	}
}
