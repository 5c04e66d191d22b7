package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

/**
 * Settings of the hello-member widget.
 */
public class HelloMemberConfig extends BaseVO {
    /**
     * The only setting, and it is null until filled, so callers need a fallback colour.
     */
    private String TextColor;

    public String getTextColor() {
        return TextColor;
    }
}
