package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A button under a free-form custom page. Link "itinerary" adds the page to the itinerary,
 * a tel: link calls, any other link is navigated to.
 */
public class MenuItemButton extends BaseVO {
    /**
     * All fields are read-only. Buttons reach MenuItem only through its AppComponentButtons list,
     * which has no setter.
     */
    private String Label;
    private String BackgroundColor;
    private String Icon;
    private boolean IgnoreIcon;
    private String Link;

    public String getLabel() {
        return Label;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public String getIcon() {
        return Icon;
    }

    public boolean getIgnoreIcon() {
        return IgnoreIcon;
    }

    public String getLink() {
        return Link;
    }
}
