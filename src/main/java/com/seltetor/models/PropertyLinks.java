/*
 * Holds the property's links; only the website address is kept.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Links of the property.
 */
public class PropertyLinks extends BaseVO {
    private String Website;

    public String getWebsite() {
        return Website;
    }
}
