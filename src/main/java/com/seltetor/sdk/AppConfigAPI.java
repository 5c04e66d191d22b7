package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.config.AppConfig;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.models.ScreenConfig;

/**
 * The property's app configuration.
 */
public class AppConfigAPI extends BaseAPI {

	public AppConfigAPI(Context context) {
		super(context);
	}

	/**
	 * GET config -> SingleAppConfig.Settings (colours, screens, flags, ... of the current client).
	 */
	public void appConfig(HttpCallback callback) {
		get("config", null, SingleAppConfig.Settings.class, callback);
	}

	/**
	 * GET multi-properties (for the app's MainClientName) -> MultiAppConfig.Settings.
	 */
	public void multiAppConfig(HttpCallback callback) {
		request("GET", AppConfig.getInstance().getMainClientName(), "multi-properties", null, null,
				MultiAppConfig.Settings.class, false, false, callback);
	}

	/**
	 * GET screen-config?token= -> ScreenConfig; the member's variant when the token is a valid
	 * member session.
	 */
	public void screenConfig(HttpCallback callback) {
		get("screen-config", params("token", memberToken()), ScreenConfig.class, callback);
	}
}
