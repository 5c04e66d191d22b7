package com.seltetor.models.Geofence;

/**
 * A transition of a geofence region.
 */
public enum RegionEvent {
    /**
     * A transition that is neither an enter nor an exit.
     */
    Unknown,
    Enter,
    Exit
}
