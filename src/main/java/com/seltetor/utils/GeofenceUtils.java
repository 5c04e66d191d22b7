package com.seltetor.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.seltetor.models.Geofence.GeofenceRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The geofence regions last registered, kept in the app's preferences as JSON so that
 * GeofenceService can read them when a transition wakes it.
 */
public class GeofenceUtils {

	private static final String GEOFENCE_REGIONS = "GEOFENCE_REGIONS";

	/**
	 * Replaces the stored regions.
	 */
	public static void saveGeofenceRegions(Context context, GeofenceRegion[] regions) {
		SharePersistent.getInstance().put(context, GEOFENCE_REGIONS, new Gson().toJson(regions));
	}

	/**
	 * The stored regions; empty when none were saved.
	 */
	public static List<GeofenceRegion> getGeofenceRegions(Context context) {
		String json = SharePersistent.getInstance().get(context, GEOFENCE_REGIONS);
		if (json.length() == 0) {
			return new ArrayList<>();
		}
		GeofenceRegion[] regions = new Gson().fromJson(json, GeofenceRegion[].class);
		return new ArrayList<>(Arrays.asList(regions));
	}
}
