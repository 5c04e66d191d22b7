package com.seltetor.models.Widgets;

/**
 * Kind of a bottom sheet item; a booking shows only its start date and time.
 */
public enum BottomSheetItemType {
    /**
     * Also the result for every unknown code, so it doubles as the fallback.
     */
    BottomSheetItemTypeNone,
    BottomSheetItemTypeBooking
}
