/*
 * Shows one button per door of the current reservation's mobile keys. newInstance stores the key
 * create response in the fragment's arguments. onCreateView inflates and themes the screen and
 * gives the RecyclerView its layout manager. getData then reads the response back, looks up the
 * saved reservation and lists its mobile keys, and builds a SelectDoorAdapter from all of them.
 * getData uses doorList and mainActivity, so it relies on onCreateView having run first.
 */
package com.seltetor.fragments.digitalKey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltetor.R;
import com.seltetor.adapters.digitalKey.SelectDoorAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.DigitalKeys.DigitalKeysService;
import com.seltetor.managers.DigitalKeys.Models.DigitalKeysMobileKey;
import com.seltetor.models.DigitalKeys.DigitalKeyCreateResponse;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.utils.Utils;

import java.util.List;

/**
 * Opened by the success screen when several doors of the key are in range: one button per door of
 * the reservation's keys, each scanning for its own lock (SelectDoorAdapter).
 */
public class DigitalKeySelectDoorFragment extends BaseFragment {

	public static final String Tag = "Select door";
	/**
	 * Bundle key shared by newInstance, which writes the response, and getData, which reads it;
	 * the two must stay the same string.
	 */
	private static final String CREATE_RESPONSE = "DigitalKeyCreateResponse";

	private MainActivity mainActivity;
	private RecyclerView doorList;

	public static DigitalKeySelectDoorFragment newInstance(DigitalKeyCreateResponse digitalKeyCreateResponse) {
		DigitalKeySelectDoorFragment fragment = new DigitalKeySelectDoorFragment();
		Bundle args = new Bundle();
		// Stored in the arguments rather than a field, so the response is still there when the
		// system recreates the fragment from its saved state.
		args.putSerializable(CREATE_RESPONSE, digitalKeyCreateResponse);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.digital_key_select_door, null);
		// Assumes the host activity is MainActivity; any other host makes this cast throw
		// ClassCastException.
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "DigitalKeySelectDoorFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.digital_key_select_door_title), SingleAppConfig.getInstance().getHotelName(), "DigitalKeySelectDoorFragment", null);

		TextView instructions = (TextView) view.findViewById(R.id.digital_key_select_door_instructions);
		instructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		doorList = (RecyclerView) view.findViewById(R.id.digital_key_select_door_list);
		// A RecyclerView lays out nothing until it has a layout manager; LinearLayoutManager
		// stacks the door rows vertically.
		doorList.setLayoutManager(new LinearLayoutManager(mainActivity));
		return view;
	}

	@Override
	protected void getData() {
		// Only a fragment built through newInstance has arguments; one built otherwise gets null
		// from getArguments() and this line throws.
		DigitalKeyCreateResponse createResponse = (DigitalKeyCreateResponse) getArguments().getSerializable(CREATE_RESPONSE);
		ReservationLookupData reservationLookup = Utils.GetExistingReservationLookup(mainActivity);
		List<DigitalKeysMobileKey> keys = DigitalKeysService.getInstance().listMobileKeys(reservationLookup);
		// The adapter gets the key list as returned, plus the create response, the reservation and
		// this fragment, so each door row can act on the key for its own lock.
		doorList.setAdapter(new SelectDoorAdapter(keys, mainActivity, createResponse, reservationLookup, this));
	}
}
