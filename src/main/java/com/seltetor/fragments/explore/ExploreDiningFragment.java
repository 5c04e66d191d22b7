package com.seltetor.fragments.explore;

import com.seltetor.R;

/**
 * Lists the restaurants and bars near the hotel; tapping one opens it.
 */
public class ExploreDiningFragment extends ExploreAreaFragment {

	public static final String Tag = "Explore Area-Dining";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 7;

	@Override
	protected int getTitleId() {
		return R.string.explore_dining_title;
	}

	/**
	 * Without this override getComponentTypeId would fall back to the parent's default, type 4,
	 * since constants are not dispatched.
	 */
	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return ExploreDiningFragment.Tag;
	}
}
