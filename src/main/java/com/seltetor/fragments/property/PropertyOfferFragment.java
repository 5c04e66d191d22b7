/*
 * Shows a list of hotel offers with an email signup form in the list header. onCreateView builds
 * the list, header and footer and applies the configured colours; getData fetches the offers
 * behind a progress dialog and updateUi passes them to the adapter. A tap on the signup button
 * checks the email and, when it passes, signup sends it and reports the server's answer in a
 * dialog.
 */
package com.seltetor.fragments.property;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.adapters.OfferAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.listeners.NoBlankSpaceTextWatcher;
import com.seltetor.models.CallResult;
import com.seltetor.models.HotelOffer;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.PagerListView;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

import java.util.List;

public class PropertyOfferFragment extends PropertyBaseFragment implements View.OnClickListener {

	public static final String Tag = "Property-Offers";
	
	private RelativeLayout mainLayout;
	private PagerListView list;
	private OfferAdapter adapter;
	private EditText email;
	private List<HotelOffer> offers;
	private ScreenConfig screenConfig;
	private TextView offerSignupLabel,offersTitle;
	private MainActivity mainActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_property_offers, null);
		this.mainActivity=(MainActivity) getActivity();
		this.mainLayout = mainActivity.getMainLayout();
		screenConfig = Utils.applyScreenSettings((MainActivity) getActivity(), mainLayout, "PropertyOfferFragment");
		mainActivity.setTitleBar(
				true, true, SingleAppConfig.getInstance().getHotelName(),
				"", "PropertyOfferFragment",null);
		list = (PagerListView) view.findViewById(R.id.list);
		adapter = new OfferAdapter(getActivity());
		// The header holds the signup button, its labels and the email field, so they scroll with
		// the offers.
		View header = inflater.inflate(R.layout.property_header_offer, null);
		View footer = inflater.inflate(R.layout.layout_bottom_logo, null);
		View signup = header.findViewById(R.id.sign_up);
		signup.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		signup.setOnClickListener(this);
			offerSignupLabel=(TextView) header.findViewById(R.id.offer_signup_label);
			offerSignupLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content_heading"));
			offersTitle=(TextView) header.findViewById(R.id.offers_title);
			offersTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
			email = (EditText) header.findViewById(R.id.email);
			email.addTextChangedListener(new NoBlankSpaceTextWatcher(email));
			// Tapping the header outside the field hides the soft keyboard.
			header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							Utils.hideSoftInput(getActivity());
					}
			});
		// Header and footer are added before setAdapter, which older Android versions require for
		// list headers.
		list.addHeaderView(header);
		list.addFooterView(footer);
		list.setAdapter(adapter);
		// The configured tile opacity is applied to the signup button background only.
		if (screenConfig.getHasTransparentTiles()) {
		    int alpha = mainActivity.getTransparentTilesOpacity();
		    signup.getBackground().setAlpha(alpha);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A blank address is rejected first, then a badly formed one; only an address passing both
		// checks is sent.
		if (id == R.id.sign_up) {
			String emailStr = email.getText().toString();
			if (StringUtils.isBlank(emailStr)) {
				Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.prompt_require_email));
			} else if (!Utils.validEmail(emailStr)) {
				Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.prompt_invalid_email));
			} else {
				signup(emailStr);
			}
		}
	}
	
	
	@Override
	protected void getData() {
		PageContentAPI api = new PageContentAPI(getActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback() {

			@Override
			public void onSuccess(ModelResult result) {
				offers = (List<HotelOffer>) result.getList();
				// dataGetted is true once a non-null offer list has arrived.
				dataGetted = (offers != null);
				updateUi();
				Progresser.close();
			}
		};
		api.offers(callback);
		// The progress dialog opens after the request is issued and is closed in the success
		// callback.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	@Override
	protected void updateUi() {
		if (offers != null) {
			adapter.addItems(offers);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void signup(String email) {
		PageContentAPI api = new PageContentAPI(getActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback() {

			@Override
			public void onSuccess(ModelResult result) {
				// the user has left the screen
				if (!isAdded()) {
					// The dialog is still closed so it does not outlive the screen.
					Progresser.close();
					return;
				}
				CallResult callResult = result.getObj();
				// A null result or an unsuccessful one both show the failed prompt, with an empty
				// message when there is no result.
				if (callResult != null && callResult.isSuccess()) {
					Prompt.showDialog(getActivity(), getString(R.string.prompt_success), callResult.getMessage());
					// The field is cleared only on success, so a failed address stays for the user
					// to correct.
					PropertyOfferFragment.this.email.setText(StringUtils.EMPTY);
				} else {
					Prompt.showDialog(getActivity(), getString(R.string.prompt_failed),
							callResult != null ? callResult.getMessage() : StringUtils.EMPTY);
				}
				Progresser.close();
			}
		};
		api.offersSignup(email, callback);
		Progresser.show(getActivity(), getString(R.string.prompt_sending_email));
		Utils.hideSoftInput(getActivity());
	}
	
	@Override
	public String getScreenName() {
		return PropertyOfferFragment.Tag;
	}
	
}
