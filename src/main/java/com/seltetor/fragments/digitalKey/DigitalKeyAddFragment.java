package com.seltetor.fragments.digitalKey;

import com.seltetor.R;
import com.seltetor.fragments.reservations.ReservationFragment;

/**
 * Adds a key for another reservation (the success screen's "Add New Key", the /digitalKeyAdd
 * link): the reservation lookup by last name and confirmation number, then the key screen for it.
 */
public class DigitalKeyAddFragment extends ReservationFragment {

	public static final String Tag = "Add Key";

	public static DigitalKeyAddFragment newInstance() {
		return new DigitalKeyAddFragment();
	}

	@Override
	protected String getDefaultTarget() {
		// Replaces ReservationFragment's default target, so a found reservation leads on to the
		// digital key.
		return "digitalKey";
	}

	@Override
	protected int getTitleId() {
		return R.string.digital_key_add_new;
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}
