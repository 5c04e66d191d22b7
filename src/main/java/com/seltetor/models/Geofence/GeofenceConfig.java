package com.seltetor.models.Geofence;

import com.seltetor.sdk.BaseVO;

/**
 * Geofence settings of the member: a client id of 0 means no geofencing.
 */
public class GeofenceConfig extends BaseVO {
    /**
     * A value of 0 means no geofencing, whatever Regions holds.
     */
    private int ClientId;
    private GeofenceRegion[] Regions;

    public int getClientId() {
        return ClientId;
    }

    public GeofenceRegion[] getRegions() {
        return Regions;
    }
}
