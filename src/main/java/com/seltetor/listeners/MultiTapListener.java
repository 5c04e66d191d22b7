package com.seltetor.listeners;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * Runs an action when a view is tapped the given number of times, each tap within the time
 * window of the one before.
 */
public class MultiTapListener implements View.OnClickListener {

	private final Context context;
	private final int tapCount;
	private final long windowMs;
	private final Runnable action;

	private int taps = 0;
	private long lastTap = 0;

	public MultiTapListener(Context context, int tapCount, long windowMs, Runnable action) {
		this.context = context;
		this.tapCount = tapCount;
		this.windowMs = windowMs;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// Uptime is used because it is monotonic and does not jump when the wall clock is changed.
		long now = SystemClock.uptimeMillis();
		// A gap longer than the window starts the count over: with tapCount 3 and window 500, taps
		// at 0, 400 and 1000 ms leave the count at 1.
		if (taps > 0 && now - lastTap > windowMs) {
			taps = 0;
		}
		taps++;
		lastTap = now;
		// The action needs tapCount fresh taps to run again.
		if (taps >= tapCount) {
			taps = 0;
			action.run();
		}
	}
}
