package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Content of a custom page: a URL (or tel:, sms:, mailto:, .pdf link) or free-form HTML.
 */
public class CustomPageContent extends BaseVO {
    /**
     * Holds either a link or HTML markup, in the same field.
     */
    private String Content;
    private CustomContentAdditionalConfig AdditionalConfig;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public CustomContentAdditionalConfig getAdditionalConfig() {
        return AdditionalConfig;
    }
}
