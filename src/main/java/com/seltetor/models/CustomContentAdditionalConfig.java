package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * Extra settings of a URL custom page: a cookie, request headers, forced re-login and
 * when the delayed transition may happen.
 */
public class CustomContentAdditionalConfig extends BaseVO {
    /**
     * Controls when the delayed transition to the web view may happen, counted from the start of
     * page loading.
     */
    private boolean NavigateToWebViewOnPageStart;
    /**
     * When true, the user must log in again before the page is shown.
     */
    private boolean ForceReauthorize;
    private CustomContentCookie Cookie;
    /**
     * Sent only with requests to the page's own host.
     */
    private List<CustomContentHeader> Headers;

    public boolean getNavigateToWebViewOnPageStart() {
        return NavigateToWebViewOnPageStart;
    }

    public boolean getForceReauthorize() {
        return ForceReauthorize;
    }

    public CustomContentCookie getCookie() {
        return Cookie;
    }

    public List<CustomContentHeader> getHeaders() {
        return Headers;
    }
}
