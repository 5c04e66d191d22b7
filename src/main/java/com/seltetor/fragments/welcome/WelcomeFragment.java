/*
 * Shows the property name in the welcome text, the logo loaded from the configured image path, and
 * a start button on to HomeFragment. onCreateView builds the view, colours it and wires the
 * button. getData makes no server call, so it marks the data as loaded and calls updateUi, which
 * fills in the logo.
 */
package com.seltetor.fragments.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.WelcomeBaseFragment;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.Utils;

/**
 * First-run screen of the single-property app: the property's logo and name, and a button on to
 * the home screen, which then becomes the start of the back stack.
 */
public class WelcomeFragment extends WelcomeBaseFragment {

	public static final String Tag = "Welcome";

	/**
	 * Kept so updateUi can pass the activity to the image loader.
	 */
	private MainActivity mainActivity;
	private ImageView logo;

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_welcome_welcome, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "WelcomeFragment");
		mainActivity.setTitleBar(false, false, SingleAppConfig.getInstance().getHotelName(), "", "WelcomeFragment", null);

		// Kept as a field because the image is filled in later by updateUi, not while the view is
		// built.
		logo = (ImageView) view.findViewById(R.id.welcome_logo);

		TextView title = (TextView) view.findViewById(R.id.welcome_title);
		title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		// The hotel name from the config is placed into the welcome_title string resource.
		title.setText(getString(R.string.welcome_title, SingleAppConfig.getInstance().getHotelName()));

		TextView start = (TextView) view.findViewById(R.id.welcome_start);
		start.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		start.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home replaces the welcome screen as the bottom of the back stack.
				MainActivity.mainActivityInstance.clearBackStack();
				// HomeFragment is started with MainActivity.START_FRAGMENT_NAME as the last
				// argument.
				MainActivity.mainActivityInstance.startFragment(new HomeFragment(), "Home", null, null, MainActivity.START_FRAGMENT_NAME);
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		// Nothing is fetched, so the data counts as loaded at once.
		dataGetted = true;
		updateUi();
	}

	@Override
	protected void updateUi() {
		String logoPath = SingleAppConfig.getInstance().getAppLogoImagePath();
		// With a null or empty path nothing is loaded and the image view keeps whatever the layout
		// gives it.
		if (logoPath != null && logoPath.length() > 0) {
			ImageUtils.LoadImageFromUrl(mainActivity, logo, logoPath);
		}
	}
}
