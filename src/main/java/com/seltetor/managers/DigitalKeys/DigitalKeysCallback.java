package com.seltetor.managers.DigitalKeys;

/**
 * What a digital-key manager reports back from an endpoint update: the mobile-keys transaction
 * completed or failed.
 */
public interface DigitalKeysCallback {
	/**
	 * DigitalKeysService turns this into handleUpdateEndpointSuccess for the screen.
	 */
	void handleMobileKeysTransactionCompleted();

	void handleMobileKeysTransactionFailed(Exception ex);
}
