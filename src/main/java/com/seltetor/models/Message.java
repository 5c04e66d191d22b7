package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A message of the message centre.
 */
public class Message extends BaseVO {
    private String Title;
    private String Body;
    /**
     * In the form yyyy-MM-ddTHH:mm:ss.
     */
    private String Date;
    /**
     * Kept on the device once the message is opened.
     */
    private boolean IsRead;

    public String getTitle() {
        return Title;
    }

    public String getBody() {
        return Body;
    }

    /**
     * Returns the raw text, which is not parsed here and carries no time zone.
     */
    public String getDate() {
        return Date;
    }

    public boolean getIsRead() {
        return IsRead;
    }

    /**
     * The only setter, and it changes this object alone. Keeping the state on the device is up to
     * the caller.
     */
    public void setIsRead(boolean isRead) {
        IsRead = isRead;
    }
}
