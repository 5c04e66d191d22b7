package com.seltetor.fragments.explore;

import android.view.View;

import com.seltetor.R;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;

/**
 * The local listings (/listings): the local information items, with the property's listings
 * disclaimer (saved by MainActivity as LISTINGS_DISCLAIMER) under them.
 */
public class ExploreLocalInfoFragment extends ExploreAreaFragment {

	public static final String Tag = "Explore Area-Local Info";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 12;

	@Override
	protected int getTitleId() {
		return R.string.explore_local_info_title;
	}

	@Override
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	@Override
	protected void updateUi() {
		// The rows come first, then the footer.
		super.updateUi();
		// Read on every update. A missing or empty disclaimer leaves the footer as the layout set
		// it; once shown, it is not hidden again here.
		String disclaimer = Utils.getSharePersistent(getActivity(), "LISTINGS_DISCLAIMER");
		if (!StringUtils.isEmpty(disclaimer)) {
			footer.setText(disclaimer);
			footer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getScreenName() {
		return ExploreLocalInfoFragment.Tag;
	}
}
