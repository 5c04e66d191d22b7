package com.seltetor.fragments.explore;

import com.seltetor.R;

/**
 * Lists the discounts offered to guests; tapping one opens it.
 */
public class ExploreDiscountsFragment extends ExploreAreaFragment {

	public static final String Tag = "Explore Area-Discounts";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 11;

	@Override
	protected int getTitleId() {
		return R.string.explore_discounts_title;
	}

	/**
	 * The constant alone changes nothing for inherited code; this override is what makes the
	 * default type 11 here.
	 */
	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return ExploreDiscountsFragment.Tag;
	}
}
