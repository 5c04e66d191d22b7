/*
 * Runs a foreground service that turns geofence transition intents and one-time check requests
 * into region saves, then may keep tracking location to find entry into manual regions.
 * onStartCommand routes each start: a one-time check intent either shows a delayed welcome dialog
 * or requests one fix and tests it against the stored master regions, and any other intent is read
 * as a geofencing event whose triggering geofences each go through saveMasterRegion. After a save,
 * an Enter starts high-accuracy manual updates and any other transition stops the service. The
 * callbacks share the client and callback fields and serviceId, and the tracking paths end in
 * stopService once there is nothing left to track.
 */
package com.seltetor.managers.Geofence;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.Geofence.GeofenceRegion;
import com.seltetor.models.Geofence.RegionEvent;
import com.seltetor.sdk.GeofenceAPI;
import com.seltetor.sdk.HttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.GeofenceUtils;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public class GeofenceService extends Service {
    /**
     * Set only in startManualLocationUpdates, so it stays null until the first Enter has been
     * saved, which stopManualLocationUpdates checks for.
     */
    private FusedLocationProviderClient fusedLocationClient = null;
    /**
     * Holds the latest manual tracking callback; it is replaced on each start, so removal always
     * targets the newest request.
     */
    private LocationCallback locationCallback = null;
    /**
     * Kept as a field so the callback can remove itself; the one-time path uses its own local
     * client, not fusedLocationClient.
     */
    private LocationCallback oneTimeClubAreaCheckCallback = null;
    private GeofenceAPI geofenceAPI = null;
    /**
     * Latest start id, overwritten on every start, so callbacks left over from earlier starts also
     * stop with the newest id.
     */
    private int serviceId = 0;

    public final static String GEOFENCE_NOTIFICATION_CHANNEL_ID = "GEOFENCE_NOTIFICATION_CHANNEL_ID";
    public final static String GEOFENCE_NOTIFICATION_CHANNEL_NAME = "GeofenceServiceNotifications";
    /**
     * Only the presence of this extra selects the one-time check path; its value is never read.
     */
    public final static String GEOFENCE_ONE_TIME_CLUB_AREA_CHECK = "OneTimeClubAreaCheck";
    /**
     * When this extra's value is "1", compared case-insensitively, the welcome dialog is shown
     * instead of a location check.
     */
    public final static String GEOFENCE_DEMO_NOTIFICATION = "GeofenceDemoNotification";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        serviceId = startId;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists leaves it in place, so this can run on every
        // start.
        NotificationChannel notificationChannel = new NotificationChannel(GEOFENCE_NOTIFICATION_CHANNEL_ID, GEOFENCE_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, GEOFENCE_NOTIFICATION_CHANNEL_ID);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("Exclusive Club Area Check");
        builder.setContentText("We are currently checking your location to confirm your presence within the Club area.");
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText("We are currently checking your location to confirm your presence within the Club area."));
        // Posted on every start with a random id from 0 to 999, so repeated starts can post under
        // different ids.
        startForeground(new Random().nextInt(1000), builder.build());

        Gson gson = new Gson();
        geofenceAPI = new GeofenceAPI(this);
        // Logs the start id and the whole intent serialized as JSON.
        geofenceAPI.logGeofenceProcess("Android GeofenceService onStartCommand", "", null, "{\"serviceId\":" + serviceId + ",\"intent\":" + gson.toJson(intent) + "}");

        if (intent != null && intent.hasExtra(GEOFENCE_ONE_TIME_CLUB_AREA_CHECK)) {
            if (intent.hasExtra(GEOFENCE_DEMO_NOTIFICATION) && intent.getStringExtra(GEOFENCE_DEMO_NOTIFICATION).equalsIgnoreCase("1")) {
                // Shown after 3.5 seconds on the activity held in MainActivity's static field;
                // this branch neither checks location nor calls stopService.
                new Handler().postDelayed(() -> new AlertDialog.Builder(MainActivity.mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle("Welcome Back to the Club!")
                        .setMessage("We're glad to have you back. Enjoy your visit and explore the latest events and offers while you're here!")
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                        .setIcon(android.R.drawable.star_big_on)
                        .show(), 3500);
            }
            else {
                triggerOneTimeClubAreaCheck();
            }
        }
        else {
            // Any intent without the one-time key is read as a geofencing event.
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            String geofencingEventJsonStr = gson.toJson(geofencingEvent);

            if (geofencingEvent.hasError()) {
                geofenceAPI.logGeofenceProcess("Android GeofencingEvent Error", "", null, geofencingEventJsonStr);
                // Passing 0 makes stopService call stopSelf() without an id, so the service stops
                // whatever later starts have arrived.
                stopService(0);
            } else {
                int geofenceTransition = geofencingEvent.getGeofenceTransition();

                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    String geofenceTransitionDetails = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ? "Enter" : "Exit";
                    geofenceAPI.logGeofenceProcess("Android GeofencingEvent Transition", geofenceTransitionDetails, null, geofencingEventJsonStr);
                    // Each triggering geofence gets its own save call. With several geofences on
                    // an Enter, each success or failure starts manual tracking again, replacing the
                    // earlier request.
                    for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                        String regionId = geofence.getRequestId();
                        // The outer check already limits the transition to Enter or Exit, so
                        // Unknown stays only if neither branch matches.
                        RegionEvent regionEvent = RegionEvent.Unknown;
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                            regionEvent = RegionEvent.Enter;
                        }
                        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT){
                            regionEvent = RegionEvent.Exit;
                        }

                        if (regionEvent == RegionEvent.Unknown) continue;

                        geofenceAPI.logGeofenceProcess("Android SaveMasterRegion", regionEvent.name(), null, geofencingEventJsonStr);

                        // The geofence request id is sent as the master region id.
                        saveMasterRegion(regionId, regionEvent, geofenceTransition, geofencingEventJsonStr);
                    }
                } else {
                    geofenceAPI.logGeofenceProcess("Android GeofencingEvent Unknown", "", null, geofencingEventJsonStr);

                    // Dwell and any other transition codes end here without a save.
                    stopService(0);
                }
            }
        }

        // Not restarted after being killed, so the service never receives a null intent from a
        // restart.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns nothing.
        return null;
    }

    /**
     * Success and failure take the same next step and differ only in the log label, so a failed
     * save still starts tracking on Enter. The transition code decides: Enter starts manual
     * updates, anything else stops the service with serviceId. The one-time check passes a
     * synthetic Enter with an empty JSON string.
     */
    private void saveMasterRegion(String masterRegionId, RegionEvent regionEvent, int geofenceTransition, String geofencingEventJsonStr) {
        String eventJsonStr = geofencingEventJsonStr;
        if (eventJsonStr == null) {
            eventJsonStr = "";
        }
        final String finalEventJsonStr = eventJsonStr;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(ModelResult modelResult) {
                geofenceAPI.logGeofenceProcess("Android SaveMasterRegion Success", "", null, finalEventJsonStr);
                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    startManualLocationUpdates();
                }
                else {
                    stopService(serviceId);
                }
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                geofenceAPI.logGeofenceProcess("Android SaveMasterRegion Failure", "", null, finalEventJsonStr);
                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    startManualLocationUpdates();
                }
                else {
                    stopService(serviceId);
                }
            }
        };

        // The region save and its callback run inside GeofenceAPI, so what follows happens only
        // when the callback fires.
        geofenceAPI.saveMemberRegion(this, masterRegionId, regionEvent, httpCallback);
    }

    private void startManualLocationUpdates() {
        // A second Enter replaces the callback below, so the earlier request is removed first.
        stopManualLocationUpdates();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // High accuracy, an interval of 10000 ms and a smallest displacement of 10 metres, so
        // standing still yields few results.
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setSmallestDisplacement(10).setInterval(10000);
        GeofenceService service = this; /* required in anonymous class */

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) return;
                // Regions are read again from storage on each result, so changes there apply from
                // the next update.
                List<GeofenceRegion> geofenceRegions = GeofenceUtils.getGeofenceRegions(service);
                // When no regions are stored, or none are manual, there is nothing to track, so
                // updates stop and so does the service.
                if (geofenceRegions == null || geofenceRegions.size() == 0) {
                    stopManualLocationUpdates();
                    stopService(serviceId);
                    return;
                }
                // Regions whose isMasterRegion is false are the ones tracked; master regions are
                // used only to decide when tracking ends.
                List<GeofenceRegion> manualRegions = geofenceRegions.stream().filter(region -> region.isMasterRegion() == false).collect(Collectors.toList());
                List<GeofenceRegion> masterGeofenceRegions = geofenceRegions.stream().filter(region -> region.isMasterRegion()).collect(Collectors.toList());
                if (manualRegions == null || manualRegions.size() == 0) {
                    stopManualLocationUpdates();
                    stopService(serviceId);
                    return;
                }

                // Each location in the batch is checked on its own, in order.
                for (Location location : locationResult.getLocations()) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    boolean isLocationDetected = false;

                    for (GeofenceRegion currentRegion : manualRegions) {
                        float[] distance = new float[1];
                        // distanceBetween writes the distance in metres into distance[0], which is
                        // then compared directly with the region radius.
                        Location.distanceBetween(latitude, longitude, currentRegion.getCenterLatitude(), currentRegion.getCenterLongitude(), distance);

                        // The boundary counts as inside: with radius 100 and distance 100.0 the
                        // region matches. A location inside several manual regions saves an Enter
                        // for each.
                        if (distance[0] <= currentRegion.getRadius()) {
                            // A one-element array matches the log call's parameter type and can be
                            // captured by the callback below.
                            GeofenceRegion[] selectedRegion = { currentRegion };
                            geofenceAPI.logGeofenceProcess("Android SaveManualRegion", "Enter", selectedRegion, "");
                            isLocationDetected = true;

                            // The result is only logged and does not change whether tracking
                            // continues.
                            HttpCallback httpCallbackForManualCheck = new HttpCallback() {
                                @Override
                                public void onSuccess(ModelResult modelResult) {
                                    geofenceAPI.logGeofenceProcess("Android SaveManualRegion Success", "Enter", selectedRegion, "");
                                }

                                @Override
                                public void onFailure(int status, String errorMessage) {
                                    geofenceAPI.logGeofenceProcess("Android SaveManualRegion Failure", "Enter", selectedRegion, "");
                                }
                            };
                            // An Enter is sent for every location that falls inside, so staying in
                            // a region sends one save per matching update.
                            geofenceAPI.saveMemberRegion(service, Integer.toString(currentRegion.getId()), RegionEvent.Enter, httpCallbackForManualCheck);
                        }
                    }

                    // Updates stop only when the location is outside every manual region and every
                    // master region. Stopping removes the location request and stops the service.
                    if (isLocationDetected == false && getCurrentMasterRegion(masterGeofenceRegions, location) == null) {
                        stopManualLocationUpdates();
                        stopService(serviceId);
                    }
                }
            }
        };

        // Updates are requested only with fine location permission granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    private void stopManualLocationUpdates() {
        // Guards against a call before manual tracking ever started: from onDestroy or the first
        // start.
        if (fusedLocationClient == null || locationCallback == null) return;
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * A positive id goes to stopSelf(startId), which stops only if no newer start has arrived
     * since; 0 or less stops unconditionally. For example, with serviceId 3, stopSelf(3) stops
     * unless a fourth start came in.
     */
    private void stopService(int startId) {
        geofenceAPI.logGeofenceProcess("Android GeofenceService Stop", "", null, "startId: " + startId);
        if (startId > 0) {
            stopSelf(startId);
        }
        else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Removes any manual request still registered; the one-time callback removes itself on its
        // first result.
        stopManualLocationUpdates();
        super.onDestroy();
    }

    private void triggerOneTimeClubAreaCheck() {
        Gson gson = new Gson();
        geofenceAPI.logGeofenceProcess("Android OneTimeCheckTriggered", "", null, "");

        // This local client shadows the field, so stopManualLocationUpdates never touches the
        // one-time request.
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Only the priority is set; the interval is left at the request's default.
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        GeofenceService service = this; /* required in anonymous class */

        oneTimeClubAreaCheckCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Removed on the first result it receives, whatever that holds, making the request
                // effectively one-shot.
                fusedLocationClient.removeLocationUpdates(oneTimeClubAreaCheckCallback);
                // The most recent location in the batch, which can be null.
                Location currentLocation = locationResult.getLastLocation();
                if (currentLocation != null) {
                    List<GeofenceRegion> geofenceRegions = GeofenceUtils.getGeofenceRegions(service);
                    // Without stored regions, or without a master region among them, there is
                    // nothing to check, so the service stops.
                    if (geofenceRegions == null || geofenceRegions.size() == 0) {
                        stopService(serviceId);
                        return;
                    }
                    List<GeofenceRegion> masterGeofenceRegions = geofenceRegions.stream().filter(region -> region.isMasterRegion()).collect(Collectors.toList());
                    if (masterGeofenceRegions == null || masterGeofenceRegions.size() == 0) {
                        stopService(serviceId);
                        return;
                    }

                    GeofenceRegion region = getCurrentMasterRegion(masterGeofenceRegions, currentLocation);
                    if (region != null) {
                        // Logs every stored region along with the matched one as JSON.
                        geofenceAPI.logGeofenceProcess("Android OneTimeCheckMasterRegionFound", "", geofenceRegions.toArray(new GeofenceRegion[0]), gson.toJson(region));
                        // A match is saved as a synthetic Enter, so once the save returns, manual
                        // tracking starts just as for a real Enter.
                        saveMasterRegion(Integer.toString(region.getId()), RegionEvent.Enter, Geofence.GEOFENCE_TRANSITION_ENTER, "");
                        return;
                    }
                }

                // Reached when there is no fix or the location is outside every master region.
                stopService(serviceId);
            }
        };

        // This path checks background location permission, unlike manual tracking, which checks
        // fine location. Without it nothing is requested and the service stops.
        if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(locationRequest, oneTimeClubAreaCheckCallback, null);
            geofenceAPI.logGeofenceProcess("Android OneTimeCheck RequestLocationUpdates", "", null, gson.toJson(locationRequest));
        }
        else {
            stopService(serviceId);
        }
    }

    /**
     * Returns the first region in list order whose centre lies within its radius of the location,
     * or null for a null list, an empty list or no match. For example, with radii 50 and 200 and
     * distances 120 and 150, the second region is returned.
     */
    private GeofenceRegion getCurrentMasterRegion(List<GeofenceRegion> regions, Location currentLocation) {
        if (regions == null) return null;
        double latitude = currentLocation.getLatitude();
        double longitude = currentLocation.getLongitude();

        for (GeofenceRegion currentRegion : regions) {
            float[] distance = new float[1];
            Location.distanceBetween(latitude, longitude, currentRegion.getCenterLatitude(), currentRegion.getCenterLongitude(), distance);

            if (distance[0] <= currentRegion.getRadius()) {
                return currentRegion;
            }
        }

        return null;
    }
}
