package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.CallResult;
import com.seltetor.models.Geofence.GeofenceAnalyticsEvent;
import com.seltetor.models.Geofence.GeofenceConfig;
import com.seltetor.models.Geofence.GeofenceLocationPermissionLevel;
import com.seltetor.models.Geofence.GeofenceRegion;
import com.seltetor.models.Geofence.RegionEvent;
import com.seltetor.utils.Utils;

/**
 * The member's geofence: its config, the regions the member enters and leaves, and the
 * geofence process log.
 */
public class GeofenceAPI extends BaseAPI {

	public GeofenceAPI(Context context) {
		super(context);
	}

	/** GET geofence/config?token= -> GeofenceConfig for the logged-in member; 401 without a valid member session. */
	public void getGeofenceConfig(HttpCallback callback) {
		get("geofence/config", params("token", memberToken()), GeofenceConfig.class, callback);
	}

	/** POST geofence/member-region {Token, DeviceToken, RegionId, RegionEvent} -> CallResult; the server keeps it. */
	public void saveMemberRegion(Context context, String regionId, RegionEvent regionEvent, HttpCallback callback) {
		post("geofence/member-region", body("Token", Utils.getToken(context), "DeviceToken", Utils.getSharePersistent(context, "DEVICE_TOKEN"),
				"RegionId", regionId, "RegionEvent", regionEvent != null ? regionEvent.name() : null), CallResult.class, callback);
	}

	/** POST geofence/log {Process, RegionEvent, Regions, Details, Token, DeviceToken}; the server keeps it. No answer is needed. */
	public void logGeofenceProcess(String process, String regionEvent, GeofenceRegion[] regions, String details) {
		post("geofence/log", body("Process", process, "RegionEvent", regionEvent, "Regions", regions, "Details", details,
				"Token", memberToken(), "DeviceToken", deviceToken()), CallResult.class, null);
	}

	/** POST geofence/analytics {PermissionLevel, Event, Token, DeviceToken}; the server keeps it. No answer is needed. */
	public void saveGeofenceAnalytics(GeofenceLocationPermissionLevel permissionLevel, GeofenceAnalyticsEvent event) {
		post("geofence/analytics", body("PermissionLevel", permissionLevel != null ? permissionLevel.name() : null,
				"Event", event != null ? event.name() : null, "Token", memberToken(), "DeviceToken", deviceToken()),
				CallResult.class, null);
	}
}
