/*
 * Shows the one reservation lookup saved on the device as a single row, or the empty message when
 * none is saved. onCreate reads the target from the arguments and picks the title, and
 * onCreateView builds the row container and the find button. getData loads the saved lookup and
 * updateUi rebuilds the row from it. Unless the target is a details target, tapping the row
 * fetches the reservation again by last name and confirmation number, saves the fresh detail as
 * the lookup and hands it to ReservationFragment.continueToTarget. The find button opens
 * ReservationFragment with the same target.
 */
package com.seltetor.fragments.reservations;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.ReservationDetail;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

/**
 * The guest's reservations: the saved reservation lookup, with its confirmation number, name and
 * room. With a "reservationTargetParameter" (concierge, TracNCare, ...) tapping the reservation
 * reads it again from the server and goes on to that screen, as ReservationFragment does. The
 * button under the list looks up another reservation for the same target.
 */
public class ReservationListFragment extends BaseFragment {

	public static final String Tag = "Reservation-List";

	private MainActivity mainActivity;
	private String title;
	/**
	 * Null when the fragment has no arguments or no target in them; it is passed on unchanged both
	 * by the find button and by continueToTarget.
	 */
	private String target;
	private LinearLayout items;
	private TextView empty;
	/**
	 * Null when nothing is stored on the device, which makes updateUi show the empty message
	 * instead of a row.
	 */
	private ReservationLookupData saved;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			target = getArguments().getString(ReservationFragment.RESERVATION_TARGET_PARAMETER);
		}
		// Needed here already, before onCreateView, because the title is chosen from the
		// activity's title bar state.
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(R.string.reservation_list_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_reservation_list, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "ReservationListFragment");
		// The title was fixed in onCreate, so it is the same each time the view is rebuilt.
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), "ReservationListFragment", null);

		items = (LinearLayout) view.findViewById(R.id.reservation_list_items);
		empty = (TextView) view.findViewById(R.id.reservation_list_empty);
		empty.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		Button find = (Button) view.findViewById(R.id.reservation_list_find);
		find.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		find.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				// The same target is handed on, so a lookup made from here continues to the same
				// screen as a tap on the saved row.
				args.putString(ReservationFragment.RESERVATION_TARGET_PARAMETER, target);
				mainActivity.startFragment(new ReservationFragment(), "Reservations", null, args, null);
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		// Read from local storage only, with no network call, so dataGetted can be set at once
		// before the UI is filled.
		saved = Utils.GetExistingReservationLookup(getActivity());
		dataGetted = true;
		updateUi();
	}

	@Override
	protected void updateUi() {
		// Cleared first so repeated calls never stack rows; the list holds at most the one saved
		// lookup.
		items.removeAllViews();
		if (saved == null) {
			empty.setVisibility(View.VISIBLE);
			return;
		}
		empty.setVisibility(View.GONE);
		items.addView(getRow(saved));
	}

	private View getRow(final ReservationLookupData reservation) {
		TextView row = new TextView(getActivity());
		int padding = getResources().getDimensionPixelSize(R.dimen.screens_a_padding);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		row.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		// COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the dimension to
		// pixels.
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screens_a_text_size));
		// The displayed room number wins when it is non-empty; with it empty and a room number of
		// "1204" the row shows "1204", and with both empty the room line below is left out.
		String room = !StringUtils.isEmpty(reservation.getDisplayedRoomNumber()) ? reservation.getDisplayedRoomNumber() : reservation.getRoomNumber();
		StringBuilder text = new StringBuilder();
		text.append(getString(R.string.reservation_list_confirmation, reservation.getConfirmationNumber()));
		text.append("\n").append(getString(R.string.reservation_list_name, reservation.getLastName()));
		if (!StringUtils.isEmpty(room)) {
			text.append("\n").append(getString(R.string.reservation_list_room, room));
		}
		row.setText(text.toString());
		// For a details target the row only shows the data and takes no taps.
		if (!ReservationFragment.isDetailsTarget(target)) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					continueWith(reservation);
				}
			});
		}
		return row;
	}

	private void continueWith(ReservationLookupData reservation) {
		ReservationsAPI api = new ReservationsAPI(getActivity());
		api.reservationRetrieval(reservation.getLastName(), reservation.getConfirmationNumber(), "", new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ReservationDetail detail = result.getObj();
				// The progress dialog is closed before saving and navigating, since
				// continueToTarget moves to another screen.
				Progresser.close();
				// Saving the fresh detail means the next visit to this list shows the refreshed
				// lookup.
				ReservationFragment.saveLookup(mainActivity, detail);
				ReservationFragment.continueToTarget(mainActivity, target, detail);
			}
		});
		// Shown after the request is started; only onSuccess above closes it.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	@Override
	public String getScreenName() {
		return ReservationListFragment.Tag;
	}
}
