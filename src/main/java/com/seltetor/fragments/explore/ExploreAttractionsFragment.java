package com.seltetor.fragments.explore;

import com.seltetor.R;

/**
 * Lists the local attractions; tapping one opens it.
 */
public class ExploreAttractionsFragment extends ExploreAreaFragment {

	public static final String Tag = "Explore Area-Attractions";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 10;

	@Override
	protected int getTitleId() {
		return R.string.explore_attractions_title;
	}

	/**
	 * Needed because the static constant above only hides the parent's; inherited code would still
	 * read type 4 without this.
	 */
	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return ExploreAttractionsFragment.Tag;
	}
}
