/*
 * Shows the itinerary that ItineraryListManager holds, as rows built in code. getData asks the
 * manager to load its items, marks the data as fetched and calls updateUi. updateUi clears the
 * container and adds one row per item, or shows the empty notice when there are none. Each row's
 * remove link tells the manager to drop its item and then calls updateUi again, so the screen is
 * always rebuilt from the manager's list rather than edited row by row.
 */
package com.seltetor.fragments.plan;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.models.ItineraryItem;
import com.seltetor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest's itinerary: the items added from the pages ("add to itinerary"), as the
 * ItineraryListManager keeps them; each can be removed.
 */
public class ItineraryBuilderFragment extends BaseFragment {

	public static final String Tag = "Plan-Itinerary Builder";

	private MainActivity mainActivity;
	private String title;
	/**
	 * Container for the item rows. It is emptied and refilled on every updateUi.
	 */
	private LinearLayout items;
	/**
	 * Notice that is visible only while the itinerary has no items.
	 */
	private TextView empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(R.string.itinerary_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_itinerary_builder, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "ItineraryBuilderFragment");
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), "ItineraryBuilderFragment", null);

		items = (LinearLayout) view.findViewById(R.id.itinerary_items);
		empty = (TextView) view.findViewById(R.id.itinerary_empty);
		empty.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		return view;
	}

	@Override
	protected void getData() {
		ItineraryListManager.getManager().loadData(getActivity());
		// Marked before updateUi, which reads the manager's items straight after loadData returns.
		dataGetted = true;
		updateUi();
	}

	@Override
	protected void updateUi() {
		// Old rows go first; without this, each refresh would append a second copy of every row.
		items.removeAllViews();
		// The rows are built from a copy of the manager's list taken at this moment, not from the
		// manager's own list.
		List<ItineraryItem> itinerary = new ArrayList<ItineraryItem>(ItineraryListManager.getManager().getItems());
		empty.setVisibility(itinerary.isEmpty() ? View.VISIBLE : View.GONE);
		for (ItineraryItem item : itinerary) {
			items.addView(getRow(item));
		}
	}

	/**
	 * Builds one horizontal row: the title on the left and the remove link on the right, both in
	 * the common button colours. The bottom margin keeps consecutive rows apart.
	 */
	private View getRow(final ItineraryItem item) {
		LinearLayout row = new LinearLayout(getActivity());
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.screens_a_row_gap));
		row.setLayoutParams(rowParams);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.screens_a_padding);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));

		TextView label = new TextView(getActivity());
		// Width 0 with weight 1 gives the label all the width the remove link leaves, so a long
		// title wraps instead of pushing the link off the row.
		label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		label.setText(item.getTitle());
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screens_a_text_size));
		label.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		row.addView(label);

		TextView remove = new TextView(getActivity());
		remove.setText(R.string.itinerary_remove);
		remove.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screens_a_text_size));
		remove.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item captured for this row is the one removed. updateUi then rebuilds every
				// row, so no row view has to be dropped by hand.
				ItineraryListManager.getManager().removeItem(getActivity(), item);
				updateUi();
			}
		});
		row.addView(remove);
		return row;
	}

	@Override
	public String getScreenName() {
		return ItineraryBuilderFragment.Tag;
	}
}
