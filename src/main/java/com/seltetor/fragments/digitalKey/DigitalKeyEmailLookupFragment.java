/*
 * Builds the e-mail form from the digital key config and checks the entered address on submit. It
 * then asks the reservations API for the reservation by e-mail alone. On success it closes the
 * progress dialog and saves the reservation as the lookup. It opens the key success screen only if
 * MainActivity's digital key checks pass.
 */
package com.seltetor.fragments.digitalKey;

import android.os.Bundle;
import android.text.Html;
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
import com.seltetor.models.DigitalKeys.DigitalKeyConfig;
import com.seltetor.models.ReservationDetail;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * The digital key's reservation lookup for properties that look keys up by e-mail
 * (DigitalKeyConfig LookupKeyByEmail): the guest gives the reservation's e-mail, the reservation
 * found is saved as the reservation lookup and the key screen opens.
 */
public class DigitalKeyEmailLookupFragment extends BaseFragment implements View.OnClickListener {

	public static final String Tag = "Email Lookup";

	/**
	 * Kept from onCreateView for the lookup callback, which saves the reservation and opens the
	 * next screen through it.
	 */
	private MainActivity mainActivity;
	private EditText email;

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.digital_key_email_lookup, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "DigitalKeyEmailLookupFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.digital_key_title), SingleAppConfig.getInstance().getHotelName(), "DigitalKeyEmailLookupFragment", null);

		DigitalKeyConfig config = SingleAppConfig.getInstance().getDigitalKeyConfig();

		TextView description = (TextView) view.findViewById(R.id.digital_key_email_lookup_description);
		description.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		// With no configured description the layout's own text stays; configured text is read as
		// HTML.
		if (!StringUtils.isEmpty(config.getEmailLookupDescription())) {
			description.setText(Html.fromHtml(config.getEmailLookupDescription()));
		}

		email = (EditText) view.findViewById(R.id.digital_key_email_lookup_email);

		TextView disclaimer = (TextView) view.findViewById(R.id.digital_key_email_lookup_disclaimer);
		disclaimer.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		// The disclaimer is made visible only here, when the config has one.
		if (!StringUtils.isEmpty(config.getDigitalKeyDisclaimer())) {
			disclaimer.setText(Html.fromHtml(config.getDigitalKeyDisclaimer()));
			disclaimer.setVisibility(View.VISIBLE);
		}

		Button submit = (Button) view.findViewById(R.id.digital_key_email_lookup_submit);
		submit.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		submit.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		submit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Trimmed so that spaces around a typed or pasted address neither fail validation nor
		// reach the lookup.
		String emailStr = email.getText().toString().trim();
		// Blank is checked before format, so an empty field gets the "required" message rather
		// than the "invalid" one.
		if (StringUtils.isBlank(emailStr)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.prompt_require_email));
		} else if (!Utils.validEmail(emailStr)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.prompt_invalid_email));
		} else {
			lookup(emailStr);
		}
	}

	private void lookup(String emailStr) {
		// Last name and confirmation number go as empty strings, so the e-mail is the only lookup
		// key sent.
		new ReservationsAPI(getActivity()).reservationRetrieval("", "", emailStr, new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ReservationDetail reservation = result.getObj();
				Progresser.close();
				// Saved before the key checks, so the found reservation becomes the saved lookup
				// even when those checks stop the key screen from opening.
				Utils.saveReservationLookup(mainActivity, reservation);
				// Bluetooth and its permissions first; the check starts the lock maker's manager
				if (mainActivity.checkDigitalKeyConstraints()) mainActivity.startFragment(DigitalKeySuccessFragment.newInstance(true), "Digital Key", null, null, null);
			}
		});
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
		Utils.hideSoftInput(getActivity());
	}
}
