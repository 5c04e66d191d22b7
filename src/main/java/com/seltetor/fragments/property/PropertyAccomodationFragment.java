package com.seltetor.fragments.property;

import com.seltetor.R;
import com.seltetor.fragments.explore.ExploreAreaFragment;

/**
 * Lists the property's accommodations (its room types, app components of their own type), as the
 * explore lists do: tapping one navigates to it.
 */
public class PropertyAccomodationFragment extends ExploreAreaFragment {

	public static final String Tag = "Property-Accomodation";
	/**
	 * Fields are hidden, not overridden, so a subclass takes effect through
	 * getDefaultComponentTypeId, not through this constant.
	 */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 2;

	@Override
	protected int getTitleId() {
		return R.string.property_accomodation_title;
	}

	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return PropertyAccomodationFragment.Tag;
	}
}
