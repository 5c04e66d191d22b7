package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An item of the bottom sheet widget (a booking or another entry of the member's stay). The dates
 * come as text in the form yyyy-MM-ddTHH:mm:ss, local time; StartDate() and EndDate() read them.
 */
public class BottomSheetItem extends BaseVO {
    private String Title;
    /**
     * Read only through StartDate(), since there is no getter for the raw text.
     */
    private String StartDate;
    /**
     * Null when the item has no end.
     */
    private String EndDate;
    /**
     * Raw code read by the BottomSheetItemType() method; 1 is a booking.
     */
    private int BottomSheetItemType;
    private BottomSheetItemIcon Icon;
    private BottomSheetItemStatus Status;
    /**
     * Only links starting with http make the item open.
     */
    private String DeepLink;

    public String getTitle() {
        return Title;
    }

    public String getEndDate() {
        return EndDate;
    }

    /**
     * The start date, or null when it is missing or not in the expected form.
     */
    public Date StartDate() {
        // Null when the text is missing or malformed, so callers must check.
        return parseDate(StartDate);
    }

    /**
     * The end date, or null when it is missing or not in the expected form.
     */
    public Date EndDate() {
        return parseDate(EndDate);
    }

    /**
     * Maps the stored int code to the enum: 1 BottomSheetItemTypeBooking; any other value gives
     * BottomSheetItemTypeNone.
     */
    public com.seltetor.models.Widgets.BottomSheetItemType BottomSheetItemType() {
        // The int field shares the simple name of the enum type, so the type is written in full.
        switch (this.BottomSheetItemType) {
            case 1:
                return com.seltetor.models.Widgets.BottomSheetItemType.BottomSheetItemTypeBooking;
            default:
                return com.seltetor.models.Widgets.BottomSheetItemType.BottomSheetItemTypeNone;
        }
    }

    public BottomSheetItemIcon getIcon() {
        return Icon;
    }

    public BottomSheetItemStatus getStatus() {
        return Status;
    }

    public String getDeepLink() {
        return DeepLink;
    }

    /**
     * Both dates go through here, and a null input gives null without parsing.
     */
    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. No
            // zone is set, so the text is read in the device zone. Parsing is lenient and stops
            // after the seconds, so trailing text is ignored and month 13 rolls into January of
            // the next year.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
