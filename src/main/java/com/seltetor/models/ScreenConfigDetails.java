/*
 * Holds one screen's look flags and background image address through getters only. IsActive is
 * stored beside the other flags rather than folded into them.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Look settings of one screen; they apply only when IsActive.
 */
public class ScreenConfigDetails extends BaseVO {
    private boolean IsActive;
    private boolean HasTransparentTitleBar;
    private boolean HasImageBackground;
    /**
     * Read independently of HasImageBackground; nothing here ties the two together.
     */
    private String ImageBackgroundUrl;

    public boolean getIsActive() {
        return IsActive;
    }

    public boolean getHasTransparentTitleBar() {
        return HasTransparentTitleBar;
    }

    public boolean getHasImageBackground() {
        return HasImageBackground;
    }

    public String getImageBackgroundUrl() {
        return ImageBackgroundUrl;
    }
}
