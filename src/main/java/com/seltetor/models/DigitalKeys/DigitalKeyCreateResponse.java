/*
 * Carries the result of a digital-key creation request: whether a key was made, whether one
 * already existed, a failure message, and the identifiers and email tied to the key. It has no
 * logic beyond getter and setter pairs, so both flags start false and every string starts null
 * until it is set.
 */
package com.seltetor.models.DigitalKeys;

import com.seltetor.sdk.BaseVO;

public class DigitalKeyCreateResponse extends BaseVO {
    /**
     * KeyCreated and HasExistingKey are independent booleans; nothing here stops both from being
     * true or both false, so each should be read on its own.
     */
    private boolean KeyCreated;
    private boolean HasExistingKey;
    /**
     * Kept as a single String even though the name is plural; this class does not split it into
     * separate room numbers.
     */
    private String RoomNumbersForDevice;
    private String InvitationCode;
    private String EndpointReferenceCode;
    private String ConfirmationNumber;
    /**
     * Nothing ties this message to KeyCreated being false; it is simply whatever text was set and
     * may be null on success or failure.
     */
    private String KeyCreationFailureMessage;
    private String Email;

    /**
     * Set and read only through the accessor pair at the end of the class, with no link to the
     * other identifier fields.
     */
    private String KeyReference;

    public boolean getKeyCreated() {
        return KeyCreated;
    }

    public void setKeyCreated(boolean keyCreated) {
        KeyCreated = keyCreated;
    }

    public boolean getHasExistingKey() {
        return HasExistingKey;
    }

    public void setHasExistingKey(boolean hasExistingKey) {
        HasExistingKey = hasExistingKey;
    }

    public String getRoomNumbersForDevice() {
        return RoomNumbersForDevice;
    }

    public void setRoomNumbersForDevice(String roomNumbersForDevice) {
        RoomNumbersForDevice = roomNumbersForDevice;
    }

    public String getInvitationCode() {
        return InvitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        InvitationCode = invitationCode;
    }

    public String getEndpointReferenceCode() {
        return EndpointReferenceCode;
    }

    public void setEndpointReferenceCode(String endpointReferenceCode) {
        EndpointReferenceCode = endpointReferenceCode;
    }

    public String getConfirmationNumber() {
        return ConfirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        ConfirmationNumber = confirmationNumber;
    }

    public String getKeyCreationFailureMessage() {
        return KeyCreationFailureMessage;
    }

    public void setKeyCreationFailureMessage(String keyCreationFailureMessage) {
        KeyCreationFailureMessage = keyCreationFailureMessage;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getKeyReference() {
        return KeyReference;
    }

    public void setKeyReference(String keyReference) {
        KeyReference = keyReference;
    }
}
