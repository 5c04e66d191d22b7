package com.seltetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file, where Utils keeps its values under upper-case keys. A missing
 * string reads as "".
 */
public class SharePersistent {

	public static final String PREFERENCES_NAME = "seltetor_preferences";

	private static SharePersistent instance;

	/**
	 * Synchronized so two threads arriving first at once share one instance. The instance holds no
	 * state of its own.
	 */
	public static synchronized SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}
		return instance;
	}

	private SharePersistent() {
	}

	public SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE: only this app can read the file.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public String get(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * A null value removes the key, so it reads as "" afterwards.
	 */
	public void put(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes to disk on the calling thread before it returns.
		editor.commit();
	}
}
