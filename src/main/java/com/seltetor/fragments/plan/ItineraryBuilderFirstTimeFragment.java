/*
 * Shows a fixed, themed screen for an empty itinerary, with no data of its own to fetch. onCreate
 * settles the title once. onCreateView applies the screen settings and the title bar, then colours
 * the heading, the message and the button. The button builds a menu item on the spot and hands it
 * to the activity's navigate, the same call that other navigation paths in these files make with a
 * MenuItem.
 */
package com.seltetor.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.utils.Utils;

/**
 * The itinerary before anything is in it: says how to add items (the "add to itinerary" button of
 * the pages about the hotel and the area) and leads to the area's pages.
 */
public class ItineraryBuilderFirstTimeFragment extends BaseFragment {

	public static final String Tag = "Plan-Itinerary Welcome";

	/**
	 * Set in both onCreate and onCreateView from getActivity(). The click listener reads it when
	 * the button is tapped.
	 */
	private MainActivity mainActivity;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(R.string.itinerary_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_itinerary_first_time, null);
		mainActivity = (MainActivity) getActivity();
		// The inherited mainLayout is assigned before applyScreenSettings, which is given it
		// together with the activity.
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "ItineraryBuilderFirstTimeFragment");
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), "ItineraryBuilderFirstTimeFragment", null);

		TextView heading = (TextView) view.findViewById(R.id.itinerary_first_time_heading);
		heading.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content_heading"));
		TextView message = (TextView) view.findViewById(R.id.itinerary_first_time_message);
		message.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		Button explore = (Button) view.findViewById(R.id.itinerary_first_time_explore);
		explore.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		explore.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		explore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the link target is set, so navigate receives a MenuItem whose other fields
				// are whatever its constructor leaves, and the target "/explore-area".
				MenuItem exploreArea = new MenuItem();
				exploreArea.setLinkTarget("/explore-area");
				mainActivity.navigate(exploreArea);
			}
		});
		return view;
	}

	@Override
	public String getScreenName() {
		return ItineraryBuilderFirstTimeFragment.Tag;
	}
}
