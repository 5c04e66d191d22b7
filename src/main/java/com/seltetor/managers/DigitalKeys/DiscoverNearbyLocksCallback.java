package com.seltetor.managers.DigitalKeys;

import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;

import java.util.List;

public interface DiscoverNearbyLocksCallback {
	/**
	 * keysInRange: the given keys whose locks were found nearby.
	 */
	void discoveryCompleted(List<DigitalKeysMobileKey> keysInRange);
}
