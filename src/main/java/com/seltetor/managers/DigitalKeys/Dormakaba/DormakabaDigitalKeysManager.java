package com.seltetor.managers.DigitalKeys.Dormakaba;

import com.seltetor.managers.DigitalKeys.BaseDigitalKeysManager;
import com.seltetor.managers.DigitalKeys.DigitalKeysCallback;
import com.seltetor.managers.DigitalKeys.DigitalKeysScanningCallback;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.managers.DigitalKeys.StartScanningStatus;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.ReservationLookupData;

import java.util.ArrayList;
import java.util.List;

/**
 * Digital-key manager for Dormakaba locks. The Dormakaba SDK is not part of this build, so the
 * manager only records being started, holds no keys, and a scan reports that the door can't be
 * opened from this device.
 */
public class DormakabaDigitalKeysManager extends BaseDigitalKeysManager {
	/**
	 * Created eagerly when the class loads; DigitalKeysService reaches this manager only through
	 * getInstance.
	 */
	private static DormakabaDigitalKeysManager ourInstance = new DormakabaDigitalKeysManager();

	public static DormakabaDigitalKeysManager getInstance() {
		return ourInstance;
	}

	private boolean sdkManagerStarted = false;

	private DormakabaDigitalKeysManager() {
	}

	@Override
	public void start() {
		log("start", "Dormakaba start (Android)", 0);
		// Sets only this flag, which isSdkManagerStarted reports; nothing else changes.
		sdkManagerStarted = true;
	}

	public boolean isSdkManagerStarted() {
		return sdkManagerStarted;
	}

	@Override
	public void updateEndpoint(DigitalKeyCreateResponse response, DigitalKeysCallback callback) {
		// No endpoint to register without the SDK.
		callback.handleMobileKeysTransactionCompleted();
	}

	@Override
	public List<DigitalKeysMobileKey> listMobileKeys(ReservationLookupData res) {
		// Returns a new empty list on each call, so a caller may modify it without affecting later
		// calls.
		return new ArrayList<DigitalKeysMobileKey>();
	}

	@Override
	public void startScanning(DigitalKeysMobileKey door, DigitalKeysScanningCallback digitalKeysScanningCallback) {
		StartScanningStatus status = new StartScanningStatus();
		// With showMessage set, the screen shows the userMessage below; allowRescan and didUnlock
		// are false, so no retry is offered.
		status.setShowMessage(true);
		status.setAllowRescan(false);
		status.setDidUnlock(false);
		// The door may be null, in which case the door name is left null.
		status.setDoorName(door != null ? door.getLabel() : null);
		status.setUserMessage("Dormakaba locks can't be opened from this device.");
		status.setUnlockFailureReason("Dormakaba SDK not available");
		// Called before startScanning returns, so the screen gets the result at once.
		digitalKeysScanningCallback.handleScanningCompleted(status);
	}
}
