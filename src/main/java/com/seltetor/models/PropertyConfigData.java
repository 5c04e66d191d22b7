/*
 * Holds property-wide flags and texts: registration and e-mail concierge switches, listings
 * disclaimer and filter, concierge fallback link, share button, and home-screen banner image and
 * link.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Property-wide settings that come with the property data.
 */
public class PropertyConfigData extends BaseVO {
    /**
     * Every flag here is a primitive boolean, so any flag the server leaves out reads as false.
     */
    private boolean DisplayRegistration;
    private String ListingsDisclaimer;
    private boolean DisplayEmailConcierge;
    private boolean ShowListingsFilter;
    private String ConciergeNoReservationLink;
    private boolean ShowAccommodationsShareButton;
    /**
     * The banner image and the banner link are separate strings, and either may be null on its
     * own.
     */
    private String HomeScreenBannerImage;
    private String HomeScreenBannerLink;

    public boolean isDisplayRegistration() {
        return DisplayRegistration;
    }

    public String getListingsDisclaimer() {
        return ListingsDisclaimer;
    }

    public boolean getDisplayEmailConcierge() {
        return DisplayEmailConcierge;
    }

    public boolean getShowListingsFilter() {
        return ShowListingsFilter;
    }

    public String getConciergeNoReservationLink() {
        return ConciergeNoReservationLink;
    }

    public boolean getShowAccommodationsShareButton() {
        return ShowAccommodationsShareButton;
    }

    public String getHomeScreenBannerImage() {
        return HomeScreenBannerImage;
    }

    public String getHomeScreenBannerLink() {
        return HomeScreenBannerLink;
    }
}
