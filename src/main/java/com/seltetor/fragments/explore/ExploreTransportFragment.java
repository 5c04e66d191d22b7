package com.seltetor.fragments.explore;

import com.seltetor.R;

/**
 * Lists the ways of getting around (airport, taxis, trains, ...); tapping one opens it.
 */
public class ExploreTransportFragment extends ExploreAreaFragment {

	public static final String Tag = "Explore Area-Transport";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 8;

	@Override
	protected int getTitleId() {
		return R.string.explore_transport_title;
	}

	/**
	 * A menu item naming a type above zero still wins; only without one does this screen list type
	 * 8.
	 */
	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return ExploreTransportFragment.Tag;
	}
}
