package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * The device token the server hands out to this installation.
 */
public class DeviceToken extends BaseVO {
    /**
     * The token string itself, under the same name as the class.
     */
    private String DeviceToken;

    public String getDeviceToken() {
        return DeviceToken;
    }
}
