package com.seltetor.fragments.utility;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;

/**
 * Explains why the app wants the device's location before the system asks for it. "Allow" asks
 * for the permission through MainActivity, which hands the location to the listener once it has
 * one; with the permission already granted the listener is told at once.
 */
public class LocationRequestFragment extends DialogFragment {

	/**
	 * Told when the location may be read (MainActivity calls it once the location is known).
	 */
	public interface LocationRequestListener {
		void requestLocation();
	}

	private static final String MESSAGE = "message";

	/**
	 * Not kept in the arguments, so a dialog the system recreates has no listener until
	 * setListener is called again.
	 */
	private LocationRequestListener listener;

	/**
	 * A null message shows the default explanation.
	 */
	public static LocationRequestFragment newInstance(String message) {
		LocationRequestFragment fragment = new LocationRequestFragment();
		Bundle args = new Bundle();
		// Stored even when null; onCreateView then keeps the layout's default text.
		args.putString(MESSAGE, message);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(LocationRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.location_request, container, false);
		view.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));

		TextView title = (TextView) view.findViewById(R.id.location_request_title);
		title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));

		TextView message = (TextView) view.findViewById(R.id.location_request_message);
		message.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		String text = getArguments() != null ? getArguments().getString(MESSAGE) : null;
		// An empty message counts as none and also keeps the default text.
		if (text != null && text.length() > 0) {
			message.setText(text);
		}

		TextView allow = (TextView) view.findViewById(R.id.location_request_allow);
		allow.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		allow.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before either branch runs, so the system permission
				// prompt is not shown over it.
				dismiss();
				MainActivity activity = MainActivity.mainActivityInstance;
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					// The listener is told here directly, so MainActivity is left with no listener
					// from an earlier request.
					activity.mLocationRequestListener = null;
					if (listener != null) {
						listener.requestLocation();
					}
				} else {
					// The permission result reaches MainActivity, which calls the listener it keeps.
					activity.getCurrentLocation();
				}
			}
		});

		TextView notNow = (TextView) view.findViewById(R.id.location_request_not_now);
		notNow.setTextColor(SingleAppConfig.getInstance().colorForKey("body_links"));
		notNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so that no listener kept by MainActivity is called after the user
				// declined.
				MainActivity.mainActivityInstance.mLocationRequestListener = null;
				dismiss();
			}
		});

		return view;
	}
}
