package com.seltetor.fragments.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.WelcomeBaseFragment;
import com.seltetor.models.FragmentDisableNavigation;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.MenuItem;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.AppConfigAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * Member login. Once the server accepts the user name and password the member is saved, the menus
 * switch to the logged-in state, the member's screen config is loaded, and the user goes on: to
 * the digital key (argument "isDigitalKey"), to the gated item the login was opened for (argument
 * "MenuItem", see Utils.redirectToLogin), or home.
 */
public class LoginFragment extends WelcomeBaseFragment implements View.OnClickListener, FragmentDisableNavigation {

	public static final String Tag = "Login";

	private MainActivity mainActivity;
	private EditText userName;
	private EditText password;
	private MenuItem targetItem;
	private boolean isDigitalKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Null when the login was not opened for a gated item.
			targetItem = (MenuItem) getArguments().getSerializable("MenuItem");
			// Defaults to false when the argument is absent.
			isDigitalKey = getArguments().getBoolean("isDigitalKey", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_welcome_login, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "LoginFragment");
		// With a PreventClose item (hybrid app) the title bar offers no way out.
		mainActivity.setTitleBar(true, true, getString(R.string.login_title), SingleAppConfig.getInstance().getHotelName(), "LoginFragment", targetItem);

		TextView instructions = (TextView) view.findViewById(R.id.login_instructions);
		instructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		userName = (EditText) view.findViewById(R.id.login_user_name);
		password = (EditText) view.findViewById(R.id.login_password);
		Button submit = (Button) view.findViewById(R.id.login_submit);
		submit.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		submit.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		submit.setOnClickListener(this);
		return view;
	}

	@Override
	public MenuItem getItem() {
		return targetItem;
	}

	@Override
	public void onClick(View v) {
		// Only the user name is trimmed; spaces in the password are sent as typed.
		String userNameStr = userName.getText().toString().trim();
		String passwordStr = password.getText().toString();
		// The user name must not be blank, but a password made only of spaces passes this check.
		if (StringUtils.isBlank(userNameStr) || StringUtils.isEmpty(passwordStr)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_error), getString(R.string.login_require_fields));
		} else {
			login(userNameStr, passwordStr);
		}
	}

	private void login(String userNameStr, String passwordStr) {
		MembersAPI api = new MembersAPI(getActivity());
		api.memberLogin(userNameStr, passwordStr, new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				MemberInfo member = result.getObj();
				// A success answer without a member token counts as a failed login.
				if (member != null && !StringUtils.isEmpty(member.getMemberToken())) {
					Utils.saveMember(mainActivity, member);
					// The progress dialog stays open here; goOn in loggedIn closes it.
					loggedIn(mainActivity, targetItem, isDigitalKey);
				} else {
					// Closed here only on failure, because on success loggedIn closes it later.
					Progresser.close();
					Prompt.showDialog(mainActivity, getString(R.string.prompt_failed), getString(R.string.login_failed));
				}
			}
		});
		// Shown after the request is started; each success path shown closes it.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
		Utils.hideSoftInput(getActivity());
	}

	/**
	 * After a member was saved (login or registration): the menus switch to the member, the
	 * member's screen config is loaded, then the user goes on to the digital key, to the target
	 * item, or home. The login or registration screen leaves the back stack first.
	 */
	public static void loggedIn(final MainActivity activity, final MenuItem item, final boolean isDigitalKey) {
		// The menus are switched before the screen config is fetched, so they change even if that
		// request fails.
		activity.switchLogin();
		// the tab menu now lists the gated items too
		activity.setTabMenu(true);
		// A failed or empty screen config answer keeps the current config and still goes on.
		new AppConfigAPI(activity).screenConfig(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ScreenConfig screenConfig = result.getObj();
				if (screenConfig != null) {
					SingleAppConfig.getInstance().setScreenConfig(screenConfig);
				}
				goOn();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				goOn();
			}

			private void goOn() {
				Progresser.close();
				// The digital key wins over any target item.
				if (isDigitalKey) {
					MenuItem digitalKey = new MenuItem();
					digitalKey.setLinkTarget("/digitalKey");
					// Removes the login or registration screen, so Back does not return to it.
					activity.getSupportFragmentManager().popBackStack();
					activity.navigate(digitalKey);
				} else if (item != null && item.getLinkTarget() != null && !"/home".equals(item.getLinkTarget())) {
					activity.getSupportFragmentManager().popBackStack();
					activity.navigate(item);
				} else {
					activity.clearBackStackAndGoHomeSingle();
				}
			}
		});
	}

	@Override
	public String getScreenName() {
		return LoginFragment.Tag;
	}
}
