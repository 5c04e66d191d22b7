package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.multi.MultiHomeFragment;
import com.seltetor.models.MenuItem;
import com.seltetor.utils.Utils;

/**
 * The app's own title bar. It shows either one title or a double title (the hotel name above the
 * screen's title below), the home arrow (back to the home screen, or to the property list in the
 * multi-property app), the side menu button that MainActivity wires to the sliding menu, the
 * message centre button with its unread dot, and the toolbar logo that MainActivity loads.
 */
public class TitleBar extends LinearLayout {

	private RelativeLayout titleBarContainer;
	private TextView title;
	private TextView titleAbove;
	private TextView titleBelow;
	private TextView home;
	private TextView menu;
	private TextView messageCenter;
	private View messageCenterDot;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);

		this.titleBarContainer = (RelativeLayout) view.findViewById(R.id.widget_title_bar_container);
		this.title = (TextView) view.findViewById(R.id.title);
		this.titleAbove = (TextView) view.findViewById(R.id.title_above);
		this.titleBelow = (TextView) view.findViewById(R.id.title_below);
		this.home = (TextView) view.findViewById(R.id.title_home_button);
		this.menu = (TextView) view.findViewById(R.id.menu_button);
		this.messageCenter = (TextView) view.findViewById(R.id.title_message_center_button);
		this.messageCenterDot = view.findViewById(R.id.title_message_center_dot);

		SingleAppConfig config = SingleAppConfig.getInstance();
		this.titleBarContainer.setBackgroundColor(config.colorForKey("title_bar_background"));
		this.title.setTextColor(config.colorForKey("title_bar_text"));
		this.titleAbove.setTextColor(config.colorForKey("title_bar_text"));
		this.titleBelow.setTextColor(config.colorForKey("title_bar_text"));
		this.home.setTextColor(config.colorForKey("title_bar_text"));
		this.messageCenter.setTextColor(config.colorForKey("title_bar_text"));
		// The menu button has its own colour key, unlike the other title bar texts.
		createSideMenuIcon(config.colorForKey("side_menu_icon"));

		this.home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = (MainActivity) getContext();
				// Compared case-insensitively, so "True" and "TRUE" also select the property list.
				if (Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true")) {
					mainActivity.startFragment(new MultiHomeFragment(), "Multi Home", null, null, "multi");
				} else {
					// In the single-property app home means clearing back to the first screen.
					mainActivity.clearTop();
				}
			}
		});

		this.messageCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dot is hidden as soon as the centre is opened, before the screen loads.
				messageCenterDot.setVisibility(View.GONE);
				// A synthetic menu item so the message centre opens through the same navigation
				// path as a menu link.
				MenuItem menuItem = new MenuItem();
				menuItem.setLinkTarget("/message-center");
				menuItem.setLabel(Utils.getMessageCenterLabel());
				((MainActivity) getContext()).navigate(menuItem);
			}
		});
	}

	public View getTitleBarContainer() {
		return titleBarContainer;
	}

	public View getHome() {
		return home;
	}

	public View getMenu() {
		return menu;
	}

	/** The side menu button in the given colour (HomeFragment uses a member colour when logged in). */
	public void createSideMenuIcon(int color) {
		this.menu.setText(R.string.title_bar_menu_icon);
		this.menu.setTextColor(color);
	}

	/**
	 * INVISIBLE rather than GONE keeps the arrow's space in the layout, so the other views do not
	 * shift.
	 */
	public void setShowBack(boolean showBack) {
		this.home.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
	}

	/** Double title: hotel name above, screen title below; otherwise the single title. */
	public void setDoubleTitle(boolean doubleTitle) {
		this.title.setVisibility(doubleTitle ? View.GONE : View.VISIBLE);
		this.titleAbove.setVisibility(doubleTitle ? View.VISIBLE : View.GONE);
		this.titleBelow.setVisibility(doubleTitle ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String text) {
		this.title.setText(text);
	}

	public void setTitleAbove(String text) {
		this.titleAbove.setText(text);
	}

	public void setTitleBelow(String text) {
		this.titleBelow.setText(text);
	}

	/**
	 * Returns "" if no lower title has been set.
	 */
	public String getTitleBelow() {
		return this.titleBelow.getText().toString();
	}
}
