package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * The property data: its settings, its information and its links.
 */
public class PropertyData extends BaseVO {
    /**
     * There are no initializers, so each of the three parts is null until filled.
     */
    private PropertyConfigData ConfigData;
    private PropertyBasicInfo Information;
    private PropertyLinks Links;

    public PropertyConfigData getConfigData() {
        return ConfigData;
    }

    public PropertyBasicInfo getInformation() {
        return Information;
    }

    public PropertyLinks getLinks() {
        return Links;
    }
}
