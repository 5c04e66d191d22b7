/*
 * Follows a logged-in member's geofencing from the location prompt, through the permission
 * requests and the region setup, to the regions saved on the server. It also covers the service's
 * location tracking and the prompt's thirty-day rule. A shadow of LocationServices hands out a
 * proxy client that records requested location callbacks in a shared list. Transitions are
 * hand-built Intents, passed through a Parcel before GeofenceService reads them. Before each test
 * the manager's singleton field is cleared and the callback list is emptied, so no state carries
 * from one test to the next.
 */
package com.seltetor.geofence;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.managers.Geofence.GeofenceManager;
import com.seltetor.managers.Geofence.GeofenceService;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.GeofenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: a logged-in member's geofences, from the config to the region saved on the server; and the
 * rules it rests on. Play services are not on the host: the test delivers what they would (the
 * transition through the registered PendingIntent, locations to the service's location callback).
 */
@Config(shadows = GeofenceTest.FusedLocation.class)
public class GeofenceTest extends AppTestBase {

	/** Play services' fused location client: it keeps the callbacks asked for until they are removed. */
	@Implements(LocationServices.class)
	public static class FusedLocation {
		/**
		 * Static so the tests can reach the callbacks the service registered; newManager empties
		 * it before each test.
		 */
		static final List<LocationCallback> callbacks = new ArrayList<>();

		@Implementation
		protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
			// Every client method lands in this handler; only the two names below touch the list,
			// and every call returns null.
			return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
					new Class<?>[]{FusedLocationProviderClient.class}, (client, method, args) -> {
						// requestLocationUpdates carries the callback as its second argument,
						// removeLocationUpdates as its first; List.remove matches by equals, so
						// removal needs the same callback object.
						if (method.getName().equals("requestLocationUpdates")) callbacks.add((LocationCallback) args[1]);
						if (method.getName().equals("removeLocationUpdates")) callbacks.remove(args[0]);
						return null;
					});
		}
	}

	private static final String PROMPT = "geofence_location_prompt";
	/**
	 * The application shadow grants permissions and records the services the app starts.
	 */
	private final ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void newManager() throws Exception {
		// the manager lives as long as the process; each test runs a new one
		Field instance = GeofenceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		FusedLocation.callbacks.clear();
	}

	private void loginAsMember() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("link", "/login");
		startApp(intent);
		// Launch may leave a permission request open; denying it first makes answer() later read
		// the location requests, not this one.
		if (shadowOf(activity).getLastRequestedPermission() != null) answer(PackageManager.PERMISSION_DENIED); // notifications
		((EditText) activity.findViewById(R.id.login_user_name)).setText("avery");
		((EditText) activity.findViewById(R.id.login_password)).setText("spruce123");
		activity.findViewById(R.id.login_submit).performClick();
		// Two seconds let the login round trip finish before tests look for the prompt or the
		// regions.
		settle(2000);
	}

	/** Answers the pending permission request as the system does; gives the permissions asked for. */
	private String[] answer(int result) {
		// Settles first so the pending request is recorded before it is read; with none, request
		// is null and the call throws.
		settle(300);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Only a granted answer grants on the application, so the app's own permission checks
		// agree with the result dispatched below.
		if (result == PackageManager.PERMISSION_GRANTED) system.grantPermissions(request.requestedPermissions);
		// A single result code is sent, which fits the one permission each request in these tests
		// asks for.
		Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
		// The "@android:requestPermissions:" who string makes the activity route the result to its
		// onRequestPermissionsResult, as the framework does for a real request.
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
		return request.requestedPermissions;
	}

	/** A transition's extras as Play services put them in the Intent (see GeofencingEvent.fromIntent). */
	private static Intent transition(int transition, String regionId) {
		// Each geofence travels as the marshalled bytes of its own Parcel, so it is written to a
		// fresh Parcel, marshalled, and the Parcel recycled.
		Parcel parcel = Parcel.obtain();
		((Parcelable) new Geofence.Builder().setRequestId(regionId).setCircularRegion(44.5303, -72.7814, 800)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
				.setExpirationDuration(Geofence.NEVER_EXPIRE).build()).writeToParcel(parcel, 0);
		ArrayList<byte[]> geofences = new ArrayList<>(Collections.singletonList(parcel.marshall()));
		parcel.recycle();
		// The extras hold the transition type, the one-geofence list and a triggering location at
		// that region's centre.
		return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
				.putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
				.putExtra("com.google.android.location.intent.extra.triggering_location", at(44.5303, -72.7814));
	}

	/** The Intent as the system delivers it to the service: it crosses into it through a Parcel. */
	private static Intent delivered(Intent intent) {
		// writeToParcel leaves the position at the end; setDataPosition(0) rewinds it so
		// createFromParcel reads from the start, and the copy's extras come back parcelled as in a
		// real delivery.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent delivered = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return delivered;
	}

	private static GeofenceService startService(Intent intent) {
		// create runs onCreate, then startCommand runs onStartCommand once with flags 0 and start
		// id 1; get returns the service instance.
		return Robolectric.buildService(GeofenceService.class, delivered(intent)).create().startCommand(0, 1).get();
	}

	private static Location at(double latitude, double longitude) {
		Location location = new Location("fused");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	private List<String> savedRegions() {
		List<String> ids = new ArrayList<>();
		// Each saved region becomes "RegionId RegionEvent", e.g. "1 Enter", so the expected lists
		// read in save order.
		for (JsonObject region : server.memberRegions()) ids.add(region.get("RegionId").getAsString() + " " + region.get("RegionEvent").getAsString());
		return ids;
	}

	@Test
	public void memberTransitionSavesTheRegionOnTheServer() throws Exception {
		loginAsMember();
		waitFor("the location prompt", () -> activity.getSupportFragmentManager().findFragmentByTag(PROMPT) != null);
		activity.getSupportFragmentManager().findFragmentByTag(PROMPT).getView().findViewById(R.id.geofence_prompt_allow).performClick();
		// Allow first asks for fine location alone; granting it leads to a dialog whose positive
		// button then asks for background location alone.
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, answer(PackageManager.PERMISSION_GRANTED));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Go to Settings
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, answer(PackageManager.PERMISSION_GRANTED));
		// Three regions stored on the device are the sign that setup finished after both grants.
		waitFor("the regions", () -> GeofenceUtils.getGeofenceRegions(activity).size() == 3);

		// the PendingIntent registered with the GeofencingClient: a broadcast to GeofenceManager
		PendingIntent registered = PendingIntent.getBroadcast(activity, 999, new Intent(activity, GeofenceManager.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
		// With FLAG_NO_CREATE the call returns null unless an equal broadcast with request code
		// 999 to GeofenceManager already exists, so non-null proves the app registered it.
		assertNotNull(registered);
		while (system.getNextStartedService() != null) ;
		// Earlier started services were drained just above, so the next started service read below
		// is the one this transition caused.
		registered.send(activity, 0, transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1"));
		settle(200);
		Intent started = system.getNextStartedService();
		assertEquals(GeofenceService.class.getName(), started.getComponent().getClassName());
		// The recorded Intent is run through the real service after delivered() parcels it.
		startService(started);
		waitFor("the member region", () -> !server.memberRegions().isEmpty());
		assertEquals(Arrays.asList("1 Enter"), savedRegions());
		// The saved region carries the logged-in member's reference.
		assertEquals("SP1001", server.memberRegions().get(0).get("MemberReference").getAsString());
	}

	@Test
	public void onEnterOnlyManualRegionsContainingTheLocationAreSaved() throws Exception {
		// Both location permissions are granted up front, so this test reaches the regions without
		// answering any prompt.
		system.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		loginAsMember();
		waitFor("the regions", () -> GeofenceUtils.getGeofenceRegions(activity).size() == 3);
		// The transition Intent is addressed to the service and started directly, skipping the
		// broadcast step.
		GeofenceService service = startService(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1").setClass(activity, GeofenceService.class));
		waitFor("the master region", () -> savedRegions().size() == 1);
		settle(500);
		// The service's private locationCallback is read by reflection, so locations can be fed to
		// it directly.
		Field field = GeofenceService.class.getDeclaredField("locationCallback");
		field.setAccessible(true);
		LocationCallback updates = (LocationCallback) field.get(service);

		// At about 111 km per degree of latitude, 0.000315° is about 35 m and 0.000405° about 45
		// m, either side of the spa's 40 m radius.
		double[][] locations = {
				{44.5303, -72.7814},            // the master region's centre only: nothing saved
				{44.5296 + 0.000315, -72.7822}, // 35 m from the spa's centre (radius 40): the spa
				{44.5296 + 0.000405, -72.7822}, // 45 m from it: nothing
				{44.5311, -72.7801}};           // the club house's centre
		for (double[] location : locations) {
			updates.onLocationResult(LocationResult.create(Collections.singletonList(at(location[0], location[1]))));
			settle(300);
		}
		// The master region comes from the transition, then the spa from the second location and
		// the club house from the fourth, so the spa is saved as region 3 and the club house as
		// region 2.
		assertEquals(Arrays.asList("1 Enter", "3 Enter", "2 Enter"), savedRegions());
	}

	@Test
	public void recreatedActivityAsksForTheLocation() {
		loginAsMember();
		waitFor("the location prompt", () -> activity.getSupportFragmentManager().findFragmentByTag(PROMPT) != null);
		controller.recreate(); // e.g. a rotation
		// recreate builds a new activity instance, so the field is reassigned for the lookups that
		// follow.
		activity = controller.get();
		settle(2000);
		// The prompt is found on the new instance, and its flow still asks for the same two
		// permissions in order.
		activity.getSupportFragmentManager().findFragmentByTag(PROMPT).getView().findViewById(R.id.geofence_prompt_allow).performClick();
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, answer(PackageManager.PERMISSION_GRANTED));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Go to Settings
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, answer(PackageManager.PERMISSION_GRANTED));
	}

	/** A member with location access all the time enters the resort: the service tracks the location. */
	private ServiceController<GeofenceService> enterTheResort(int regions) {
		// Both permissions are granted before login, so the prompt flow is not needed to reach the
		// regions.
		system.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		loginAsMember();
		waitFor("the regions", () -> GeofenceUtils.getGeofenceRegions(activity).size() == regions);
		// Returned as a controller, not an instance, so a test can send it a further start
		// command.
		ServiceController<GeofenceService> service = Robolectric.buildService(GeofenceService.class,
				delivered(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1"))).create().startCommand(0, 1);
		waitFor("the master region", () -> savedRegions().size() == 1);
		settle(300);
		return service;
	}

	/** The fused location client reports a location 2 km north of the resort. */
	private static void leaveTheResort() {
		// 44.5483 is 0.018° north of 44.5303, about 2 km; index 0 throws if no callback was
		// registered.
		FusedLocation.callbacks.get(0).onLocationResult(LocationResult.create(Collections.singletonList(at(44.5483, -72.7814))));
	}

	@Test
	public void leavingTheResortEndsTheTrackingAndTheService() {
		ServiceController<GeofenceService> service = enterTheResort(3);
		// A second Enter with start id 2 saves a second entry, yet only one callback stays
		// registered.
		service.withIntent(delivered(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "1"))).startCommand(0, 2); // Enter again
		waitFor("the second Enter", () -> savedRegions().size() == 2);
		settle(300);
		// After leaving, the callback is removed and the service has stopped itself.
		assertEquals(1, FusedLocation.callbacks.size());
		leaveTheResort();
		assertTrue(FusedLocation.callbacks.isEmpty());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void leavingAResortWithoutSubRegionsEndsTheTracking() {
		// Removing index 2 before index 1 keeps the second index valid; only the first region
		// remains, so enterTheResort waits for one region.
		JsonArray regions = server.data("sprucepeak", "geofence").getAsJsonArray("Regions");
		regions.remove(2);
		regions.remove(1);
		ServiceController<GeofenceService> service = enterTheResort(1);
		leaveTheResort();
		assertTrue(FusedLocation.callbacks.isEmpty());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	/** The one-time check the manager starts once the regions are set up; the location asked for (if any) is the given one. */
	private GeofenceService oneTimeCheck(double latitude, double longitude) {
		// The OneTimeClubAreaCheck extra marks this start as the one-time area check.
		GeofenceService service = startService(new Intent(RuntimeEnvironment.getApplication(), GeofenceService.class).putExtra("OneTimeClubAreaCheck", "1"));
		// A location is sent only if the service asked for updates; either way no callback may
		// remain once it settles.
		if (!FusedLocation.callbacks.isEmpty()) FusedLocation.callbacks.get(0).onLocationResult(LocationResult.create(Collections.singletonList(at(latitude, longitude))));
		settle(300);
		assertTrue(FusedLocation.callbacks.isEmpty());
		return service;
	}

	@Test
	public void oneTimeCheckFindingNoResortEndsTheService() {
		// The check ends the service without background access, without stored regions, and with a
		// location outside the resort; it saves no region in any of these cases.
		assertTrue(shadowOf(oneTimeCheck(44.5303, -72.7814)).isStoppedBySelf()); // no location access all the time
		system.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		assertTrue(shadowOf(oneTimeCheck(44.5303, -72.7814)).isStoppedBySelf()); // no regions yet
		loginAsMember();
		waitFor("the regions", () -> GeofenceUtils.getGeofenceRegions(activity).size() == 3);
		assertTrue(shadowOf(oneTimeCheck(44.5483, -72.7814)).isStoppedBySelf()); // 2 km north of the resort
		assertTrue(savedRegions().isEmpty());
	}

	private boolean promptShownAfterClosing(int daysAgo) {
		// The closed date is stored as MM/dd/yyyy, daysAgo before now; the long factor keeps the
		// product from overflowing int, as 30 × 86400000 = 2,592,000,000 exceeds 2,147,483,647.
		activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("LOCATION_ACCESS_VIEW_CONTROLLER_CLOSED_DATE",
				DateUtils.getDateString(new Date(System.currentTimeMillis() - daysAgo * 86400000L), "MM/dd/yyyy")).commit();
		GeofenceManager manager = GeofenceManager.getInstance(activity);
		// Clearing the displayed flag lets setUpGeofence decide afresh whether to show the prompt.
		manager.setGeofenceAlertDisplayed(false);
		manager.setUpGeofence();
		settle(1000);
		return activity.getSupportFragmentManager().findFragmentByTag(PROMPT) != null;
	}

	@Test
	public void locationPromptWaitsThirtyDaysAfterNotNow() {
		loginAsMember();
		waitFor("the location prompt", () -> activity.getSupportFragmentManager().findFragmentByTag(PROMPT) != null);
		activity.getSupportFragmentManager().findFragmentByTag(PROMPT).getView().findViewById(R.id.geofence_prompt_not_now).performClick();
		settle(300);
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag(PROMPT) != null);
		// Closed 0 or 29 days ago keeps the prompt hidden; 30 days brings it back.
		assertFalse(promptShownAfterClosing(0));
		assertFalse(promptShownAfterClosing(29));
		assertTrue(promptShownAfterClosing(30));
		activity.getSupportFragmentManager().findFragmentByTag(PROMPT).getView().findViewById(R.id.geofence_prompt_not_now).performClick();
		// Once LOCATION_PERMISSIONS_DENIED is stored, even 45 days do not bring the prompt back.
		activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean("LOCATION_PERMISSIONS_DENIED", true).commit();
		assertFalse(promptShownAfterClosing(45));
	}
}
