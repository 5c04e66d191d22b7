/*
 * Loads the property's basic info once and writes it into the view. getData issues a cached
 * PropertyAPI request and shows a progress dialog. The success callback stores the result, marks
 * the data fetched only when the result is non-null, closes the dialog and calls updateUi.
 * updateUi fills in the name and address, renders the short description as HTML in a WebView, and
 * hides that WebView when there is no description.
 */
package com.seltetor.fragments.property;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.models.PropertyBasicInfo;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PropertyAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

/**
 * The property's details: its name, its address and its description (HTML).
 */
public class PropertyDetailFragment extends PropertyBaseFragment {

	public static final String Tag = "Property-Detail";

	private MainActivity mainActivity;
	private String title;
	private TextView name;
	private TextView address;
	private WebView description;
	/**
	 * Null until the request succeeds. updateUi returns early and changes nothing while it is
	 * null.
	 */
	private PropertyBasicInfo property;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(R.string.property_detail_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_property_detail, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "PropertyDetailFragment");
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), "PropertyDetailFragment", null);

		name = (TextView) view.findViewById(R.id.property_detail_name);
		name.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content_heading"));
		address = (TextView) view.findViewById(R.id.property_detail_address);
		address.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		description = (WebView) view.findViewById(R.id.property_detail_description);
		// Transparent, so the screen's own background shows behind the description's HTML.
		description.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	@Override
	protected void getData() {
		PropertyAPI api = new PropertyAPI(getActivity());
		api.dataBasicWithCache(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				property = result.getObj();
				dataGetted = (property != null);
				Progresser.close();
				updateUi();
			}
		});
		// Shown after the request is started; the success callback closes it.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	@Override
	protected void updateUi() {
		if (property == null) return;
		name.setText(property.getName());
		// Joins the parts as "address, city, state zip", for example "1 Main St, Springfield, IL
		// 62701".
		address.setText(String.format("%s, %s, %s %s", property.getAddress(), property.getCity(), property.getState(), property.getZip()));
		if (!StringUtils.isEmpty(property.getShortDescription())) {
			// The HTML is passed as a UTF-8 string with an empty base URL and history URL, rather
			// than loaded from a link.
			description.loadDataWithBaseURL("", property.getShortDescription(), "text/html", "UTF-8", "");
			description.setVisibility(View.VISIBLE);
		} else {
			// Hidden when the description is empty, so the empty WebView takes no space.
			description.setVisibility(View.GONE);
		}
	}

	@Override
	public String getScreenName() {
		return PropertyDetailFragment.Tag;
	}
}
