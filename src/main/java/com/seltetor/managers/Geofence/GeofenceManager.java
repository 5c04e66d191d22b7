/*
 * Registers geofences for the club's regions and receives their transition broadcasts.
 * setUpGeofence clears old registrations and checks the feature flag, member login and whether the
 * manifest declares background location. It then fetches the region config and walks the
 * permission flow: a fine-location prompt, a background-location dialog, or region registration.
 * setUpRegions turns the master regions into geofences that fire the PendingIntent, which targets
 * this receiver. onReceive then passes each trigger to GeofenceService. A shared instance holds
 * the config, the cached PendingIntent and the current activity, and each getInstance call rebinds
 * that activity.
 */
package com.seltetor.managers.Geofence;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.geofence.GeofenceLocationPrompt;
import com.seltetor.models.Geofence.GeofenceConfig;
import com.seltetor.models.Geofence.GeofenceRegion;
import com.seltetor.sdk.GeofenceAPI;
import com.seltetor.sdk.HttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.GeofenceUtils;
import com.seltetor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GeofenceManager extends BroadcastReceiver
{
    /**
     * Holds the last config fetched with a nonzero client id; setUpRegions reads its regions.
     */
    private GeofenceConfig GeofenceConfig;
    public GeofenceConfig getGeofenceConfig() {return GeofenceConfig;}
    public void setGeofenceConfig(GeofenceConfig config) {this.GeofenceConfig = config;}
    public boolean isGeofenceAlertDisplayed() {return GeofenceAlertDisplayed;}
    public void setGeofenceAlertDisplayed(boolean geofenceAlertDisplayed) {this.GeofenceAlertDisplayed = geofenceAlertDisplayed;}
    /**
     * Set once displayLocationPrompt has run, so later calls on the same instance skip the prompt.
     */
    private boolean GeofenceAlertDisplayed = false;
    /**
     * Both adding and removing use this same code and intent, so removeGeofences clears what
     * addGeofences registered.
     */
    private static final int GEOFENCE_PENDING_INTENT_REQUEST_CODE = 999;
    /**
     * One instance; each getInstance call binds it to the activity it is given, so a recreated
     * activity replaces the destroyed one.
     */
    private static GeofenceManager instance;
    private PendingIntent pendingIntent;
    private MainActivity mainActivity;

    public GeofenceManager() { }
    public GeofenceManager(MainActivity activity)
    {
        this.mainActivity = activity;
    }

    public static GeofenceManager getInstance(MainActivity activity)
    {
        if (instance == null) {
            instance = new GeofenceManager(activity);
        }
        // Reassigned on every call, even when the instance already exists.
        instance.mainActivity = activity;
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Call GeofenceService and handle the trigger
        intent.setClass(context, GeofenceService.class);
        // setClass retargets the delivered intent itself, so the geofencing extras it carries
        // reach the service.
        context.startForegroundService(intent);
    }

    public void setUpGeofence()
    {
        GeofenceAPI api = new GeofenceAPI(mainActivity);
        api.logGeofenceProcess("Android SetUpGeofence", "", null, "");

        //Lets remove all the monitored regions.
        removeMonitoredRegions();

        // allowBackgroundLocationUpdatesSafely only checks that the manifest requests background
        // location, not that it has been granted.
        if (SingleAppConfig.getInstance().getHasGeofence() && Utils.isMemberLogin(mainActivity) && allowBackgroundLocationUpdatesSafely())
        {
            api.getGeofenceConfig(new HttpCallback()
            {
                @Override
                public void onSuccess(ModelResult result)
                {
                    GeofenceConfig geofenceConfig = result.getObj();

                    // A null config or a client id of 0 ends setup, with no regions registered and
                    // the stored config left unchanged.
                    if (geofenceConfig == null)
                        return;

                    api.logGeofenceProcess("Android GeofenceConfigCall", "", geofenceConfig.getRegions(), "");

                    if (geofenceConfig.getClientId() == 0)
                        return;

                    //setting the geofence config
                    setGeofenceConfig(geofenceConfig);

                    // Without fine location the prompt is offered instead; registration waits for
                    // a later call to this flow.
                    if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        displayLocationPrompt();
                    } else
                    {
                        //Since persmission is present reset LocationPermissionsDenied
                        Utils.saveLocationPermissionsDenied(mainActivity, false);

                        // The background-location branch is only entered on Android 11 (R) and
                        // later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        {
                            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            {
                                SharedPreferences sp = mainActivity.getPreferences(Context.MODE_PRIVATE);
                                boolean isBackgroundPermissionDenied = sp.getBoolean("BACKGROUND_LOCATION_PERMISSIONS_DENIED", false);

                                // A stored true flag means the member chose not to be asked again,
                                // so no dialog appears.
                                if (!isBackgroundPermissionDenied)
                                {
                                    askPermissionForBackgroundUsage();
                                }
                            } else
                            {
                                setUpRegions();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int responseCode, String errorMessage)
                {
                    api.logGeofenceProcess("Android GeofenceConfigCall - failure", "", null,
                            "{\"code\":" + responseCode + ",\"errorMessage\":" + new Gson().toJson(errorMessage) + "}");
                }
            });
        } else
        {
            api.logGeofenceProcess("Android HasGeofenceCheck", "", null, "{\"isLoggedIn\":" + Utils.isMemberLogin(mainActivity) + ",\"hasGeofence\":" + SingleAppConfig.getInstance().getHasGeofence() + "}");
        }
    }

    private void displayLocationPrompt()
    {
        GeofenceAPI api = new GeofenceAPI(mainActivity);
        SharedPreferences sp = mainActivity.getPreferences(Context.MODE_PRIVATE);

        String LastClosedDteStr = sp.getString("LOCATION_ACCESS_VIEW_CONTROLLER_CLOSED_DATE", "");

        // Stays -1 when no closed date is stored or the date cannot be parsed, which counts as
        // never closed.
        long days = -1;

        if (LastClosedDteStr!= null && LastClosedDteStr.length() > 0)
        {
            Date dteValue = DateUtils.getDateFromString(LastClosedDteStr, "MM/dd/yyyy");

            if (dteValue != null)
            {
                Date today = new Date();
                long diff = today.getTime() - dteValue.getTime();
                // Integer division truncates to whole days: a date closed 29.9 days ago gives 29
                // and suppresses the prompt, while 45 days gives 45 and allows it.
                days = diff / (1000 * 60 * 60 * 24);
            }
        }

        boolean isLocationAlreadyDenied = sp.getBoolean("LOCATION_PERMISSIONS_DENIED", false);

        // The prompt needs all three: not shown yet by this instance, not previously denied, and
        // at least 30 days since it was last closed.
        if (!isGeofenceAlertDisplayed() && !isLocationAlreadyDenied && (days == -1 || days >= 30))
        {
            api.logGeofenceProcess("Android ShowLocationPromptAlert", "", null, "");
            GeofenceLocationPrompt geofenceLocationPrompt = GeofenceLocationPrompt.newInstance();
            geofenceLocationPrompt.show(mainActivity.getSupportFragmentManager(), "geofence_location_prompt");
        }

        // Set whether or not the prompt was shown, so repeated setup calls do not re-evaluate it.
        setGeofenceAlertDisplayed(true);
    }

    public void askForFineLocationPermission()
    {
        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.GEOFENCE_PERMISSION_FINE_LOCATION);
    }

    public void askPermissionForBackgroundUsage()
    {
        GeofenceAPI api = new GeofenceAPI(mainActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, android.R.style.Theme_Material_Dialog_Alert);

        builder.setTitle("")
                .setMessage("Enhance your club experience by granting 'Allow all the time' location access. This allows us to provide you with valuable updates even when your app is not in use.")
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Go to Settings", (dialog, which) ->
                {
                    dialog.dismiss();
                    // The result arrives in the activity's permission callback under this request
                    // code.
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MainActivity.GEOFENCE_PERMISSION_BACKGROUND_LOCATION);
                })
                .setNegativeButton("Deny and don't show again", (dialog, which) ->
                {
                    dialog.dismiss();
                    // Sets the stored flag that setUpGeofence reads before asking again.
                    Utils.saveBackgroundLocationPermissionsDenied(mainActivity, true);
                })
                .setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

        api.logGeofenceProcess("Android AskPermissionForBackgroundUsage", "", null, "");
    }

    public void setUpRegions()
    {
        GeofenceAPI api = new GeofenceAPI(mainActivity);

        // This is checked again here because the method is public and may be called directly.
        if (ActivityCompat.checkSelfPermission(mainActivity,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            api.logGeofenceProcess("Android LocationPermissionDenied", "", null, "ACCESS_BACKGROUND_LOCATION");
            return;
        }

        if (getGeofenceConfig() == null || getGeofenceConfig().getRegions() == null || getGeofenceConfig().getRegions().length == 0)
        {
            return;
        }

        PendingIntent pendingIntent = getPendingIntent();

        if (pendingIntent == null) return;

        GeofenceRegion[] regions = getGeofenceConfig().getRegions();
        // Only master regions become geofences. For example, with 5 regions of which 2 are master,
        // 2 geofences are registered.
        GeofenceRegion[] masterRegions = Arrays.stream(regions).filter(r -> r.isMasterRegion()).toArray(GeofenceRegion[]::new);

        // Returning here skips the storage write below, so previously saved regions are kept when
        // no master region exists.
        if (masterRegions == null || masterRegions.length == 0)
        {
            return;
        }

        //Lets overwrite all the regions in storage
        GeofenceUtils.saveGeofenceRegions(mainActivity, regions);

        List<Geofence> geofences = new ArrayList<>();
        List<String> regionsAddedList = new ArrayList<>();

        for (int i = 0; i < masterRegions.length; i++)
        {
            GeofenceRegion region = masterRegions[i];

            geofences.add(new Geofence.Builder()
                    .setRequestId("" + region.getId())
                    .setCircularRegion(region.getCenterLatitude(), region.getCenterLongitude(), region.getRadius())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setNotificationResponsiveness(1000)
                    .build());

            regionsAddedList.add(Integer.toString(region.getId()));
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // A device already inside a region when it is added gets an immediate enter transition.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);
        GeofencingRequest request = builder.build();

        GeofencingClient client = LocationServices.getGeofencingClient(mainActivity);

        client.addGeofences(request, pendingIntent)
                .addOnSuccessListener(mainActivity, aVoid ->
                {
                    api.logGeofenceProcess("Android AddGeofences Success", "", null, "");
                    // Runs only after registration succeeds, and asks the service for a single
                    // club-area check.
                    oneTimeClubAreaCheck();
                })
                .addOnFailureListener(mainActivity, e ->
                {
                    api.logGeofenceProcess("Android AddGeofences Failure", "", null, "");
                });

        // Logged as soon as the request is submitted, before success or failure is known.
        api.logGeofenceProcess("Android SetUpGeofenceRegions", "", regions, "Monitored RegionIds:" + String.join(",", regionsAddedList));
    }

    public PendingIntent getPendingIntent()
    {
        // Cached for this instance, so every add and remove uses the same PendingIntent.
        if (pendingIntent != null) return pendingIntent;

        Intent intent = new Intent(mainActivity, GeofenceManager.class);

        try
        {
            // Android 12 (S) and later require an explicit mutability flag, and location services
            // need a mutable intent to attach the geofencing event data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                pendingIntent = PendingIntent.getBroadcast(mainActivity, GEOFENCE_PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }
            else
            {
                pendingIntent = PendingIntent.getBroadcast(mainActivity, GEOFENCE_PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        catch (Exception ex)
        {

        }

        return pendingIntent;
    }

    public void removeMonitoredRegions()
    {
        GeofenceAPI api = new GeofenceAPI(mainActivity);
        PendingIntent pendingIntent = getPendingIntent();
        if (pendingIntent == null) return;

        GeofencingClient client = LocationServices.getGeofencingClient(mainActivity);

        //This will remove all the registered regions from Geofence client.
        client.removeGeofences(pendingIntent);

        api.logGeofenceProcess("Android RemoveMonitoredGeofenceRegions", "", null, "");
    }

    public void oneTimeClubAreaCheck()
    {
        // Guards against a manager created with the no-argument constructor, whose activity is
        // null.
        if (mainActivity == null) return;

        GeofenceAPI api = new GeofenceAPI(mainActivity);
        api.logGeofenceProcess("Android OneTimeClubAreaCheckScheduled", "", null, "");
        Intent intent = new Intent(mainActivity, GeofenceService.class);
        // This extra tells the service to run the club-area check instead of handling a geofence
        // transition.
        intent.putExtra(GeofenceService.GEOFENCE_ONE_TIME_CLUB_AREA_CHECK, "1");
        mainActivity.startForegroundService(intent);
    }

    private boolean allowBackgroundLocationUpdatesSafely()
    {
        try
        {
            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_PERMISSIONS);

            for (String permission : packageInfo.requestedPermissions)
            {
                if (permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                {
                    return true;
                }
            }
        } catch (Exception e) {}

        return false;
    }
}
