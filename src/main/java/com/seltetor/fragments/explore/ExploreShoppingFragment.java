package com.seltetor.fragments.explore;

import com.seltetor.R;

/**
 * Lists the shops near the hotel; tapping one opens it.
 */
public class ExploreShoppingFragment extends ExploreAreaFragment {

	public static final String Tag = "Explore Area-Shopping";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 9;

	@Override
	protected int getTitleId() {
		return R.string.explore_shopping_title;
	}

	/**
	 * Overridden so the fallback is type 9; the parent's own code never reads this class's static
	 * constant.
	 */
	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return ExploreShoppingFragment.Tag;
	}
}
