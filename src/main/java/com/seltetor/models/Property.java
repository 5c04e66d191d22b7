/*
 * Holds one property of a multi-property list: name, city, phone, booking link and app key, plus a
 * disabled flag; getters only.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A property of the multi-property app; MobileAppKey names its single-property app.
 */
public class Property extends BaseVO {
    private String Name;
    private String MobileAppKey;
    private boolean IsDisabled;
    private String City;
    private String PhoneNumber;
    private String RoomEngineLink;

    public String getName() {
        return Name;
    }

    public String getMobileAppKey() {
        return MobileAppKey;
    }

    /**
     * False when no value is set, so an unflagged property reads as not disabled.
     */
    public boolean getIsDisabled() {
        return IsDisabled;
    }

    public String getCity() {
        return City;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getRoomEngineLink() {
        return RoomEngineLink;
    }
}
