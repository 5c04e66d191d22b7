package com.seltetor.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server's answers to the sdk's ...WithCache calls, keyed by request (method, URL and
 * body), so those calls can be answered without a request. Stored in the app's private
 * preferences, so it lasts across starts until clearCache (the side menu's "about this app").
 */
public class CacheManager {

	private static final String PREFERENCES_NAME = "sdk_cache";

	public static String get(Context context, String key) {
		// Returns null when nothing is cached under the key.
		return preferences(context).getString(key, null);
	}

	public static void put(Context context, String key, String value) {
		// apply writes to disk in the background, but a get made right after already sees the
		// value.
		preferences(context).edit().putString(key, value).apply();
	}

	public static void clearCache(Context context) {
		preferences(context).edit().clear().apply();
	}

	private static SharedPreferences preferences(Context context) {
		// The application context makes every caller share one cache file that is not tied to an
		// activity.
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
