package com.seltetor.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.seltetor.R;

/**
 * Helpers for the activity as a whole.
 */
public class GlobalUtils {

	private static final long EXIT_INTERVAL_MS = 2000;

	private static long lastBackPressed = 0;

	/**
	 * The first BACK shows a toast; a second BACK within two seconds finishes the activity.
	 */
	public static void exitBy2Click(Activity activity) {
		long now = SystemClock.elapsedRealtime();
		if (lastBackPressed > 0 && now - lastBackPressed < EXIT_INTERVAL_MS) {
			lastBackPressed = 0;
			activity.finish();
		} else {
			lastBackPressed = now;
			Toast.makeText(activity, activity.getString(R.string.utils_press_back_again_to_exit), Toast.LENGTH_SHORT).show();
		}
	}
}
