package com.seltetor.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;

/**
 * One row of the side menu and the settings screen: an icon glyph, a label and an alert dot
 * (shown for the message centre while a message is unread).
 */
public class SettingItemView extends LinearLayout {

	protected TextView icon;
	public TextView label;
	protected View alert;

	public SettingItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Overridden by subclasses to use another layout; it runs inside this constructor, before
	 * subclass fields are set, so it may only return a constant. Any such layout must still hold
	 * the icon, label and alert ids.
	 */
	protected int getLayoutId() {
		return R.layout.widget_setting_item;
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		this.icon = (TextView) view.findViewById(R.id.setting_item_icon);
		this.label = (TextView) view.findViewById(R.id.setting_item_label);
		this.alert = view.findViewById(R.id.setting_item_alert);

		// Icon and label share the side menu colour so rows match the side menu.
		this.icon.setTextColor(SingleAppConfig.getInstance().colorForKey("side_nav_icons"));
		this.label.setTextColor(SingleAppConfig.getInstance().colorForKey("side_nav_icons"));
	}

	public void setIcon(CharSequence text) {
		this.icon.setText(text);
	}

	public void setLabel(String text) {
		this.label.setText(text);
	}

	public void setDisplayAlert(boolean display) {
		this.alert.setVisibility(display ? View.VISIBLE : View.GONE);
	}
}
