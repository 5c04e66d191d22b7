package com.seltetor.fragments.concierge;

import com.seltetor.R;
import com.seltetor.models.ReservationDetail;

/**
 * The TracNCare page (requests and issues during the stay) of the guest's reservation: as the concierge page, with the reservation's TracNCare link.
 */
public class TracNCareFragment extends ConciergeFragment {

	public static final String Tag = "TrackNCare";

	public static TracNCareFragment newInstance() {
		return new TracNCareFragment();
	}

	@Override
	protected int getTitleId() {
		return R.string.tracncare_title;
	}

	@Override
	protected String linkOf(ReservationDetail reservation) {
		// Only the link differs; lookup, loading dialog and empty-link prompt come from
		// ConciergeFragment.
		return reservation.getTracNCareLink();
	}

	@Override
	public String getScreenName() {
		return TracNCareFragment.Tag;
	}
}
