/*
 * Registers one default-network callback with ConnectivityManager on startMonitor and removes it
 * on stopMonitor. Each time the default network is lost, it shows a long toast on the main thread.
 */
package com.seltetor.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.seltetor.R;

/**
 * Watches the device's connection while the app runs and tells the user when it is lost.
 */
public class NetworkManager {

	private final Context context;
	/**
	 * onLost is not called on the main thread, so the toast is posted through this main-looper
	 * handler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ConnectivityManager.NetworkCallback callback;

	public NetworkManager(Context context) {
		this.context = context;
	}

	public void startMonitor() {
		// A second start would register another callback and lose the reference that stopMonitor
		// needs.
		if (callback != null) return;
		callback = new ConnectivityManager.NetworkCallback() {
			@Override
			public void onLost(Network network) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.utils_no_connection, Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		connectivityManager().registerDefaultNetworkCallback(callback);
	}

	public void stopMonitor() {
		if (callback == null) return;
		connectivityManager().unregisterNetworkCallback(callback);
		// Clearing it lets a later startMonitor register again.
		callback = null;
	}

	private ConnectivityManager connectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
