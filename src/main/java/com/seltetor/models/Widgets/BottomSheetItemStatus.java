/*
 * Holds a bottom sheet item's status badge: icon, message text, font colour and background colour.
 * All are plain strings read through getters and are never checked or set here.
 */
package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

/**
 * The status badge of a bottom sheet item.
 */
public class BottomSheetItemStatus extends BaseVO {
    private String Icon;
    private String Message;
    private String FontColor;
    private String BackgroundColor;

    public String getIcon() {
        return Icon;
    }

    public String getMessage() {
        return Message;
    }

    public String getFontColor() {
        return FontColor;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }
}
