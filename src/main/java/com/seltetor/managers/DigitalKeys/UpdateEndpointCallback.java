package com.seltetor.managers.DigitalKeys;

import com.seltetor.models.DigitalKeys.KeyRevokeStatus;

/**
 * The screens' callback for DigitalKeysService.updateEndpoint. It is a DigitalKeysCallback, so the
 * service hands it to the manager as it is; a manager that checks the key's revocation also reports
 * that through handleUpdateEndpointSuccess.
 */
public interface UpdateEndpointCallback extends DigitalKeysCallback {
	void handleUpdateEndpointSuccess(KeyRevokeStatus status);
}
