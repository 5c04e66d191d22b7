package com.seltetor.models.Widgets;

/**
 * Where a widget is shown.
 */
public enum WidgetDisplayLocation {
    /**
     * Also the result for any unknown location code, 0 included.
     */
    None,
    HomeScreen
}
