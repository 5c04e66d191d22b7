package com.seltetor.models.Geofence;

/**
 * An event of the geofence analytics.
 */
public enum GeofenceAnalyticsEvent {
    /**
     * A change in the location permission.
     */
    LocationPermissionUpdate
}
