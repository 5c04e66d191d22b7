package com.seltetor.models.Geofence;

import com.seltetor.sdk.BaseVO;

/**
 * A circular region. Master regions are monitored by the system; the others are checked by hand
 * against the device's location.
 */
public class GeofenceRegion extends BaseVO {
    private int Id;
    /**
     * Given in degrees, as the centre's latitude and longitude.
     */
    private double CenterLatitude;
    private double CenterLongitude;
    /**
     * Metres.
     */
    private float Radius;
    /**
     * True means the system monitors the region; false means it is checked by hand against the
     * device's location.
     */
    private boolean MasterRegion;

    public int getId() {
        return Id;
    }

    public double getCenterLatitude() {
        return CenterLatitude;
    }

    public double getCenterLongitude() {
        return CenterLongitude;
    }

    public float getRadius() {
        return Radius;
    }

    public boolean isMasterRegion() {
        return MasterRegion;
    }
}
