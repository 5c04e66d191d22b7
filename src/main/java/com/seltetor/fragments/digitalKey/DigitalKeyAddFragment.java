package com.seltetor.fragments.digitalKey;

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
import com.seltetor.models.ReservationDetail;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * Adds a key for another reservation (the success screen's "Add New Key", the /digitalKeyAdd
 * link): a new lookup by last name and confirmation number, saved as the reservation lookup, then
 * the key screen for it.
 */
public class DigitalKeyAddFragment extends BaseFragment implements View.OnClickListener {

	public static final String Tag = "Add Key";

	private MainActivity mainActivity;
	private EditText lastName;
	private EditText confirmationNumber;

	public static DigitalKeyAddFragment newInstance() {
		return new DigitalKeyAddFragment();
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.digital_key_add, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "DigitalKeyAddFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.digital_key_add_new), SingleAppConfig.getInstance().getHotelName(), "DigitalKeyAddFragment", null);

		TextView instructions = (TextView) view.findViewById(R.id.digital_key_add_instructions);
		instructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		lastName = (EditText) view.findViewById(R.id.digital_key_add_last_name);
		confirmationNumber = (EditText) view.findViewById(R.id.digital_key_add_confirmation_number);
		Button submit = (Button) view.findViewById(R.id.digital_key_add_submit);
		submit.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		submit.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		submit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String lastNameStr = lastName.getText().toString().trim();
		String confirmationNumberStr = confirmationNumber.getText().toString().trim();
		if (StringUtils.isBlank(lastNameStr) || StringUtils.isBlank(confirmationNumberStr)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.digital_key_add_require_fields));
		} else {
			lookup(lastNameStr, confirmationNumberStr);
		}
	}

	private void lookup(String lastNameStr, String confirmationNumberStr) {
		new ReservationsAPI(getActivity()).reservationRetrieval(lastNameStr, confirmationNumberStr, "", new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ReservationDetail reservation = result.getObj();
				Progresser.close();
				Utils.saveReservationLookup(mainActivity, reservation);
				// Bluetooth and its permissions first; the check starts the lock maker's manager
				if (mainActivity.checkDigitalKeyConstraints()) mainActivity.startFragment(DigitalKeySuccessFragment.newInstance(true), "Digital Key", null, null, null);
			}
		});
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
		Utils.hideSoftInput(getActivity());
	}
}
