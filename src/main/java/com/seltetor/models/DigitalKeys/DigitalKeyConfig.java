/*
 * Holds the settings for a digital-key feature: on/off switches, integration endpoint and
 * credentials, the text shown on each step of the key flow, and two integer codes that select a
 * lock interface and an API variant. Every field is a private value with a plain getter and setter
 * that store and return it unchanged, so booleans start false, ints start 0 and strings start null
 * until set. The two integer codes each have a companion method that turns the raw int into an
 * enum constant and falls back to a None constant for any code it does not list. Callers that need
 * the enum should use those methods rather than comparing the ints themselves.
 */
package com.seltetor.models.DigitalKeys;

import com.seltetor.sdk.BaseVO;

public class DigitalKeyConfig extends BaseVO {
    private boolean IsActive;
    /**
     * Raw interface code read by DigitalKeyInterfaceType(); only 1 to 4 map to named constants, so
     * the default 0 and any other value resolve to None.
     */
    private int DigitalKeyInterfaceType;
    private String FrameworkSyncUrl;
    private String FrameworkCode;
    private String FrameworkUsername;
    private String FrameworkPassword;
    private boolean EnableKeySharing;
    private boolean ForceUserLogin;
    private String DigitalKeyBrandingUrl;
    private boolean ShowDigitalKeyBranding;
    private String DigitalKeyHelpImageUrl;
    /**
     * Held as one String; nothing in this class splits, trims or validates it, so its format is
     * whatever the setter was given.
     */
    private String ReservationStatusList;
    private boolean LookupKeyByEmail;
    private String EmailLookupDescription;
    private String DigitalKeyDisclaimer;
    private String DigitalKeySuccessInstructions;
    private String DigitalKeySuccessOpenDifferentDoor;
    private String DigitalKeysSuccessGoHome;
    private String DigitalKeyRequestInstructions;
    private String DigitalKeySkipInstructionsMessage;
    private String DigitalKeyOpeningInstructionsText;
    /**
     * Message and title are separate fields that are set independently, so one can be null while
     * the other holds text.
     */
    private String NoKeysExistErrorMessage;
    private String NoKeysExistErrorMessageTitle;

    private String ReservationStatusFailureMessage;
    private String ReservationStatusPreArrivalFailureMessage;

    private String DigitalKeyShareDefaultCountry;
    private boolean ShowInstructionsScreenBeforeConfirmation;
    /**
     * Raw API-variant code read by DigitalKeyInterfaceApiType(); only 1 maps to a named constant
     * and every other value, including the default 0, maps to the None constant.
     */
    private int DigitalKeyInterfaceApiType;

    /**
     * The getter and setter names do not share a stem (getIsActive against setActive), so any code
     * that looks up these accessors by name must use these exact spellings.
     */
    public boolean getIsActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getDigitalKeyDisclaimer() {
        return DigitalKeyDisclaimer;
    }

    public void setDigitalKeyDisclaimer(String digitalKeyDisclaimer) {
        DigitalKeyDisclaimer = digitalKeyDisclaimer;
    }

    public int getDigitalKeyInterfaceType() {
        return DigitalKeyInterfaceType;
    }

    /**
     * Stores the code unchecked; an unknown value such as 9 is kept as 9 and only collapses to
     * None when DigitalKeyInterfaceType() converts it.
     */
    public void setDigitalKeyInterfaceType(int digitalKeyInterfaceType) {
        DigitalKeyInterfaceType = digitalKeyInterfaceType;
    }

    /**
     * Converts the stored int into the enum by a fixed table: 1, 2, 3 and 4 each return their own
     * named constant, and anything else returns None. For example, a stored 3 returns the third
     * named constant, while 0 or -1 return None. The constants are written fully qualified because
     * inside this class the simple name DigitalKeyInterfaceType also names an int field, and in an
     * expression that field obscures the type, so an unqualified DigitalKeyInterfaceType.X would
     * be read as member access on an int and fail to compile.
     */
    public com.seltetor.models.DigitalKeys.DigitalKeyInterfaceType DigitalKeyInterfaceType() {
        switch (this.DigitalKeyInterfaceType) {
            case 1:
                return com.seltetor.models.DigitalKeys.DigitalKeyInterfaceType.AssaAbloy;
            case 2:
                return com.seltetor.models.DigitalKeys.DigitalKeyInterfaceType.Onity;
            case 3:
                return com.seltetor.models.DigitalKeys.DigitalKeyInterfaceType.Dormakaba;
            case 4:
                return com.seltetor.models.DigitalKeys.DigitalKeyInterfaceType.Salto;

            // Reached for 0, for negatives and for any code above 4, so a new code added to the
            // enum also needs a case here or it silently becomes None.
            default:
                return com.seltetor.models.DigitalKeys.DigitalKeyInterfaceType.None;
        }
    }

    public String getFrameworkSyncUrl() {
        return FrameworkSyncUrl;
    }

    public void setFrameworkSyncUrl(String frameworkSyncUrl) {
        FrameworkSyncUrl = frameworkSyncUrl;
    }

    public String getFrameworkCode() {
        return FrameworkCode;
    }

    public void setFrameworkCode(String frameworkCode) {
        this.FrameworkCode = frameworkCode;
    }

    public String getFrameworkUsername() {
        return FrameworkUsername;
    }

    public void setFrameworkUsername(String frameworkUsername) {
        FrameworkUsername = frameworkUsername;
    }

    public String getFrameworkPassword() {
        return FrameworkPassword;
    }

    /**
     * Plain setter that stores the string exactly as given; nothing here encodes or checks it.
     */
    public void setFrameworkPassword(String frameworkPassword) {
        FrameworkPassword = frameworkPassword;
    }

    public boolean getEnableKeySharing() {
        return EnableKeySharing;
    }

    public void setEnableKeySharing(boolean enableKeySharing) {
        EnableKeySharing = enableKeySharing;
    }

    public boolean getShowDigitalKeyBranding() {
        return ShowDigitalKeyBranding;
    }

    public void setShowDigitalKeyBranding(boolean showDigitalKeyBranding) {
        ShowDigitalKeyBranding = showDigitalKeyBranding;
    }

    public boolean getForceUserLogin() {
        return ForceUserLogin;
    }

    public void setForceUserLogin(boolean forceUserLogin) {
        this.ForceUserLogin = forceUserLogin;
    }

    public String getDigitalKeyBrandingUrl() {
        return DigitalKeyBrandingUrl;
    }

    public void setDigitalKeyBrandingUrl(String digitalKeyBrandingUrl) {
        DigitalKeyBrandingUrl = digitalKeyBrandingUrl;
    }

    public String getDigitalKeyHelpImageUrl() {
        return DigitalKeyHelpImageUrl;
    }

    public void setDigitalKeyHelpImageUrl(String digitalKeyHelpImageUrl) {
        DigitalKeyHelpImageUrl = digitalKeyHelpImageUrl;
    }

    public String getReservationStatusList() {
        return ReservationStatusList;
    }

    public void setReservationStatusList(String reservationStatusList) {
        ReservationStatusList = reservationStatusList;
    }

    public boolean getLookupKeyByEmail() {
        return LookupKeyByEmail;
    }

    public void setLookupKeyByEmail(boolean lookupKeyByEmail) {
        LookupKeyByEmail = lookupKeyByEmail;
    }

    public String getEmailLookupDescription() {
        return EmailLookupDescription;
    }

    public void setEmailLookupDescription(String emailLookupDescription) {
        EmailLookupDescription = emailLookupDescription;
    }

    public String getDigitalKeySuccessInstructions() {
        return DigitalKeySuccessInstructions;
    }

    public void setDigitalKeySuccessInstructions(String digitalKeySuccessInstructions) {
        DigitalKeySuccessInstructions = digitalKeySuccessInstructions;
    }

    public String getDigitalKeySuccessOpenDifferentDoor() {
        return DigitalKeySuccessOpenDifferentDoor;
    }

    public void setDigitalKeySuccessOpenDifferentDoor(String digitalKeySuccessOpenDifferentDoor) {
        DigitalKeySuccessOpenDifferentDoor = digitalKeySuccessOpenDifferentDoor;
    }

    public String getDigitalKeysSuccessGoHome() {
        return DigitalKeysSuccessGoHome;
    }

    public void setDigitalKeysSuccessGoHome(String digitalKeysSuccessGoHome) {
        DigitalKeysSuccessGoHome = digitalKeysSuccessGoHome;
    }

    public String getDigitalKeyRequestInstructions() {
        return DigitalKeyRequestInstructions;
    }

    public void setDigitalKeyRequestInstructions(String digitalKeyRequestInstructions) {
        DigitalKeyRequestInstructions = digitalKeyRequestInstructions;
    }

    public String getDigitalKeySkipInstructionsMessage() {
        return DigitalKeySkipInstructionsMessage;
    }

    public void setDigitalKeySkipInstructionsMessage(String digitalKeySkipInstructionsMessage) {
        DigitalKeySkipInstructionsMessage = digitalKeySkipInstructionsMessage;
    }

    public String getDigitalKeyOpeningInstructionsText() {
        return DigitalKeyOpeningInstructionsText;
    }

    public void setDigitalKeyOpeningInstructionsText(String digitalKeyOpeningInstructionsText) {
        DigitalKeyOpeningInstructionsText = digitalKeyOpeningInstructionsText;
    }

    public String getReservationStatusFailureMessage() {
        return ReservationStatusFailureMessage;
    }

    public void setReservationStatusFailureMessage(String reservationStatusFailureMessage) {
        ReservationStatusFailureMessage = reservationStatusFailureMessage;
    }

    public String getReservationStatusPreArrivalFailureMessage() {
        return ReservationStatusPreArrivalFailureMessage;
    }

    public void setReservationStatusPreArrivalFailureMessage(String reservationStatusPreArrivalFailureMessage) {
        ReservationStatusPreArrivalFailureMessage = reservationStatusPreArrivalFailureMessage;
    }

    public String getDigitalKeyShareDefaultCountry() {
        return DigitalKeyShareDefaultCountry;
    }

    public void setDigitalKeyShareDefaultCountry(String digitalKeyShareDefaultCountry) {
        DigitalKeyShareDefaultCountry = digitalKeyShareDefaultCountry;
    }

    public boolean getShowInstructionsScreenBeforeConfirmation() {
        return ShowInstructionsScreenBeforeConfirmation;
    }

    public void setShowInstructionsScreenBeforeConfirmation(boolean showInstructionsScreenBeforeConfirmation) {
        ShowInstructionsScreenBeforeConfirmation = showInstructionsScreenBeforeConfirmation;
    }

    public String getNoKeysExistErrorMessage() {
        return NoKeysExistErrorMessage;
    }

    public void setNoKeysExistErrorMessage(String noKeysExistErrorMessage) {
        NoKeysExistErrorMessage = noKeysExistErrorMessage;
    }

    public String getNoKeysExistErrorMessageTitle() {
        return NoKeysExistErrorMessageTitle;
    }

    public void setNoKeysExistErrorMessageTitle(String noKeysExistErrorMessageTitle) {
        NoKeysExistErrorMessageTitle = noKeysExistErrorMessageTitle;
    }

    public int getDigitalKeyInterfaceApiType() {
        return DigitalKeyInterfaceApiType;
    }

    /**
     * Stores the code unchecked; only DigitalKeyInterfaceApiType() turns it into an enum value.
     */
    public void setDigitalKeyInterfaceApiType(int digitalKeyInterfaceApiType) {
        DigitalKeyInterfaceApiType = digitalKeyInterfaceApiType;
    }

    /**
     * Maps the stored API code to the enum: 1 returns the one named variant, and any other value
     * returns the None constant. For example, a config left at its default 0 returns None. As in
     * DigitalKeyInterfaceType(), the constants are fully qualified because the int field of the
     * same simple name would otherwise obscure the enum type in these expressions.
     */
    public com.seltetor.models.DigitalKeys.DigitalKeyInterfaceApiType DigitalKeyInterfaceApiType() {
        switch (this.DigitalKeyInterfaceApiType) {
            case 1:
                return com.seltetor.models.DigitalKeys.DigitalKeyInterfaceApiType.AssaAbloyVostio;
            // Covers every code but 1, so adding a variant means adding a case above it.
            default:
                return com.seltetor.models.DigitalKeys.DigitalKeyInterfaceApiType.DigitalKeyInterfaceApiTypeNone;
        }
    }
}
