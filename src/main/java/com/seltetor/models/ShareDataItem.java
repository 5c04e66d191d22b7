package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * What to share through one kind of app: subject (e-mail only) and text.
 */
public class ShareDataItem extends BaseVO {
    /**
     * A plain Gson reads this class in ShareData, so the field names must match the JSON keys
     * exactly, capitals included.
     */
    private String Subject;
    private String Body;

    public String getSubject() {
        return Subject;
    }

    public String getBody() {
        return Body;
    }
}
