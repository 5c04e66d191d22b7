package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

/**
 * A slide of the image carousel widget; a gated link needs a login first.
 */
public class ImageCarouselItem extends BaseVO {
    private String ImagePath;
    private String ImageLinkUrl;
    /**
     * A primitive, so an absent flag reads as false and the slide counts as not gated.
     */
    private boolean Gated;

    public String getImagePath() {
        return ImagePath;
    }

    public String getImageLinkUrl() {
        return ImageLinkUrl;
    }

    public boolean isGated() {
        return Gated;
    }
}
