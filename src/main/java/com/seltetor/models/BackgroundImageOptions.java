package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A background image to draw behind a screen, with its opacity (1.0 is fully opaque).
 */
public class BackgroundImageOptions extends BaseVO {
    private String BackgroundImageUrl;
    /**
     * At 1.0 the image is fully opaque; lower values let what is behind it show through.
     */
    private double BackgroundImageOpacity;

    public String getBackgroundImageUrl() {
        return BackgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        BackgroundImageUrl = backgroundImageUrl;
    }

    public double getBackgroundImageOpacity() {
        return BackgroundImageOpacity;
    }

    public void setBackgroundImageOpacity(double backgroundImageOpacity) {
        BackgroundImageOpacity = backgroundImageOpacity;
    }
}
