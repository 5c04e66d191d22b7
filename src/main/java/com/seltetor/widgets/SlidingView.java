/*
 * Builds the side navigation panel. The top area holds account entries: settings, login, register,
 * logout, switch account, member profile and change reservation, chosen by member and
 * reservation-lookup state. The scrolling area holds remotely loaded setting items, followed by
 * message center and notification entries. Every entry is a SettingItemView made by
 * getSettingItem, and its click listener routes by link target to login, registration, logout,
 * portal, settings or the hosting MainActivity's generic navigation. The constructor reads the
 * settings screen config before initFixedItems, because the flags it sets decide which fixed items
 * exist. Logout issues a request, reloads the screen config, and then rebuilds the panel in its
 * logged-out form.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.member.MemberRegisterFragment;
import com.seltetor.fragments.multi.MultiHomeFragment;
import com.seltetor.fragments.reservations.ReservationFragment;
import com.seltetor.fragments.welcome.HomeFragment;
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.managers.CacheManager;
import com.seltetor.managers.MessageManager;
import com.seltetor.models.CallResult;
import com.seltetor.models.MenuItem;
import com.seltetor.models.ScreenConfig;
import com.seltetor.models.SettingsScreenConfig;
import com.seltetor.sdk.AppComponentsAPI;
import com.seltetor.sdk.AppConfigAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be created with a MainActivity as its context, because init casts the context and keeps
 * that activity for all navigation.
 */
public class SlidingView extends LinearLayout {

    /**
     * Turns a tap on one entry into an action by comparing its link target with fixed route
     * strings in order. The stored member portal link is tested after logout and before settings,
     * and any target that matches nothing goes to the activity's generic navigate.
     */
    class SettingItemOnClickListener implements OnClickListener {

        private MenuItem menuItem;

        public SettingItemOnClickListener(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            SharePersistent sp = SharePersistent.getInstance();

            // The menu is closed before any branch runs, so every tap dismisses it, including
            // logout and the settings screen.
            mainActivity.hideSlidingMenu();
            if ("/member-login".equals(this.menuItem.getLinkTarget())) {
                mainActivity.hideSlidingMenu();
                mainActivity.startFragment(new LoginFragment(), "Login", this.menuItem, null, null);
            } else if ("/register-now".equals(this.menuItem.getLinkTarget())) {
                mainActivity.hideSlidingMenu();
                // A non-empty configured register URL opens the custom link page in register mode;
                // otherwise the built-in registration form opens with no menu item passed.
                if (SingleAppConfig.getInstance().getRegisterUrl() != null && SingleAppConfig.getInstance().getRegisterUrl().length() > 0) {
                    mainActivity.startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_REGISTER), "Custom-From Link", this.menuItem, null, null);
                } else {
                    mainActivity.startFragment(new MemberRegisterFragment(), "Member Register", null, null, null);
                }
            } else if ("/member-logout".equals(this.menuItem.getLinkTarget())) {
                logout();
            } else if (sp.get(mainActivity, "MEMBER_PORTAL_LINK").length() > 0 
            		&& this.menuItem.getLinkTarget().equals(sp.get(mainActivity, "MEMBER_PORTAL_LINK"))) {
            	// Reached only when a portal link has been stored and equals this item's target,
            	// so an empty stored link never matches.
            	goToMemberPortal();
            } else if ("/settings".equals(this.menuItem.getLinkTarget())) {
            	mainActivity.openSettingsScreenMenu();
            } else if ("/member-switch-account".equals(this.menuItem.getLinkTarget())) {
            	// Empties the stored last logged-in member reference, then runs the same logout as
            	// the /member-logout route.
            	sp.put(MainActivity.mainActivityInstance, "LAST_LOGGED_IN_MEMBER_REFERENCE", "");
            	logout();
            } else if ("/reservation-lookup-change".equals(this.menuItem.getLinkTarget())) {
            	Utils.clearReservationLookup(mainActivity);
            	// Reservation lookup data is cleared first, then a new item targeting
            	// /reservations is built, so the reservation screen receives that target instead
            	// of the change item's own target.
            	MenuItem item = new MenuItem();
		        item.setLinkTarget("/reservations");
            	mainActivity.startFragment(new ReservationFragment(), "Reservations", item, null, null);
            } else {
            	mainActivity.navigate(this.menuItem);
            }
        }
    }

    private MainActivity mainActivity;

    /**
     * Keys into fixedItems. CHANGE_RESERVATION_LABEL is also the visible label, and
     * switchReservationLookupLogout uses it to find that row again.
     */
    private static final String REGISTER = "Register";
    private static final String LOGIN = "Login";
    private static final String LOGOUT = "Logout";
    private static final String CHANGE_RESERVATION = "ChangeReservation";
    private static final String CHANGE_RESERVATION_LABEL = "Change Reservation";
    private static final String MESSAGE_CENTER = "Message Center";
    private static final String NOTIFICATION = "Notification";
    private static final String MEMBER_PORTAL_LINK = "Profile";
    private static final String SETTINGS = "Settings";
    private static final String SWITCH_ACCOUNT = "SwitchAccount";

    /**
     * localButtons holds the state-dependent account entries and is emptied by each login or
     * logout layout. buttons holds the remote setting items plus message center and notification.
     */
    private LinearLayout localButtons;
    private LinearLayout buttons;
    private ImageView poweredByGuestDesk;
    private LinearLayout aboutAppHolder;

    private ScrollView scrollView;

    /**
     * settingItems is replaced by each successful renderSettingItems response. fixedItems holds
     * the locally built entries, keyed by the constants above.
     */
    private List<MenuItem> settingItems;
    private Map<String, MenuItem> fixedItems;

    /**
     * All flags stay false when no settings screen config exists. In that case about-app is
     * hidden, and logout, push switch and switch account are not offered.
     */
    private boolean settingsScreenActive = false;
    private boolean hasPushMessageSwitch = false;
    private boolean hasAboutApp = false;
    private boolean hasLogout = false;
    private boolean hasSwitchAccount = false;

    public SlidingView(Context context) {
        super(context);
        
        SettingsScreenConfig settingsScreenConfig = SingleAppConfig.getInstance().getSettingsScreenConfig();
        if (settingsScreenConfig != null) {
        	
        	this.settingsScreenActive = settingsScreenConfig.isActive();
        	
	        // Each has* flag is true only if the settings screen is inactive or does not show that
	        // feature, so a feature appears either in this menu or on the settings screen. For
	        // example, active with the push switch shown gives false; inactive gives true whatever
	        // the show flag says.
	        this.hasPushMessageSwitch = this.settingsScreenActive == false || settingsScreenConfig.getShowPushMessageSwitch() == false;
	        this.hasAboutApp = this.settingsScreenActive == false || settingsScreenConfig.getShowAboutThisApp() == false;
	        this.hasLogout = this.settingsScreenActive == false || settingsScreenConfig.getShowLogout() == false;
	        // Switch account also requires biometric authentication, which is checked on the
	        // static activity instance rather than the passed context.
	        this.hasSwitchAccount = (this.settingsScreenActive == false || settingsScreenConfig.getShowSwitchAccount() == false) && Utils.hasBiometricAuthentication(MainActivity.mainActivityInstance);
        }

        // initFixedItems must run after the flags are set and before init, because the layouts
        // chosen in init look entries up in fixedItems.
        initFixedItems(context);
        init(context);
    }
    
    /**
     * Register, login, logout and switch entries exist only with member features. Change
     * reservation needs a hybrid app, and settings needs an active settings screen.
     */
    private void initFixedItems(Context context) {
    	this.fixedItems = new HashMap<String, MenuItem>();

        SingleAppConfig appConfig = SingleAppConfig.getInstance();
        SharePersistent sp = SharePersistent.getInstance();
        if (appConfig.getUseMemberFeatures()) {
        	fixedItems.put(REGISTER, new MenuItem(context.getString(R.string.setting_items_register_icon), context.getString(R.string.setting_items_register), "/register-now"));
        	fixedItems.put(LOGIN, new MenuItem(context.getString(R.string.setting_items_login_icon), context.getString(R.string.setting_items_login), "/member-login"));
        	fixedItems.put(LOGOUT, new MenuItem(context.getString(R.string.setting_items_logout_icon), context.getString(R.string.setting_items_logout), "/member-logout"));
        	if (this.hasSwitchAccount) fixedItems.put(SWITCH_ACCOUNT, new MenuItem("&#" + "xe2fc;", "Switch Member", "/member-switch-account"));
        }
        
        if (SingleAppConfig.getInstance().isHybridApp()) fixedItems.put(CHANGE_RESERVATION, new MenuItem("&#xe00e;", CHANGE_RESERVATION_LABEL, "/reservation-lookup-change"));
        
        // Message center and notification entries are always created; renderSettingItems decides
        // whether they are shown.
        fixedItems.put(MESSAGE_CENTER, new MenuItem(context.getString(R.string.message_center_icon), Utils.getMessageCenterLabel(), "/message-center"));
        fixedItems.put(NOTIFICATION, new MenuItem(context.getString(R.string.setting_items_notification_icon), context.getString(R.string.setting_items_notification), "/push-notifications"));
    	if (this.settingsScreenActive) fixedItems.put(SETTINGS, new MenuItem("&#" + "xe312;", "Settings", "/settings"));
    }

    private void init(Context context) {
    	this.mainActivity = (MainActivity) context;
        // Inflated with attachToRoot true, so the returned view is this layout itself and every
        // lookup below searches its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_sliding_menu, this, true);

        this.localButtons = (LinearLayout) view.findViewById(R.id.local_buttons);
        this.buttons = (LinearLayout) view.findViewById(R.id.buttons);
        LinearLayout homeButton = (LinearLayout) view.findViewById(R.id.home_button);
        
        TextView homeButtonIcon = (TextView) view.findViewById(R.id.home_button_icon_view);
        homeButtonIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("side_nav_icons"));
        
        this.aboutAppHolder = (LinearLayout) view.findViewById(R.id.about_app_holder);
        TextView codeInfo = (TextView) view.findViewById(R.id.setting_info_code_view);
        codeInfo.setTextColor(SingleAppConfig.getInstance().colorForKey("side_nav_icons"));
        Button aboutTheApp = (Button) view.findViewById(R.id.about_app);
        TextView version = (TextView) view.findViewById(R.id.app_version);
        this.poweredByGuestDesk = (ImageView) view.findViewById(R.id.side_nav_logo);
        
        View separator1 = view.findViewById(R.id.widget_sliding_menu_view_1);
        separator1.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("sliding_menu_separator"));
        
        View separator2 = view.findViewById(R.id.widget_sliding_menu_view_2);
        separator2.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("sliding_menu_separator"));
        
        RelativeLayout mainView = (RelativeLayout) view.findViewById(R.id.sliding_menu_layout);
        mainView.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("side_nav_background"));

        this.scrollView = (ScrollView) view.findViewById(R.id.sliding_menu_scrollView);

        // Picks the initial account area: the login layout for a logged-in member, otherwise the
        // logout layout without opening home.
        if (Utils.isMemberLogin(context)) {
            switchLogin();
        } else {
            logoutLayout(false);
        }

        // Toggle the reservation lookup menu item after a short delay
        Handler toggleLoginLogoutHandler = new Handler();
        // After 1500 ms, a hybrid app with a reservation lookup login gets the change reservation
        // entry appended after the account layout built above. Otherwise any existing change
        // reservation row is removed.
        toggleLoginLogoutHandler.postDelayed(() -> {
			if (SingleAppConfig.getInstance().isHybridApp() && Utils.isReservationLookupLogin(context)) {
				switchReservationLookupLogin();
			} else {
				switchReservationLookupLogout();
			}
		}, 1500);

        renderSettingItems();

        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.hideSlidingMenu();
                
                // The property value is lowercased and compared with "true". Multi-property apps
                // open MultiHomeFragment with the "multi" argument, and all others call clearTop.
                if (Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true")) {
                	((MainActivity)getContext()).startFragment(new MultiHomeFragment(), "Multi Home", null, null, "multi");
                } else {
                	mainActivity.clearTop();
                }
            }
        });

        if (SingleAppConfig.getInstance().getHideHomeFromSideMenu()) {
            homeButton.setVisibility(View.GONE);
        }

        // One listener shared by the code info text and the side nav logo; it opens an external
        // website.
        OnClickListener visitGuestdesk = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goToWebsite(getContext(), "http://www.seltetor.com");
            }
        };
        codeInfo.setOnClickListener(visitGuestdesk);
        aboutTheApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
		        // The cache is cleared before a new HomeFragment is started, so that screen loads
		        // without the earlier cached data.
		        CacheManager.clearCache(getContext());
                mainActivity.hideSlidingMenu();
            	mainActivity.startFragment(new HomeFragment(), "Home", null, null, null);
            }
        });
        version.setText(context.getString(R.string.app_version) + Utils.getAppVersionName(context));
        poweredByGuestDesk.setOnClickListener(visitGuestdesk);
        
        // With about-app off, both the about section and the logo are hidden;
        // checkScrollViewOverlap also returns 0 in that case.
        if (!this.hasAboutApp) {
        	this.aboutAppHolder.setVisibility(View.GONE);
        	this.poweredByGuestDesk.setVisibility(View.GONE);
        }
    }
    
    /**
     * Defaults to false, so the register entry stays hidden until setRegistrationDisplay(true) is
     * called.
     */
    private boolean displayRegistration;
    /**
     * Stores the flag and rebuilds the account area at once, choosing the layout from the current
     * member login state.
     */
    public void setRegistrationDisplay(boolean display) {
    	this.displayRegistration = display;
    	
    	if (Utils.isMemberLogin(mainActivity)) {
            switchLogin();
        } else {
        	logoutLayout(false);
        }
    }

    /**
     * Empties localButtons and refills it in this order: settings, member profile (only when a
     * portal link is stored), logout, switch account. The profile entry is rebuilt each time from
     * the stored link, replacing the earlier map entry.
     */
    private void loginLayout() {
        SharePersistent sp = SharePersistent.getInstance();
        SingleAppConfig appConfig = SingleAppConfig.getInstance();

        if (this.localButtons.getChildCount() > 0) {
            this.localButtons.removeAllViews();
        }
        
        addSettingsScreenItem();

        if (appConfig.getUseMemberFeatures()) {
            if (sp.get(getContext(), "MEMBER_PORTAL_LINK").length() > 0) {
            	fixedItems.put(MEMBER_PORTAL_LINK, new MenuItem("&#" + "xe312;", mainActivity.getString(R.string.setting_items_member_profile), sp.get(mainActivity, "MEMBER_PORTAL_LINK")));
                this.localButtons.addView(getSettingItem(fixedItems.get(MEMBER_PORTAL_LINK)));
            }
            if (this.hasLogout) {
            	localButtons.addView(getSettingItem(fixedItems.get(LOGOUT)));
            }
            if (this.hasSwitchAccount) {
            	localButtons.addView(getSettingItem(fixedItems.get(SWITCH_ACCOUNT)));
            }
        }
    }
    
    private void reservationLookupLoginLayout() {
    	// Appends without clearing, so the entry lands after whatever account layout is present.
    	this.localButtons.addView(getSettingItem(fixedItems.get(CHANGE_RESERVATION)));
    }

    /**
     * Empties localButtons and refills it with settings, then login, then register when
     * displayRegistration is set. With goHome true it also starts a new HomeFragment.
     */
    public void logoutLayout(boolean goHome) {
        SingleAppConfig appConfig = SingleAppConfig.getInstance();
        if (this.localButtons.getChildCount() > 0) {
            this.localButtons.removeAllViews();
        }

        addSettingsScreenItem();

        if (appConfig.getUseMemberFeatures()) {
        	this.localButtons.addView(getSettingItem(fixedItems.get(LOGIN)));
        	if (this.displayRegistration) {
        		this.localButtons.addView(getSettingItem(fixedItems.get(REGISTER)));
        	}
        }
        
        if (goHome) {
        	mainActivity.startFragment(new HomeFragment(), "Home", null, null, null);
        }
    }

    public void renderSettingItems() {
        // Requests setting items through the cache-enabled call. On success with a non-null list,
        // the buttons area is rebuilt from the items that pass Utils.filterItem, counting how many
        // were added.
        AppComponentsAPI api = new AppComponentsAPI(getContext());
        api.settingsItemsWithCache(true, new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                settingItems = result.getList();
                if (settingItems != null) {
                    if (buttons.getChildCount() > 0) {
                        buttons.removeAllViews();
                    }
					int itemsAmount = 0;
                    for (MenuItem item : settingItems) {
                        if (!Utils.filterItem(item, mainActivity)) {
                        	continue;
                        }
                        buttons.addView(getSettingItem(item));
                        itemsAmount++;
                    }

					// If the menu has more than 6 points, remove the ScrollView overlap of all sliding menu points
					if (itemsAmount > 6) {
						// Get all the points together in a viewValue
						View viewValue = scrollView.getChildAt(0);
						if (viewValue != null) {
							// Get buttons holder height
							int height = viewValue.getHeight();
							// Resizing happens only above six items and a content height over 600
							// pixels. The new height is height minus overlap minus 50; for
							// example, height 900 with overlap 400 gives 450.
							if (height > 600) {
								// Check for overlap
								int overlapError = checkScrollViewOverlap();
								// If there's an overlap, remove it from the buttons holder
								if (overlapError > 0) {
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height - overlapError - 50);
									scrollView.setLayoutParams(layoutParams);
								}
							}
						}
					}
                }
                // These two entries are appended even when the list is null, and after the size
                // check, so they are never counted in itemsAmount.
                if (!SingleAppConfig.getInstance().getHideMessageCenter()) {
                	buttons.addView(getSettingItem(fixedItems.get(MESSAGE_CENTER)));
                }
                if (hasPushMessageSwitch) {
                	buttons.addView(getSettingItem(fixedItems.get(NOTIFICATION)));
                }
            }
        });
    }

    /**
     * Shows the progress dialog after starting the logout request. The dialog is closed in
     * processMemberLogout on the success path; on a failed result it is closed and an error
     * prompt is shown.
     */
    public void logout() {
        // Once the call result reports success, the member data is cleared and the screen config
        // is reloaded. Both outcomes of that reload end in processMemberLogout, so the panel is
        // reset whenever logout succeeded.
        Utils.memberLogout(new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                CallResult callResult = result.getObj();
                if (callResult != null && callResult.isSuccess()) {
                    Utils.clearMember(getContext());
                    
					DefaultHttpCallback screenCallback = new DefaultHttpCallback() {
						@Override
						public void onSuccess(ModelResult result) {
							ScreenConfig screenConfig = result.getObj();
							if (screenConfig != null) {
								// The stored screen config is replaced only when a new one came
								// back.
								SingleAppConfig.getInstance().setScreenConfig(screenConfig);
							}
							processMemberLogout();
						}
						@Override
						public void onFailure(int statusCode, String message) {
							processMemberLogout();
						}
					};
                    new AppConfigAPI(MainActivity.mainActivityInstance).screenConfig(screenCallback);
                } else {
                    // Failure path: the dialog is closed here, and a failure prompt shows the
                    // server message when a call result exists.
                    Progresser.close();
                    Prompt.showDialog(getContext(), getContext().getString(R.string.prompt_failed), callResult != null ? callResult.getMessage() : null);
                }
            }
        }, getContext());
        Progresser.show(MainActivity.mainActivityInstance);
    }
    
    /**
     * Switches to the logged-out layout and opens home, calls setTabMenu(true), clears messages,
     * and closes the progress dialog only if it is still showing.
     */
    private void processMemberLogout() {
        switchLogout(true);
        mainActivity.clearMessages();
        if (Progresser.isProgressDialogShowing()) {
            Progresser.close();
        }
    }

    public void switchLogout(boolean goHome) {
        logoutLayout(goHome);
        mainActivity.setTabMenu(true);
    }

    public void switchLogin() {
        loginLayout();
    }

    public void switchReservationLookupLogin() {
    	reservationLookupLoginLayout();
    }
    
    public void switchReservationLookupLogout() {
        // The child count is read once before the loop. Each SettingItemView whose label equals
        // CHANGE_RESERVATION_LABEL, ignoring case, is removed by its current index.
        int count = localButtons.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = localButtons.getChildAt(i);
            if (view instanceof SettingItemView) {
            	SettingItemView item = (SettingItemView) view;
                if (item.label != null && item.label.getText() != null && item.label.getText().toString().equalsIgnoreCase(CHANGE_RESERVATION_LABEL)) {
                	localButtons.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Builds a row for one menu item: the /push-notifications target gets a NotificationSwitch,
     * and every other target a plain SettingItemView.
     */
    private SettingItemView getSettingItem(MenuItem menuItem) {
        SettingItemView item;
        if ("/push-notifications".equals(menuItem.getLinkTarget())) {
            item = new NotificationSwitch(getContext());
        } else {
            item = new SettingItemView(getContext());
        }

        // The icon string is parsed as HTML, so character entity codes become the characters they
        // reference.
        item.setIcon(Html.fromHtml(menuItem.getIcon()));

        item.setLabel(menuItem.getLabel());

        item.setOnClickListener(new SettingItemOnClickListener(menuItem));

        // Display message alert icon
        if ("/message-center".equals(menuItem.getLinkTarget())
                && MessageManager.getManager().getMessages() != null
                && MessageManager.getManager().getMessages().size() > 0) {
            // The message center row shows the alert marker as soon as one unread message is found
            // and returns early. With no messages, or all of them read, the marker stays off.
            for (int i = 0; i < MessageManager.getManager().getMessages().size(); i++) {
                if (!MessageManager.getManager().getMessages().get(i).getIsRead()) {
                    item.setDisplayAlert(true);
                    return item;
                }
            }
        }

        return item;
    }

    private void goToMemberPortal() {
    	// Looks up the fragment tagged "Home" and passes the member portal navigation to it.
    	HomeFragment fragment = (HomeFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("Home");
        fragment.goToMemberPortal();
    }

	// Params that hold the amount of overlap (calculated and stored for later use)
	private int checkScrollViewOverlap() {
		// Returns the pixel amount used to shrink the scroll view: 0 when about-app is hidden,
		// otherwise a saved positive value, otherwise a freshly measured result.
		int error = 0;
		if (!this.hasAboutApp) return 0;

		// A saved value above 0 is reused, so measurement repeats only until an overlap has been
		// found and saved.
		if (Utils.getSharePersistentInt(mainActivity, "SLIDING_SCROLL_VIEW_OVERLAP") > 0) {
			error = Utils.getSharePersistentInt(mainActivity, "SLIDING_SCROLL_VIEW_OVERLAP");
		} else {
            // Get menu point positions
			int[] location1 = new int[2];
			int[] location2 = new int[2];
			// Screen positions plus measured sizes form rectangles for the logo and the buttons
			// holder; intersect reports whether they share any area.
			this.poweredByGuestDesk.getLocationOnScreen(location1);
			this.buttons.getLocationOnScreen(location2);
            
            // Intersect menu points locations to check if there's an overlap
			final Rect itemRect1 = new Rect(location1[0], location1[1], location1[0] + this.poweredByGuestDesk.getMeasuredWidth(), location1[1] + this.poweredByGuestDesk.getMeasuredHeight());
			final Rect itemRect2 = new Rect(location2[0], location2[1], location2[0] + this.buttons.getMeasuredWidth(), location2[1] + this.buttons.getMeasuredHeight());
			// And cache this value for later use
			boolean hasItemsOverlap = itemRect1.intersect(itemRect2);
			if (hasItemsOverlap) {
				// The stored amount is a fixed 200 dp converted by display density, not the size
				// of the intersection. For example, density 2.0 gives 400 pixels, which is saved
				// for later calls.
				error = (int) (MainActivity.mainActivityInstance.getResources().getDisplayMetrics().density * 200.0F);
				Utils.saveSlidingScrollViewOverlap(MainActivity.mainActivityInstance, error);
			}
		}
        // Stays 0 when nothing intersects, and nothing is saved, so the next call measures again.
        return error;
    }
	
	private void addSettingsScreenItem() {
		// Both account layouts call this first, so the settings entry always heads localButtons
		// when it is active.
		if (this.settingsScreenActive) {
            this.localButtons.addView(getSettingItem(fixedItems.get(SETTINGS)));
        }
	}
}
