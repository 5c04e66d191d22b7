package com.seltetor.google.gcm;

import android.content.Context;

import com.seltetor.fragments.MainActivity;
import com.seltetor.models.DeviceToken;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.DeviceTokenAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;

import java.util.UUID;

/**
 * Registers the device for push messages: its push registration id ("registration_id") is sent
 * to the server with the device token, which links the two (and answers the device token to
 * keep). This build has no push provider
 * library, so the registration id is an id made once for this installation.
 */
public class GcmManager {

	private static final String REGISTRATION_ID = "registration_id";

	public GcmManager() {
		// Registration runs on construction and takes its context from
		// MainActivity.mainActivityInstance, which must already be set.
		register(MainActivity.mainActivityInstance);
	}

	private void register(final Context context) {
		String registrationId = Utils.getSharePersistent(context, REGISTRATION_ID);
		// The id is made only when none is saved, so it stays the same on every start until the
		// app's stored data is cleared.
		if (StringUtils.isEmpty(registrationId)) {
			registrationId = UUID.randomUUID().toString();
			Utils.saveSharePersistent(context, REGISTRATION_ID, registrationId);
		}
		// Null or empty on the first registration; the server answers one to keep.
		String deviceToken = Utils.getSharePersistent(context, "DEVICE_TOKEN");

		new DeviceTokenAPI(context).deviceToken(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				DeviceToken token = result.getObj();
				// An empty answer keeps the token saved before.
				if (token != null && !StringUtils.isEmpty(token.getDeviceToken())) {
					Utils.saveSharePersistent(context, "DEVICE_TOKEN", token.getDeviceToken());
				}
				// push messages are on once the device is first registered (the settings
				// switch turns them off), which asks for the notification permission
				if (!SharePersistent.getInstance().getPreferences(context).contains("NOTIFICATION")) {
					Utils.saveSharePersistentBoolean(context, "NOTIFICATION", true);
					// The callback can come when no activity instance exists; the permission is
					// then not asked for.
					if (MainActivity.mainActivityInstance != null) {
						MainActivity.mainActivityInstance.requestNotificationsPermission();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				// the registration is tried again at the next start
			}
		}, registrationId, deviceToken);
	}
}
