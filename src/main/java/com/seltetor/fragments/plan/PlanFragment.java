/*
 * Reuses the explore list screen with two fixed entries instead of loaded data. getData has
 * nothing to fetch, so it marks the data fetched and calls updateUi. updateUi builds a MenuItem
 * for each entry and passes them to showItems.
 */
package com.seltetor.fragments.plan;

import com.seltetor.R;
import com.seltetor.fragments.explore.ExploreAreaFragment;
import com.seltetor.models.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Planning the stay: the guest's itinerary and packing list, one row each. Tapping a row
 * navigates to it.
 */
public class PlanFragment extends ExploreAreaFragment {

	public static final String Tag = "Plan";

	@Override
	protected int getTitleId() {
		return R.string.plan_title;
	}

	@Override
	protected void getData() {
		dataGetted = true;
		updateUi();
	}

	@Override
	protected void updateUi() {
		List<MenuItem> planItems = new ArrayList<MenuItem>();
		planItems.add(planItem(R.string.plan_itinerary, "/my-itinerary"));
		planItems.add(planItem(R.string.plan_packing_list, "/packing-list"));
		showItems(planItems);
	}

	/**
	 * Each entry gets only a label and a link target, for example "/packing-list".
	 */
	private MenuItem planItem(int labelId, String linkTarget) {
		MenuItem item = new MenuItem();
		item.setLabel(getString(labelId));
		item.setLinkTarget(linkTarget);
		return item;
	}

	@Override
	public String getScreenName() {
		return PlanFragment.Tag;
	}
}
