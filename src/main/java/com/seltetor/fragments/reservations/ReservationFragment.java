package com.seltetor.fragments.reservations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.concierge.ConciergeFragment;
import com.seltetor.fragments.concierge.TracNCareFragment;
import com.seltetor.fragments.digitalKey.DigitalKeySuccessFragment;
import com.seltetor.models.ReservationDetail;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * The reservation lookup: the guest gives the last name and confirmation number, the server finds
 * the reservation, it is saved as the reservation lookup and the guest goes on to the screen named
 * by the "reservationTargetParameter" argument (concierge, TracNCare, book services, digital key,
 * welcome packet); without one, to the reservations list that shows it. A saved lookup (for
 * instance from a universal link) fills the form in.
 */
public class ReservationFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Returned by getScreenName as this screen's name.
	 */
	public static final String Tag = "Reservations";
	public static final String RESERVATION_TARGET_PARAMETER = "reservationTargetParameter";

	private MainActivity mainActivity;
	private String title;
	private String target;
	private EditText lastName;
	private EditText confirmationNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default target applies only when there is no arguments Bundle at all; arguments
		// without the key give a null target.
		target = getArguments() != null ? getArguments().getString(RESERVATION_TARGET_PARAMETER) : getDefaultTarget();
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(getTitleId());
	}

	/** Where the guest goes on to when no "reservationTargetParameter" argument names it. */
	protected String getDefaultTarget() {
		// Null counts as a details target, so the guest goes on to the reservations list.
		return null;
	}

	/** The title shown when the screen was not opened from a labelled menu item. */
	protected int getTitleId() {
		return R.string.reservation_title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_reservation, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "ReservationFragment");
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), "ReservationFragment", null);

		TextView instructions = (TextView) view.findViewById(R.id.reservation_instructions);
		instructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		lastName = (EditText) view.findViewById(R.id.reservation_last_name);
		confirmationNumber = (EditText) view.findViewById(R.id.reservation_confirmation_number);
		Button submit = (Button) view.findViewById(R.id.reservation_submit);
		submit.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		submit.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		submit.setOnClickListener(this);
		// Tapping outside the fields closes the keyboard.
		view.findViewById(R.id.reservation_form).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftInput(getActivity());
			}
		});

		ReservationLookupData saved = Utils.GetExistingReservationLookup(getActivity());
		if (saved != null) {
			lastName.setText(saved.getLastName());
			confirmationNumber.setText(saved.getConfirmationNumber());
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		String lastNameStr = lastName.getText().toString().trim();
		String confirmationNumberStr = confirmationNumber.getText().toString().trim();
		// Both fields are needed; whitespace alone counts as blank.
		if (StringUtils.isBlank(lastNameStr) || StringUtils.isBlank(confirmationNumberStr)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.reservation_require_fields));
		} else {
			lookup(lastNameStr, confirmationNumberStr);
		}
	}

	private void lookup(String lastNameStr, String confirmationNumberStr) {
		ReservationsAPI api = new ReservationsAPI(getActivity());
		api.reservationRetrieval(lastNameStr, confirmationNumberStr, "", new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ReservationDetail reservation = result.getObj();
				// The lookup is saved before moving on, so the next screen finds it.
				Progresser.close();
				saveLookup(mainActivity, reservation);
				if (isDetailsTarget(target)) {
					Bundle args = new Bundle();
					args.putString(RESERVATION_TARGET_PARAMETER, target);
					// The target is passed on to the list.
					mainActivity.startFragment(new ReservationListFragment(), "Reservation-List", null, args, null);
				} else {
					continueToTarget(mainActivity, target, reservation);
				}
			}
		});
		// The dialog is closed in onSuccess.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
		Utils.hideSoftInput(getActivity());
	}

	/**
	 * Saves the reservation as the reservation lookup. In the hybrid app the side menu then offers
	 * to change the reservation.
	 */
	static void saveLookup(MainActivity activity, ReservationDetail reservation) {
		// Read before saving, since saving makes this a lookup login; the menu is switched only on
		// the first lookup, not again on later ones.
		boolean wasLookupLogin = Utils.isReservationLookupLogin(activity);
		Utils.saveReservationLookup(activity, reservation);
		if (SingleAppConfig.getInstance().isHybridApp() && !wasLookupLogin) {
			activity.getSlidingView().switchReservationLookupLogin();
		}
	}

	/** No target, or one that only asks for the reservation itself: the reservations list shows it. */
	static boolean isDetailsTarget(String target) {
		// "reservationDetails" and "expressCheckIn" both go to the reservations list.
		return target == null || "reservationDetails".equals(target) || "expressCheckIn".equals(target);
	}

	/**
	 * Opens the screen the lookup was made for, as MainActivity opens it for a saved lookup.
	 */
	static void continueToTarget(MainActivity activity, String target, ReservationDetail reservation) {
		// A target not named here opens nothing.
		if ("trackNCare".equals(target)) {
			activity.startFragment(TracNCareFragment.newInstance(), "TrackNCare", null, null, null);
		} else if ("concierge".equals(target)) {
			activity.startFragment(ConciergeFragment.newInstance(), "TrackNCare", null, null, null);
		} else if ("book-services".equals(target)) {
			// The book-services link comes from the reservation found.
			activity.startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_BOOK_SERVICES, reservation.getBookServicesLink()), "Custom-From Link", null, null, null);
		} else if ("digitalKey".equals(target)) {
			// Bluetooth and its permissions first; the check starts the lock maker's manager
			if (activity.checkDigitalKeyConstraints()) activity.startFragment(DigitalKeySuccessFragment.newInstance(true), "Digital Key", null, null, null);
		} else if ("welcomePacket".equals(target)) {
			String token = Utils.getSharePersistent(activity, "registration_id");
			String baseLink = Utils.getSharePersistent(activity, "WELCOME_PACKET");
			// The base link is followed by "&...", e.g. base +
			// "&confirmationnumber=ABC123&lastname=Smith&deviceType=android&deviceId=" + token, so
			// it must already carry a query.
			String link = baseLink + String.format("&confirmationnumber=%s&lastname=%s&deviceType=android&deviceId=%s",
					reservation.getConfirmationNumber(), reservation.getLastName(), token);
			activity.startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_LINK, link), "Custom-From Link", null, null, null);
		}
	}

	@Override
	public String getScreenName() {
		return ReservationFragment.Tag;
	}
}
