/*
 * Fetches the property's contact details in two steps and turns them into tappable rows. getData
 * asks PropertyAPI for the basic info and shows a progress dialog. When the info arrives, the
 * callback stores it, closes the dialog and fills the name, address and phone through updateUi.
 * Only then does it request the full property data, whose website link makes the website row
 * visible. Address and phone taps do nothing until the basic info is stored. The address opens a
 * geo: map intent, and the phone goes through a confirmation dialog to OnCallListener.
 */
package com.seltetor.fragments.property;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.listeners.OnCallListener;
import com.seltetor.models.PropertyBasicInfo;
import com.seltetor.models.PropertyData;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PropertyAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

import java.util.Locale;

/**
 * How to reach the property: its address (tap for directions in a map app), its phone (tap to
 * call, after a confirmation) and its website.
 */
public class ContactPropertyFragment extends PropertyBaseFragment {

	public static final String Tag = "Contact Property";

	private MainActivity mainActivity;
	private String title;
	private TextView name;
	private TextView address;
	private TextView phone;
	private TextView website;
	/**
	 * Basic info from the first request. It is null until that request arrives, and it gates the
	 * address and phone taps.
	 */
	private PropertyBasicInfo property;
	/**
	 * Full data from the second request; only its website link is read.
	 */
	private PropertyData propertyData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(R.string.contact_property_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_contact_property, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "ContactPropertyFragment");
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), "ContactPropertyFragment", null);

		name = (TextView) view.findViewById(R.id.contact_property_name);
		name.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content_heading"));
		address = (TextView) view.findViewById(R.id.contact_property_address);
		phone = (TextView) view.findViewById(R.id.contact_property_phone);
		website = (TextView) view.findViewById(R.id.contact_property_website);
		// The three contact rows share the common button colours.
		for (TextView link : new TextView[] { address, phone, website }) {
			link.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
			link.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		}

		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (property != null) goToDirections();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (property != null) call();
			}
		});
		website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.goToWebsite(getActivity(), propertyData.getLinks().getWebsite());
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		final PropertyAPI api = new PropertyAPI(getActivity());
		// The website comes with the full property data, asked for once the basic info is in.
		api.dataBasicWithCache(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				property = result.getObj();
				// dataGetted is true only when the basic info came back non-null.
				dataGetted = (property != null);
				Progresser.close();
				updateUi();
				// This request is nested, so it starts only after the basic info has arrived. When
				// it succeeds, updateUi runs again; property is already set by then, so the name,
				// address and phone are written again along with the website row.
				api.dataWithCache(new DefaultHttpCallback() {
					@Override
					public void onSuccess(ModelResult result) {
						propertyData = result.getObj();
						updateUi();
					}
				});
			}
		});
		// Shown after the request is issued; the first success callback closes it.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	@Override
	protected void updateUi() {
		if (property != null) {
			name.setText(property.getName());
			// Joins the parts as "address, city, state zip", for example "1 Main St",
			// "Springfield", "IL", "62701" becomes "1 Main St, Springfield, IL 62701".
			address.setText(String.format("%s, %s, %s %s", property.getAddress(), property.getCity(), property.getState(), property.getZip()));
			phone.setText(property.getPhone());
		}
		// The website row is shown only when the full data has a non-empty website link; nothing
		// here hides it again.
		if (propertyData != null && propertyData.getLinks() != null && !StringUtils.isEmpty(propertyData.getLinks().getWebsite())) {
			website.setVisibility(View.VISIBLE);
		}
	}

	private void goToDirections() {
		// Builds a geo: query at coordinates 0,0 with the address, city and state as search terms
		// and the property name in parentheses as the label. Locale.ENGLISH keeps the formatting
		// independent of the device locale.
		String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s,%s(%s)", property.getAddress(), property.getCity(),
				property.getState(), property.getName());
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// resolveActivity returns null when no installed app handles the intent. In that case the
		// guest gets a dialog instead of startActivity failing.
		if (mapIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
			startActivity(mapIntent);
		} else {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_info), getString(R.string.contact_property_no_map));
		}
	}

	private void call() {
		// The phone number is the dialog's message, and OnCallListener is given the same number.
		Prompt.showOkCancelDialog(getActivity(), getString(R.string.prompt_confirmation), property.getPhone(), new OnCallListener(getActivity(), property.getPhone()));
	}

	@Override
	public String getScreenName() {
		return ContactPropertyFragment.Tag;
	}
}
