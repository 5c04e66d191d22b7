/*
 * Registers a new member from the form. onClick trims and validates the fields, and only a form
 * that passes reaches register. register sends the data through MembersAPI, shows a progress
 * dialog and hides the keyboard. On success with a member token it saves the member and hands over
 * to LoginFragment.loggedIn. Any other result closes the progress dialog and shows a failure
 * message.
 */
package com.seltetor.fragments.member;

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
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.models.MemberInfo;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * The app's own member registration (the side menu's Register when no register URL is
 * configured): first and last name, e-mail and password. The new member comes back logged in and
 * is saved as after a login.
 */
public class MemberRegisterFragment extends BaseFragment implements View.OnClickListener {

	public static final String Tag = "Member Register";

	private MainActivity mainActivity;
	/**
	 * Assigned in onCreateView and read in onClick, so a click can only happen after the view
	 * exists.
	 */
	private EditText firstName, lastName, email, password;

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.member_register, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "MemberRegisterFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.member_register_title), SingleAppConfig.getInstance().getHotelName(), "MemberRegisterFragment", null);

		TextView instructions = (TextView) view.findViewById(R.id.member_register_instructions);
		instructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		firstName = (EditText) view.findViewById(R.id.member_register_first_name);
		lastName = (EditText) view.findViewById(R.id.member_register_last_name);
		email = (EditText) view.findViewById(R.id.member_register_email);
		password = (EditText) view.findViewById(R.id.member_register_password);
		Button submit = (Button) view.findViewById(R.id.member_register_submit);
		submit.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		submit.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		// Submit is the only view that gets this listener, which is why onClick never checks which
		// view was tapped.
		submit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String firstNameStr = firstName.getText().toString().trim();
		String lastNameStr = lastName.getText().toString().trim();
		String emailStr = email.getText().toString().trim();
		// The password is left untrimmed, so leading or trailing spaces become part of it; the
		// name and e-mail fields are trimmed.
		String passwordStr = password.getText().toString();
		// The rules are checked in order and only the first failure is shown. For example, an
		// empty last name together with a malformed e-mail shows only the required-fields message.
		if (StringUtils.isBlank(firstNameStr) || StringUtils.isBlank(lastNameStr) || StringUtils.isBlank(emailStr) || StringUtils.isEmpty(passwordStr)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.member_register_require_fields));
		} else if (!Utils.validEmail(emailStr)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.prompt_invalid_email));
		} else {
			register(firstNameStr, lastNameStr, emailStr, passwordStr);
		}
	}

	private void register(String firstNameStr, String lastNameStr, String emailStr, String passwordStr) {
		MembersAPI api = new MembersAPI(getActivity());
		// Only onSuccess is overridden, so a failed request is handled by DefaultHttpCallback's
		// own behaviour.
		api.memberRegister(firstNameStr, lastNameStr, emailStr, passwordStr, new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				MemberInfo member = result.getObj();
				// A response without a member, or with an empty member token, counts as a failed
				// registration even though the request itself succeeded.
				if (member != null && !StringUtils.isEmpty(member.getMemberToken())) {
					// The member is saved before loggedIn is called, in that order.
					Utils.saveMember(mainActivity, member);
					LoginFragment.loggedIn(mainActivity, null, false);
				} else {
					// The progress dialog is closed before the error, so the error is not left
					// behind the spinner.
					Progresser.close();
					Prompt.showDialog(mainActivity, getString(R.string.prompt_failed), getString(R.string.member_register_failed));
				}
			}
		});
		// The progress dialog is shown after the request is sent; both branches of the callback
		// follow this call.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
		Utils.hideSoftInput(getActivity());
	}
}
