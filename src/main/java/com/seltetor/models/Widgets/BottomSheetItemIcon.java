/*
 * Holds a bottom sheet item's icon with its icon and background colours as plain strings; nothing
 * here checks their format.
 */
package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

/**
 * The round icon of a bottom sheet item.
 */
public class BottomSheetItemIcon extends BaseVO {
    private String Icon;
    private String IconColor;
    private String BackgroundColor;

    public String getIcon() {
        return Icon;
    }

    public String getIconColor() {
        return IconColor;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }
}
