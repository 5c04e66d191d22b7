/*
 * Keeps a packing list in memory and mirrors it to shared preferences as JSON after every change.
 * getData reads and parses the stored JSON into packingItems, or starts an empty list when nothing
 * usable is stored, and calls updateUi to build one row per item. Adding, ticking and removing
 * each change packingItems first and then call save, which writes the whole list back. Adding and
 * removing also rebuild the rows. packingItems is null until getData has run, and the add button
 * and rows work on it directly.
 */
package com.seltetor.fragments.plan;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest's packing list: things to pack, ticked off once packed. The list stays on the device
 * (shared preferences, key PACKING_LIST, as JSON).
 */
public class PackingListFragment extends BaseFragment {

	public static final String Tag = "Plan-Packing List";
	/**
	 * Shared-preferences key under which the whole list is stored as one JSON string.
	 */
	public static final String PACKING_LIST = "PACKING_LIST";

	private MainActivity mainActivity;
	private String title;
	private EditText newItem;
	private LinearLayout items;
	private TextView empty;
	/**
	 * The same list is both shown and saved, so the row listeners change it directly and then save
	 * it.
	 */
	private List<PackingItem> packingItems;

	/** One thing to pack. */
	static class PackingItem {
		/**
		 * Gson reads and writes these field names as they are. Renaming them would leave lists
		 * stored under the old names coming back with default values.
		 */
		String Name;
		boolean Packed;

		/**
		 * Packed keeps its default of false, so a newly added item starts unpacked.
		 */
		PackingItem(String name) {
			Name = name;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(R.string.packing_list_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_packing_list, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "PackingListFragment");
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), "PackingListFragment", null);

		newItem = (EditText) view.findViewById(R.id.packing_list_new);
		items = (LinearLayout) view.findViewById(R.id.packing_list_items);
		empty = (TextView) view.findViewById(R.id.packing_list_empty);
		empty.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		Button add = (Button) view.findViewById(R.id.packing_list_add);
		add.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		add.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed, so "  socks " is stored as "socks", and an entry
				// of spaces only adds nothing.
				String name = newItem.getText().toString().trim();
				if (!StringUtils.isEmpty(name)) {
					packingItems.add(new PackingItem(name));
					// The list is saved before the field is cleared and the rows are rebuilt. The
					// keyboard is hidden after either branch, whether or not anything was added.
					save();
					newItem.setText(StringUtils.EMPTY);
					updateUi();
				}
				Utils.hideSoftInput(getActivity());
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		String json = Utils.getSharePersistent(getActivity(), PACKING_LIST);
		// An empty or missing stored string gives null here, and Gson also returns null for the
		// JSON text "null". Either way the next lines start an empty list.
		packingItems = StringUtils.isEmpty(json) ? null : (List<PackingItem>) new Gson().fromJson(json, new TypeToken<List<PackingItem>>() {}.getType());
		if (packingItems == null) {
			packingItems = new ArrayList<PackingItem>();
		}
		dataGetted = true;
		updateUi();
	}

	@Override
	protected void updateUi() {
		// Rows follow list order, so a newly added item appears last.
		items.removeAllViews();
		empty.setVisibility(packingItems.isEmpty() ? View.VISIBLE : View.GONE);
		for (PackingItem item : packingItems) {
			items.addView(getRow(item));
		}
	}

	/**
	 * Writes the entire list each time, so storage matches packingItems after any change.
	 */
	private void save() {
		Utils.saveSharePersistent(getActivity(), PACKING_LIST, new Gson().toJson(packingItems));
	}

	private View getRow(final PackingItem item) {
		LinearLayout row = new LinearLayout(getActivity());
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.screens_a_row_gap));
		row.setLayoutParams(rowParams);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));

		// The checkbox carries the item's name as its label and takes the spare width, so tapping
		// the name ticks the item.
		CheckBox packed = new CheckBox(getActivity());
		packed.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		packed.setText(item.Name);
		packed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screens_a_text_size));
		packed.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		packed.setChecked(item.Packed);
		// The listener is attached after setChecked, so showing the stored state does not trigger
		// a save.
		packed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changes the shared item in place and rewrites the stored JSON; the rows are not
				// rebuilt.
				item.Packed = isChecked;
				save();
			}
		});
		row.addView(packed);

		TextView remove = new TextView(getActivity());
		int padding = getResources().getDimensionPixelSize(R.dimen.screens_a_padding);
		remove.setPadding(padding, padding, padding, padding);
		remove.setText(R.string.packing_list_remove);
		remove.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screens_a_text_size));
		remove.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// List.remove(Object) drops the first element equal to this one. PackingItem does
				// not override equals, so that is this exact object, even when two items share a
				// name.
				packingItems.remove(item);
				save();
				updateUi();
			}
		});
		row.addView(remove);
		return row;
	}

	@Override
	public String getScreenName() {
		return PackingListFragment.Tag;
	}
}
