package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * An image of a gallery (home slideshow, property images).
 */
public class Image extends BaseVO {
    private String ImageUrl;

    /**
     * Returns null when nothing set the field, since it has no initializer.
     */
    public String getImageUrl() {
        return ImageUrl;
    }
}
