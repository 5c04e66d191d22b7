package com.seltetor.managers.DigitalKeys;

import com.seltetor.models.DigitalKeys.KeyRevokeStatus;

/**
 * The screens' callback for DigitalKeysService.updateEndpoint: the service reports the manager's
 * completed transaction through handleUpdateEndpointSuccess, with the key's revocation status, and a
 * failure through handleMobileKeysTransactionFailed.
 */
public interface UpdateEndpointCallback extends DigitalKeysCallback {
	/**
	 * When sent by DigitalKeysService, the status is a new one: not revoked and with no message.
	 */
	void handleUpdateEndpointSuccess(KeyRevokeStatus status);
}
