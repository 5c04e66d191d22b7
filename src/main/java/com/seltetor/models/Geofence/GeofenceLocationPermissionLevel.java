package com.seltetor.models.Geofence;

/**
 * The location permission the user gave.
 */
public enum GeofenceLocationPermissionLevel {
    Denied,
    /**
     * Location is available only while the app is in use.
     */
    AuthorizedWhenInUse,
    AuthorizedAlways
}
