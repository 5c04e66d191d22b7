package com.seltetor.widgets;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.utils.Utils;

/**
 * The push notifications row: a setting item with a switch bound to the NOTIFICATION preference
 * (read by MainActivity before it fetches messages). Turning it on asks for the notification
 * permission where the system needs one.
 */
public class NotificationSwitch extends SettingItemView {

	private Switch notificationSwitch;

	public NotificationSwitch(Context context) {
		super(context);
		this.notificationSwitch = (Switch) findViewById(R.id.setting_item_switch);
		// The stored state is set before the listener is attached, so it does not save again or
		// ask for permission.
		this.notificationSwitch.setChecked(Utils.getSharePersistentBoolean(context, "NOTIFICATION"));
		this.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Utils.saveSharePersistentBoolean(getContext(), "NOTIFICATION", isChecked);
				// Only turning the switch on asks for permission; with no MainActivity instance
				// the preference is still saved but nothing is asked.
				if (isChecked && MainActivity.mainActivityInstance != null) {
					MainActivity.mainActivityInstance.requestNotificationsPermission();
				}
			}
		});
	}

	/**
	 * Read by SettingItemView while it is being built, before this class's constructor body runs.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.widget_notification_switch;
	}
}
