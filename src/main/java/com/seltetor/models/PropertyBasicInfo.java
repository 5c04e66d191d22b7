/*
 * Holds the property's address, phone, map position, HTML short description and gallery images,
 * all exposed through getters with no setters.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * Basic information of the property: name, address, contact, location, description, images.
 */
public class PropertyBasicInfo extends BaseVO {
    private String Name;
    private String Address;
    private String City;
    private String State;
    private String Zip;
    private String Phone;
    /**
     * These are primitive doubles, so a missing position reads as 0.0, 0.0 rather than null.
     * Callers cannot tell an absent position from that point.
     */
    private double Latitude;
    private double Longitude;
    /**
     * HTML.
     */
    private String ShortDescription;
    /**
     * Null when no images were set; getPropertyImages hands back this list itself.
     */
    private List<Image> PropertyImages;

    public String getName() {
        return Name;
    }

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getState() {
        return State;
    }

    public String getZip() {
        return Zip;
    }

    public String getPhone() {
        return Phone;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public List<Image> getPropertyImages() {
        return PropertyImages;
    }
}
