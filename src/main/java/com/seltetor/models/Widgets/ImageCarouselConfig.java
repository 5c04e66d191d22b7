package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * Settings and slides of the image carousel widget.
 */
public class ImageCarouselConfig extends BaseVO {
    private List<ImageCarouselItem> CarouselItems;
    /**
     * Seconds a slide shows; 0 means the default.
     */
    private int SlideDisplayDuration;

    public List<ImageCarouselItem> getCarouselItems() {
        return CarouselItems;
    }

    /**
     * Returns the raw value, so substituting the default for 0 is left to the caller.
     */
    public int getSlideDisplayDuration() {
        return SlideDisplayDuration;
    }
}
