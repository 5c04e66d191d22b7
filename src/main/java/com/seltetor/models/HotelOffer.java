/*
 * Holds one special offer: its title, HTML description and image link, read through getters. No
 * code in the class sets the fields.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A special offer of the hotel.
 */
public class HotelOffer extends BaseVO {
    private String Title;
    /**
     * HTML.
     */
    private String Description;
    private String ImageUrl;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getImageUrl() {
        return ImageUrl;
    }
}
