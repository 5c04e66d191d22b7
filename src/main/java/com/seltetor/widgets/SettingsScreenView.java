/*
 * Inflates the settings layout, colours it from the app config, and adds rows according to the
 * flags of the settings screen config read once at construction. General rows (the notification
 * switch and about this app) are set up once in initView. Member rows live in their own container,
 * which switchLogin rebuilds and logoutLayout empties; initView calls one of them depending on
 * whether a member is logged in. The view must be built with a MainActivity as its context,
 * because the close, logout and switch member actions call into it.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.SettingsScreenConfig;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.Utils;

/**
 * The settings screen menu that MainActivity slides in from the side menu's Settings item. It
 * holds the options that the server's settings screen config moves here from the side menu: the
 * push message switch, logout and switch member (for a logged-in member), and about this app.
 */
public class SettingsScreenView extends LinearLayout {

	private MainActivity mainActivity;
	private SettingsScreenConfig settingsScreenConfig;

	private LinearLayout memberButtons;
	private LinearLayout buttons;

	public SettingsScreenView(Context context) {
		super(context);
		// This cast throws a ClassCastException if the view is built from any other context.
		this.mainActivity = (MainActivity) context;
		// The config must be read before initView, which tests its flags to decide which rows
		// exist.
		this.settingsScreenConfig = SingleAppConfig.getInstance().getSettingsScreenConfig();
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_settings_screen, this, true);

		SingleAppConfig config = SingleAppConfig.getInstance();
		view.findViewById(R.id.settings_screen_layout).setBackgroundColor(config.colorForKey("side_nav_background"));
		view.findViewById(R.id.settings_screen_separator).setBackgroundColor(config.colorForKey("sliding_menu_separator"));

		TextView title = (TextView) view.findViewById(R.id.settings_screen_title);
		title.setTextColor(config.colorForKey("side_nav_icons"));
		TextView close = (TextView) view.findViewById(R.id.settings_screen_close);
		close.setTextColor(config.colorForKey("side_nav_icons"));
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.hideSettingsScreenMenu();
			}
		});

		this.memberButtons = (LinearLayout) view.findViewById(R.id.settings_screen_member_buttons);
		this.buttons = (LinearLayout) view.findViewById(R.id.settings_screen_buttons);

		// The switch goes into the general container, not memberButtons, so clearing the member
		// rows never removes it.
		if (this.settingsScreenConfig.getShowPushMessageSwitch()) {
			NotificationSwitch notificationSwitch = new NotificationSwitch(context);
			notificationSwitch.setIcon(Html.fromHtml(context.getString(R.string.setting_items_notification_icon)));
			notificationSwitch.setLabel(context.getString(R.string.setting_items_notification));
			this.buttons.addView(notificationSwitch);
		}

		// With the flag off the holder is set to GONE, so it takes no space instead of leaving an
		// empty row.
		View aboutAppHolder = view.findViewById(R.id.settings_screen_about_app_holder);
		if (this.settingsScreenConfig.getShowAboutThisApp()) {
			TextView aboutLabel = (TextView) view.findViewById(R.id.settings_screen_about_label);
			aboutLabel.setTextColor(config.colorForKey("side_nav_icons"));
			TextView version = (TextView) view.findViewById(R.id.settings_screen_app_version);
			version.setTextColor(config.colorForKey("side_nav_icons"));
			// The version name is appended straight after the resource text; any separator has to
			// come from the string resource.
			version.setText(context.getString(R.string.app_version) + Utils.getAppVersionName(context));
			aboutAppHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.goToWebsite(getContext(), "http://www.seltetor.com");
				}
			});
		} else {
			aboutAppHolder.setVisibility(View.GONE);
		}

		// logoutLayout(false) only empties the member container, so building the screen for a
		// guest never closes it.
		if (Utils.isMemberLogin(context)) {
			switchLogin();
		} else {
			logoutLayout(false);
		}
	}

	/** A logged-in member gets logout and, with biometric authentication, switch member. */
	public void switchLogin() {
		// Clearing first means repeated calls do not stack rows: calling it twice still leaves one
		// logout row, not two.
		this.memberButtons.removeAllViews();
		// When member features are off, the container stays empty even for a logged-in member.
		if (!SingleAppConfig.getInstance().getUseMemberFeatures()) return;

		if (this.settingsScreenConfig.getShowLogout()) {
			SettingItemView logout = getSettingItem(R.string.setting_items_logout_icon, R.string.setting_items_logout);
			logout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.memberLogout(null);
				}
			});
			this.memberButtons.addView(logout);
		}
		// Switch member is shown only when both the config flag is set and the biometric check on
		// the activity returns true.
		if (this.settingsScreenConfig.getShowSwitchAccount() && Utils.hasBiometricAuthentication(mainActivity)) {
			SettingItemView switchAccount = getSettingItem(R.string.settings_screen_switch_member_icon, R.string.settings_screen_switch_member);
			switchAccount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The next login must not reuse the member that is switched away from.
					SharePersistent.getInstance().put(mainActivity, "LAST_LOGGED_IN_MEMBER_REFERENCE", "");
					mainActivity.memberLogout(null);
				}
			});
			this.memberButtons.addView(switchAccount);
		}
	}

	/**
	 * Removes the member options. When goHome is true (after a logout) the settings screen is
	 * closed, uncovering the home screen that the logout opens.
	 */
	public void logoutLayout(boolean goHome) {
		this.memberButtons.removeAllViews();
		if (goHome) {
			mainActivity.hideSettingsScreenMenu();
		}
	}

	/**
	 * The icon string is parsed as HTML so that entity-coded glyphs render as characters in the
	 * icon TextView.
	 */
	private SettingItemView getSettingItem(int iconRes, int labelRes) {
		SettingItemView item = new SettingItemView(getContext());
		item.setIcon(Html.fromHtml(getContext().getString(iconRes)));
		item.setLabel(getContext().getString(labelRes));
		return item;
	}
}
