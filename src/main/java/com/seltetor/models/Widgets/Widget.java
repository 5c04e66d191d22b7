package com.seltetor.models.Widgets;

import com.seltetor.sdk.BaseVO;

/**
 * A widget of the widget home layout: its id (to fetch its settings), kind and place.
 */
public class Widget extends BaseVO {
    /**
     * Reads as 0 when absent, and it is the key for fetching this widget's settings.
     */
    private int Id;
    /**
     * Raw code read by the WidgetType() method.
     */
    private int WidgetType;
    /**
     * Raw code read by the DisplayLocation() method.
     */
    private int DisplayLocation;

    public int getId() {
        return Id;
    }

    /**
     * Maps the stored int code to the enum: 1 HelloMember, 2 ImageCarousel, 3 QuickLinks,
     * 4 BottomSheet; any other value gives None.
     */
    public com.seltetor.models.Widgets.WidgetType WidgetType() {
        // The int field shares the simple name of the enum type, so the type is written in full.
        switch (this.WidgetType) {
            case 1:
                return com.seltetor.models.Widgets.WidgetType.HelloMember;
            case 2:
                return com.seltetor.models.Widgets.WidgetType.ImageCarousel;
            case 3:
                return com.seltetor.models.Widgets.WidgetType.QuickLinks;
            case 4:
                return com.seltetor.models.Widgets.WidgetType.BottomSheet;
            // Unknown codes, including 0 from an absent value, fall to None instead of failing, so
            // new server codes do not break the layout.
            default:
                return com.seltetor.models.Widgets.WidgetType.None;
        }
    }

    /**
     * Maps the stored int code to the enum: 1 HomeScreen; any other value gives None.
     */
    public WidgetDisplayLocation DisplayLocation() {
        switch (this.DisplayLocation) {
            case 1:
                return WidgetDisplayLocation.HomeScreen;
            // Same rule as WidgetType(): anything but 1, including 0, gives None.
            default:
                return WidgetDisplayLocation.None;
        }
    }
}
