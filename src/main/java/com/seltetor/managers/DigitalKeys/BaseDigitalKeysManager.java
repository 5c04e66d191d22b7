package com.seltetor.managers.DigitalKeys;

import android.util.Log;

import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.ReservationLookupData;

import java.util.List;

/**
 * What every lock maker's manager does for DigitalKeysService. The endpoint update, the key list and
 * the scan are the maker's own; the rest has defaults for a maker with one key per reservation and
 * nothing to start or register: the endpoint counts as set up, there is no door choice, discovery
 * finds every key given, and the scan button keeps its default label.
 */
public abstract class BaseDigitalKeysManager {

	/**
	 * The default does nothing, for makers with nothing to start.
	 */
	public void start() {
	}

	/**
	 * Must end in the callback's completed or failed call, because DigitalKeysService forwards the
	 * result only from there.
	 */
	public abstract void updateEndpoint(DigitalKeyCreateResponse response, DigitalKeysCallback callback);

	public abstract List<DigitalKeysMobileKey> listMobileKeys(ReservationLookupData res);

	public boolean isEndpointSetup() {
		return true;
	}

	public boolean getShowSelectDoorScreen() {
		return false;
	}

	/**
	 * Reports its outcome through handleScanningCompleted.
	 */
	public abstract void startScanning(DigitalKeysMobileKey door, DigitalKeysScanningCallback digitalKeysScanningCallback);

	public void stopScanning() {
	}

	/**
	 * The default reports every key as in range at once, before this method returns.
	 */
	public void discoverNearbyLocks(List<DigitalKeysMobileKey> keys, DiscoverNearbyLocksCallback callback) {
		callback.discoveryCompleted(keys);
	}

	public void stopDiscoveryOfNearbyLocks() {
	}

	/**
	 * The default keeps the given label for every door.
	 */
	public String getScanButtonLabel(String defaultLabel, DigitalKeysMobileKey door) {
		return defaultLabel;
	}

	/**
	 * Writes a step of the key process to the device log, under the title as its tag.
	 */
	protected void log(String message, String title, int level) {
		Log.i(title, message);
	}
}
