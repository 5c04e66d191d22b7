package com.seltetor.fragments.explore;

import com.seltetor.R;

/**
 * Lists the events at the hotel and in the area; tapping one opens it.
 */
public class ExploreEventsFragment extends ExploreAreaFragment {

	public static final String Tag = "Explore Area-Events";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 5;

	@Override
	protected int getTitleId() {
		return R.string.explore_events_title;
	}

	/**
	 * Static constants are hidden, not overridden, so this method is what makes the fallback type
	 * 5 for this screen.
	 */
	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return ExploreEventsFragment.Tag;
	}
}
