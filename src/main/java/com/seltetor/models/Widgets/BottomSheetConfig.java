/*
 * Holds the bottom sheet's items and its font colour; getBottomSheetItems returns the stored list
 * itself, which is null when none was set.
 */
package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * Settings and items of the bottom sheet widget.
 */
public class BottomSheetConfig extends BaseVO {
    private List<BottomSheetItem> BottomSheetItems;
    private String FontColor;

    public List<BottomSheetItem> getBottomSheetItems() {
        return BottomSheetItems;
    }

    public String getFontColor() {
        return FontColor;
    }
}
