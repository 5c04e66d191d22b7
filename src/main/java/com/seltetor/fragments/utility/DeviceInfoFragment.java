/*
 * Fills four labels with support details: the stored device token, the app version name, the OS
 * release with its API level, and the manufacturer with the model. onCreateView finds the labels
 * and colours them, and getData makes no server call, so it only marks the data as loaded and
 * calls updateUi, which reads every value at that moment.
 */
package com.seltetor.fragments.utility;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.utils.Utils;

/**
 * Support screen opened by six taps on the toolbar logo: the device token the server gave this
 * install, the app version, the OS version and the device model.
 */
public class DeviceInfoFragment extends BaseFragment {

	public static final String Tag = "Device Info";

	private MainActivity mainActivity;
	private TextView deviceToken, appVersion, osVersion, deviceModel;

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_info, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "DeviceInfoFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.device_info_title), SingleAppConfig.getInstance().getHotelName(), "DeviceInfoFragment", null);

		deviceToken = (TextView) view.findViewById(R.id.device_info_token);
		appVersion = (TextView) view.findViewById(R.id.device_info_app_version);
		osVersion = (TextView) view.findViewById(R.id.device_info_os);
		deviceModel = (TextView) view.findViewById(R.id.device_info_model);
		deviceToken.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		appVersion.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		osVersion.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		deviceModel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		return view;
	}

	@Override
	protected void getData() {
		// Everything shown is local, so the data counts as loaded at once.
		dataGetted = true;
		updateUi();
	}

	@Override
	protected void updateUi() {
		// Read from shared persistent storage under "DEVICE_TOKEN"; until a token has been saved
		// this is null, and the empty string keeps the label format intact with a blank value.
		String token = Utils.getSharePersistent(mainActivity, "DEVICE_TOKEN");
		deviceToken.setText(getString(R.string.device_info_token, token != null ? token : ""));
		appVersion.setText(getString(R.string.device_info_app_version, Utils.getAppVersionName(mainActivity)));
		// The format gets two values, the release string and the integer API level.
		osVersion.setText(getString(R.string.device_info_os, Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
		// Manufacturer and model are passed separately so the string resource decides how they are
		// joined.
		deviceModel.setText(getString(R.string.device_info_model, Build.MANUFACTURER, Build.MODEL));
	}
}
