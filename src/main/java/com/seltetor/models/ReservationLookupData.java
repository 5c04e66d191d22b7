package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * The reservation the guest looked up (by last name and confirmation number), saved on
 * the device; the digital key works on it.
 */
public class ReservationLookupData extends BaseVO {
    private String ConfirmationNumber;
    private String LastName;
    private String Email;
    private String RoomNumber;
    /**
     * Shown instead of RoomNumber when set.
     */
    private String DisplayedRoomNumber;
    /**
     * Reads as 0 when unset, and no sentinel tells that apart from a real id.
     */
    private int RoomId;
    /**
     * True: the key is created on the server; false: the demo key.
     */
    private boolean DigitalKeyLiveCall;
    private boolean IsDigitalKeyAdmin;
    private String KeyReference;

    public String getConfirmationNumber() {
        return ConfirmationNumber;
    }

    /**
     * Only the two lookup keys and KeyReference have setters, and the rest is read-only.
     */
    public void setConfirmationNumber(String confirmationNumber) {
        ConfirmationNumber = confirmationNumber;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmail() {
        return Email;
    }

    public String getRoomNumber() {
        return RoomNumber;
    }

    public String getDisplayedRoomNumber() {
        return DisplayedRoomNumber;
    }

    public int getRoomId() {
        return RoomId;
    }

    public boolean getDigitalKeyLiveCall() {
        return DigitalKeyLiveCall;
    }

    public boolean getIsDigitalKeyAdmin() {
        return IsDigitalKeyAdmin;
    }

    public String getKeyReference() {
        return KeyReference;
    }

    /**
     * Writable, so a key reference can be kept on the saved lookup after the reservation was read.
     */
    public void setKeyReference(String keyReference) {
        KeyReference = keyReference;
    }
}
