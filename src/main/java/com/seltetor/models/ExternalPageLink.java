package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Links to pages outside the app, such as the welcome packet.
 */
public class ExternalPageLink extends BaseVO {
    /**
     * Link to the welcome packet page.
     */
    private String WelcomePacket;

    public String getWelcomePacket() {
        return WelcomePacket;
    }
}
