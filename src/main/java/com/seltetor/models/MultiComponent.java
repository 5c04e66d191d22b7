package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A target of the multi-property home (for instance a property's booking link).
 */
public class MultiComponent extends BaseVO {
    private String TargetLink;

    public String getTargetLink() {
        return TargetLink;
    }

    /**
     * The only setter, so a target link can be built or replaced locally.
     */
    public void setTargetLink(String targetLink) {
        TargetLink = targetLink;
    }
}
