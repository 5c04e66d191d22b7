/*
 * Builds a screen of configured HTML instructions and one button. The button's tap is routed
 * through MainActivity.navigate as a /digitalKey link, so the digital key opens by the same
 * navigation call that menu items use.
 */
package com.seltetor.fragments.digitalKey;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;

/**
 * The /digitalKeyRequestAccess link: the property's instructions for getting a digital key
 * (DigitalKeyConfig DigitalKeyRequestInstructions) and a button on to the digital key itself.
 */
public class DigitalKeyRequestAccessFragment extends BaseFragment {

	public static final String Tag = "Digital Key Request Access";

	private MainActivity mainActivity;

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.digital_key_request_access, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		// The class name is passed as the key for this screen's settings and title bar.
		Utils.applyScreenSettings(mainActivity, mainLayout, "DigitalKeyRequestAccessFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.digital_key_title), SingleAppConfig.getInstance().getHotelName(), "DigitalKeyRequestAccessFragment", null);

		TextView instructions = (TextView) view.findViewById(R.id.digital_key_request_access_instructions);
		// Colours are read from the property config each time the view is created, so a reloaded
		// config shows the next time the screen is built.
		instructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		String text = SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeyRequestInstructions();
		// Empty or absent instructions leave the layout's own text in place.
		if (!StringUtils.isEmpty(text)) {
			instructions.setText(Html.fromHtml(text));
		}

		Button getKey = (Button) view.findViewById(R.id.digital_key_request_access_submit);
		getKey.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		getKey.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		getKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a MenuItem with only its link target set, so the tap goes through
				// navigate rather than opening a fragment directly.
				MenuItem menuItem = new MenuItem();
				menuItem.setLinkTarget("/digitalKey");
				mainActivity.navigate(menuItem);
			}
		});
		return view;
	}
}
