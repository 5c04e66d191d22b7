package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A cookie of the logged-in member, set in web views of custom pages.
 */
public class MemberCookie extends BaseVO {
    /**
     * All three fields are read-only, since the class has no setters or filling constructor.
     */
    private String CookieName;
    private String CookieValue;
    private String CookieDomain;

    public String getCookieName() {
        return CookieName;
    }

    public String getCookieValue() {
        return CookieValue;
    }

    public String getCookieDomain() {
        return CookieDomain;
    }
}
