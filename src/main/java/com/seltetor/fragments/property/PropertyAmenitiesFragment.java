package com.seltetor.fragments.property;

import com.seltetor.R;

/**
 * Lists the property's amenities (pool, spa, fitness, ...), app components of their own type.
 * Tapping one navigates to it.
 */
public class PropertyAmenitiesFragment extends PropertyAccomodationFragment {

	public static final String Tag = "Property-Amenities";
	/**
	 * Hides the parent's constant; the override of getDefaultComponentTypeId below is what makes
	 * this value take effect.
	 */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 3;

	@Override
	protected int getTitleId() {
		return R.string.property_amenities_title;
	}

	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	public String getScreenName() {
		return PropertyAmenitiesFragment.Tag;
	}
}
