package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * An HTTP header sent with each request of a custom page to its own host.
 */
public class CustomContentHeader extends BaseVO {
    /**
     * The header name; Value is its value.
     */
    private String Key;
    private String Value;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }
}
