package com.seltetor.fragments.concierge;

import com.seltetor.R;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.models.ReservationDetail;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

/**
 * The TracNCare page (requests and issues during the stay) of the guest's reservation: the saved reservation lookup is read again from the server and its TracNCare link is shown in the page view.
 */
public class TracNCareFragment extends CustomPageLinkFragment {

	public static final String Tag = "TrackNCare";

	public static TracNCareFragment newInstance() {
		return new TracNCareFragment();
	}

	@Override
	protected int getTitleId() {
		return R.string.tracncare_title;
	}

	@Override
	protected void getData() {
		ReservationLookupData saved = Utils.GetExistingReservationLookup(getActivity());
		ReservationsAPI api = new ReservationsAPI(getActivity());
		api.reservationRetrieval(saved.getLastName(), saved.getConfirmationNumber(), "", new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ReservationDetail reservation = result.getObj();
				Progresser.close();
				showLink(reservation.getTracNCareLink());
			}
		});
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	@Override
	public String getScreenName() {
		return TracNCareFragment.Tag;
	}
}
