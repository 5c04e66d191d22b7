/*
 * Builds a dialog that asks the member to share their location. Its colors come from
 * SingleAppConfig keys. "Allow" closes the dialog and then asks GeofenceManager, through
 * MainActivity's static instance, for the fine location permission. "Not now" saves today's date
 * in the activity's preferences and closes the dialog. The preference key and the MM/dd/yyyy
 * format are shared with the code that reads that date, so a change on one side must be made on
 * the other as well.
 */
package com.seltetor.fragments.geofence;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.Geofence.GeofenceManager;
import com.seltetor.utils.DateUtils;

import java.util.Date;

/**
 * Asks the member to share their location before the geofences are set up. "Allow" goes on to the
 * system's fine location request; "Not now" records today's date, which GeofenceManager reads to
 * keep the prompt away for 30 days.
 */
public class GeofenceLocationPrompt extends DialogFragment {

	public static final String Tag = "Geofence Location Prompt";

	public static GeofenceLocationPrompt newInstance() {
		return new GeofenceLocationPrompt();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment adds the returned view to its dialog
		// itself; attaching it here as well would add it twice.
		View view = inflater.inflate(R.layout.geofence_location_prompt, container, false);
		view.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));

		TextView title = (TextView) view.findViewById(R.id.geofence_prompt_title);
		title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));

		TextView message = (TextView) view.findViewById(R.id.geofence_prompt_message);
		message.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		TextView allow = (TextView) view.findViewById(R.id.geofence_prompt_allow);
		allow.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		allow.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is dismissed first, so it is already gone when the permission request
				// is made.
				dismiss();
				GeofenceManager.getInstance(MainActivity.mainActivityInstance).askForFineLocationPermission();
			}
		});

		TextView notNow = (TextView) view.findViewById(R.id.geofence_prompt_not_now);
		notNow.setTextColor(SingleAppConfig.getInstance().colorForKey("body_links"));
		notNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date is kept in the activity's preferences, where GeofenceManager reads it.
				SharedPreferences.Editor editor = MainActivity.mainActivityInstance.getPreferences(Context.MODE_PRIVATE).edit();
				// The date uses a zero-padded month, then day, then four-digit year, separated by
				// slashes. The reader must parse this same pattern.
				editor.putString("LOCATION_ACCESS_VIEW_CONTROLLER_CLOSED_DATE", DateUtils.getDateString(new Date(), "MM/dd/yyyy"));
				// commit writes to disk synchronously before the dialog closes; its boolean result
				// is not checked.
				editor.commit();
				dismiss();
			}
		});

		return view;
	}
}
