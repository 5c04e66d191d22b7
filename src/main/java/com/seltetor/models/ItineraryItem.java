package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * An entry of the guest itinerary, made from a custom page.
 */
public class ItineraryItem extends BaseVO {
    private String Title;

    /**
     * This constructor is the only way to set the title, so items are made locally, one per custom
     * page.
     */
    public ItineraryItem(String title) {
        Title = title;
    }

    public String getTitle() {
        return Title;
    }
}
