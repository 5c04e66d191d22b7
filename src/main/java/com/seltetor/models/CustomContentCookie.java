package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A cookie the server asks the custom page web view to set before it loads the page.
 */
public class CustomContentCookie extends BaseVO {
    private String CookieName;
    private String CookieValue;
    /**
     * The domain the web view stores the cookie under.
     */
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
