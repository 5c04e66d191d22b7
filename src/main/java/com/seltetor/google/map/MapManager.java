package com.seltetor.google.map;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seltetor.models.MarkerInfo;

import java.util.List;

/**
 * The in-app map (play-services-maps): one map fragment, showing the markers it is given and,
 * with the location permission, the user's own position. The map is ready only where Google Play
 * services are; elsewhere it never calls back and the markers are not drawn.
 */
public class MapManager {

	/**
	 * Zoom level used when there is only one marker, since bounds around a single point have no
	 * extent to fit.
	 */
	private static final float SINGLE_MARKER_ZOOM = 15f;
	/**
	 * Pixels kept clear on each side of the markers when the camera fits them all.
	 */
	private static final int BOUNDS_PADDING_PX = 100;

	private final Activity activity;
	private SupportMapFragment mapFragment;

	public MapManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The fragment is created once and reused, so this same instance must be the one added to the
	 * layout for setUpMapIfNeeded to draw on it.
	 */
	public Fragment getMapFragment() {
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
		}
		return mapFragment;
	}

	/**
	 * Shows the markers on the map once it is ready, the camera on the only marker or around all
	 * of them.
	 */
	public void setUpMapIfNeeded(final List<MarkerInfo> markers) {
		((SupportMapFragment) getMapFragment()).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				// Each call adds every marker again, so the old ones are cleared first or they
				// would be drawn twice.
				map.clear();
				// The location layer is turned on only with the fine location permission granted;
				// setMyLocationEnabled throws a SecurityException without it.
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					map.setMyLocationEnabled(true);
				}
				// A null or empty list leaves the map cleared and the camera where it was.
				if (markers == null || markers.isEmpty()) return;

				LatLngBounds.Builder bounds = new LatLngBounds.Builder();
				for (MarkerInfo marker : markers) {
					map.addMarker(new MarkerOptions().position(marker.getLatLng()).title(marker.getTitle()).snippet(marker.getSnippet()));
					bounds.include(marker.getLatLng());
				}
				if (markers.size() == 1) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getLatLng(), SINGLE_MARKER_ZOOM));
				} else {
					// sized by the screen, as the map may not be laid out yet
					int width = activity.getResources().getDisplayMetrics().widthPixels;
					int height = activity.getResources().getDisplayMetrics().heightPixels;
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, BOUNDS_PADDING_PX));
				}
			}
		});
	}
}
