package com.seltetor.models;

/**
 * Layout of the home screen: the tiles, or the widgets (hello member, image carousel, quick links,
 * bottom sheet).
 */
public enum HomeScreenLayout {
    /**
     * The grid of tiles; Widgets is the widget-based home screen.
     */
    Tiles,
    Widgets
}
