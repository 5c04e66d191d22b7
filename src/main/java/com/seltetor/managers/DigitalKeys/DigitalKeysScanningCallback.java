/*
 * How a digital-key manager hands its scan outcome to the screen.
 */
package com.seltetor.managers.DigitalKeys;

public interface DigitalKeysScanningCallback {
	void handleScanningCompleted(StartScanningStatus status);
}
