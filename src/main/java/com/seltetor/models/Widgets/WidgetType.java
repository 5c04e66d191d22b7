package com.seltetor.models.Widgets;

/**
 * Kind of a widget of the widget home layout.
 */
public enum WidgetType {
    /**
     * Widget.WidgetType() returns this for any code outside 1 to 4.
     */
    None,
    HelloMember,
    ImageCarousel,
    QuickLinks,
    BottomSheet
}
