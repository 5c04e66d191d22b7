/*
 * Holds the logged-in member's data: tokens, reference and external id, name, photo and portal
 * links, cookies, and an auth token with its expiry string. Only getters are given, and nothing in
 * the class parses or checks the values.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * The logged-in member as the server returns it on login and validation.
 */
public class MemberInfo extends BaseVO {
    private String MemberToken;
    private String MemberReference;
    private String FirstName;
    private String LastName;
    private String MemberExternalId;
    private String MemberPhotoUrl;
    private String MemberPortalLink;
    private boolean IsNonMemberAccount;
    private List<MemberCookie> MemberCookies;
    private String MemberAuthToken;
    /**
     * UTC, in the form yyyy-MM-ddTHH:mm:ss; empty or null means no expiry.
     */
    private String MemberAuthTokenExpiration;

    public String getMemberToken() {
        return MemberToken;
    }

    public String getMemberReference() {
        return MemberReference;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMemberExternalId() {
        return MemberExternalId;
    }

    public String getMemberPhotoUrl() {
        return MemberPhotoUrl;
    }

    public String getMemberPortalLink() {
        return MemberPortalLink;
    }

    public boolean getIsNonMemberAccount() {
        return IsNonMemberAccount;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show here; null when it was
     * never set.
     */
    public List<MemberCookie> getMemberCookies() {
        return MemberCookies;
    }

    public String getMemberAuthToken() {
        return MemberAuthToken;
    }

    /**
     * Returned as the raw string; any comparison with the current time is left to callers.
     */
    public String getMemberAuthTokenExpiration() {
        return MemberAuthTokenExpiration;
    }
}
