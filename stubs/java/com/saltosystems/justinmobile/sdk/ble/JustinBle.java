// Stand-in for the Salto JustIN mobile SDK (com.saltosystems.justinmobile.sdk), a lock device: the Bluetooth opening, with no radio.
package com.saltosystems.justinmobile.sdk.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.saltosystems.justinmobile.sdk.model.MobileKey;
import com.saltosystems.justinmobile.sdk.model.Result;

import java.util.Arrays;

/**
 * Plays the lock: for a key (a MobileKey is always well-formed hex) it reports the peripheral found
 * and then the opening allowed, each posted to the main thread. A lock that answers otherwise is
 * played by setting opResult (3: rejected).
 */
public class JustinBle {

	private static JustinBle instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The lock's answer to an opening: 2 allowed. */
	public int opResult = 2;

	private JustinBle() {
	}

	public static synchronized JustinBle getInstance(Context context) {
		if (instance == null) {
			instance = new JustinBle();
		}
		return instance;
	}

	public void startOpening(MobileKey mobileKey, final IJustinBleResultAndDiscoverCallbacks callbacks) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onPeripheralFound();
			}
		});
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onSuccess(new Result(opResult, Arrays.asList(opResult == 2 ? "Opening allowed" : "Opening not allowed")));
			}
		});
	}
}
