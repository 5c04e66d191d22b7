package com.seltetor.models.DigitalKeys;

import com.seltetor.sdk.BaseVO;

/**
 * Outcome of an endpoint update: whether the guest's key was revoked, and the message to show then.
 */
public class KeyRevokeStatus extends BaseVO {
    /**
     * False in a new instance, which DigitalKeysService creates on every success.
     */
    private boolean Revoked;
    private String UserMessage;

    public boolean isRevoked() {
        return Revoked;
    }

    public String getUserMessage() {
        return UserMessage;
    }
}
