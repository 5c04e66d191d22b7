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
 * The concierge page of the guest's reservation: the saved reservation lookup is read again from the server and its concierge link is shown in the page view.
 */
public class ConciergeFragment extends CustomPageLinkFragment {

	public static final String Tag = "Concierge";

	public static ConciergeFragment newInstance() {
		return new ConciergeFragment();
	}

	@Override
	protected int getTitleId() {
		return R.string.concierge_title;
	}

	@Override
	protected void getData() {
		// A reservation lookup must have been saved. It is looked up again by last name and
		// confirmation number, with no e-mail.
		ReservationLookupData saved = Utils.GetExistingReservationLookup(getActivity());
		ReservationsAPI api = new ReservationsAPI(getActivity());
		api.reservationRetrieval(saved.getLastName(), saved.getConfirmationNumber(), "", new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ReservationDetail reservation = result.getObj();
				// The loading dialog is closed before the page loads or the "none" prompt appears.
				Progresser.close();
				showLink(linkOf(reservation));
			}
		});
		// Shown after the request is started; onSuccess closes it.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	/** The reservation's page that this screen shows. */
	protected String linkOf(ReservationDetail reservation) {
		// Subclasses override this to show another page of the same reservation.
		return reservation.getConciergeLink();
	}

	@Override
	public String getScreenName() {
		return ConciergeFragment.Tag;
	}
}
