package com.seltetor.fragments.explore;

import android.os.Bundle;

import com.google.gson.Gson;
import com.seltetor.R;
import com.seltetor.models.MenuItem;
import com.seltetor.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The events of a live events tile (/events with a live tile type). The tile's payload
 * ("EventsPayload", a JSON array of menu items) is listed as it is; a tile whose payload has not
 * arrived lists the events from the server like ExploreEventsFragment.
 */
public class ExploreEventsFragmentV2 extends ExploreEventsFragment {

	public static final String Tag = "Explore Area-Events-V2";
	public static final String EVENTS_LIVE_TILE = "EventsLiveTile";
	public static final String EVENTS_PAYLOAD = "EventsPayload";

	private List<MenuItem> payloadItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or empty payload leaves payloadItems null, and the screen asks the server like
		// ExploreEventsFragment.
		if (getArguments() != null && getArguments().getBoolean(EVENTS_LIVE_TILE)) {
			String payload = getArguments().getString(EVENTS_PAYLOAD);
			if (!StringUtils.isEmpty(payload)) {
				// A payload of [] gives an empty list, not null, so the empty text shows and no
				// request is made.
				payloadItems = Arrays.asList(new Gson().fromJson(payload, MenuItem[].class));
			}
		}
	}

	@Override
	protected void getData() {
		if (payloadItems != null) {
			// No request runs here, so dataGetted is set directly.
			dataGetted = true;
			updateUi();
		} else {
			super.getData();
		}
	}

	@Override
	protected void updateUi() {
		if (payloadItems != null) {
			showItems(payloadItems);
		} else {
			super.updateUi();
		}
	}

	@Override
	public String getScreenName() {
		return ExploreEventsFragmentV2.Tag;
	}
}
