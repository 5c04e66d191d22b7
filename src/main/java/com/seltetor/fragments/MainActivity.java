/*
 * Hosts every screen of the app as fragments in one container and routes all navigation into them,
 * for both the single-property and the multi-property build, chosen by the
 * IsMultiPropertyMobileApp property. onCreate checks connectivity, then PopulateMultiApp or
 * ConfigureSingleApp loads remote configuration asynchronously; the layout, title bar, sliding
 * menus and first fragment exist only after that callback, so most UI members assume it has run.
 * Deep links and universal links enter through onNewIntent, toScreen, toScreenMulti and
 * handleUniversalLink, which turn a link string into a fragment or a menu item for navigate, the
 * central dispatcher. Permission results, location from Google Play services, member logout,
 * sharing and digital key checks are handled here too, and the static mainActivityInstance lets
 * asynchronous callbacks reach the activity.
 */
package com.seltetor.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.seltetor.R;
import com.seltetor.config.AppConfig;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.book.CustomPageContentFragment;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.concierge.ConciergeFragment;
import com.seltetor.fragments.concierge.TracNCareFragment;
import com.seltetor.fragments.digitalKey.DigitalKeyAddFragment;
import com.seltetor.fragments.digitalKey.DigitalKeyEmailLookupFragment;
import com.seltetor.fragments.digitalKey.DigitalKeyRequestAccessFragment;
import com.seltetor.fragments.explore.ExploreAreaFragment;
import com.seltetor.fragments.explore.ExploreAttractionsFragment;
import com.seltetor.fragments.explore.ExploreDiningFragment;
import com.seltetor.fragments.explore.ExploreDiscountsFragment;
import com.seltetor.fragments.explore.ExploreEventsFragment;
import com.seltetor.fragments.explore.ExploreEventsFragmentV2;
import com.seltetor.fragments.explore.ExploreLocalInfoFragment;
import com.seltetor.fragments.explore.ExploreRssFeedFragment;
import com.seltetor.fragments.explore.ExploreShoppingFragment;
import com.seltetor.fragments.explore.ExploreTransportFragment;
import com.seltetor.fragments.member.MemberCardFragment;
import com.seltetor.fragments.multi.MultiHomeFragment;
import com.seltetor.fragments.multi.MultiWebViewFragment;
import com.seltetor.fragments.plan.ItineraryBuilderFirstTimeFragment;
import com.seltetor.fragments.plan.ItineraryBuilderFragment;
import com.seltetor.fragments.plan.PackingListFragment;
import com.seltetor.fragments.plan.PlanFragment;
import com.seltetor.fragments.property.ContactPropertyFragment;
import com.seltetor.fragments.property.PropertyAccomodationFragment;
import com.seltetor.fragments.property.PropertyAmenitiesFragment;
import com.seltetor.fragments.property.PropertyDetailFragment;
import com.seltetor.fragments.property.PropertyFragment;
import com.seltetor.fragments.property.PropertyOfferFragment;
import com.seltetor.fragments.reservations.ReservationFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.fragments.utility.DeviceInfoFragment;
import com.seltetor.fragments.utility.LocationRequestFragment;
import com.seltetor.fragments.welcome.HomeFragment;
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.fragments.welcome.MessageFragment;
import com.seltetor.fragments.welcome.WelcomeFragment;
import com.seltetor.google.gcm.GcmManager;
import com.seltetor.google.map.MapManager;
import com.seltetor.listeners.MainViewInitListener;
import com.seltetor.listeners.MultiTapListener;
import com.seltetor.listeners.OnCallListener;
import com.seltetor.managers.DigitalKeys.DigitalKeysService;
import com.seltetor.managers.DigitalKeys.Dormakaba.DormakabaDigitalKeysManager;
import com.seltetor.managers.Geofence.GeofenceManager;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.managers.MessageManager;
import com.seltetor.managers.NetworkManager;
import com.seltetor.models.CallResult;
import com.seltetor.models.DeviceToken;
import com.seltetor.models.ExternalPageLink;
import com.seltetor.models.FragmentDisableNavigation;
import com.seltetor.models.Geofence.GeofenceAnalyticsEvent;
import com.seltetor.models.Geofence.GeofenceLocationPermissionLevel;
import com.seltetor.models.MarkerInfo;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.MenuItem;
import com.seltetor.models.MessageResult;
import com.seltetor.models.PropertyBasicInfo;
import com.seltetor.models.PropertyData;
import com.seltetor.models.ReservationDetail;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.models.Screen;
import com.seltetor.models.ScreenConfig;
import com.seltetor.models.ShareData;
import com.seltetor.models.ShouldPerformDelayedTransition;
import com.seltetor.models.WebViewModel;
import com.seltetor.sdk.AppComponentsAPI;
import com.seltetor.sdk.AppConfigAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.DeviceTokenAPI;
import com.seltetor.sdk.GeofenceAPI;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.NotificationAPI;
import com.seltetor.sdk.PropertyAPI;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.sdk.ShareAPI;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.GlobalUtils;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.SettingsScreenView;
import com.seltetor.widgets.SlidingView;
import com.seltetor.widgets.TabMenu;
import com.seltetor.widgets.TitleBar;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements the GoogleApiClient callbacks so that onConnected can trigger saveLocation; the
 * client is built in onCreate, connected in onResume and disconnected in onPause.
 */
public class MainActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Back stack entry name of the first single-app screen; clearTop() pops back to the entry with
	 * this name and leaves it on top.
	 */
	public static final String START_FRAGMENT_NAME = "START";
	/**
	 * Request codes 0 to 5 must stay distinct, because onRequestPermissionsResult picks its branch
	 * by the code alone. The two GEOFENCE codes are public, so requests made outside this class
	 * with them still reach the matching branch here.
	 */
	private static final int PERMISSION_ACCESS_FINE_LOCATION = 0;
	private static final int MAP_PERMISSION_ACCESS_FINE_LOCATION = 1;
	private static final int PERMISSION_POST_NOTIFICATIONS = 2;
	private static final int PERMISSION_BLUETOOTH = 3;
	public static final int GEOFENCE_PERMISSION_FINE_LOCATION = 4;
	public static final int GEOFENCE_PERMISSION_BACKGROUND_LOCATION = 5;
	/**
	 * Keys into this activity's getPreferences store; showRequestLocationDialog and
	 * requestNotificationsPermission read them so they stop asking after a denial.
	 */
	public static final String LOCATION_PERMISSIONS_DENIED = "LOCATION_PERMISSIONS_DENIED";
	public static final String BACKGROUND_LOCATION_PERMISSIONS_DENIED = "BACKGROUND_LOCATION_PERMISSIONS_DENIED";
	public static final String NOTIFICATION_PERMISSIONS_DENIED = "NOTIFICATION_PERMISSIONS_DENIED";

	private NetworkManager network;
	private MapManager mapManager;
	/**
	 * Markers kept by showMap, so the map can still be set up with them when the location
	 * permission result arrives later.
	 */
	private List<MarkerInfo> markers;

	private HorizontalScrollView animatedBackgroundScrollView;
	private TitleBar titleBar;
	private TabMenu tabMenu;
	private LinearLayout tabMenuSeparator;
	private TextView menu;
	private SlidingMenu slidingMenu;
	private SlidingMenu slidingSettingsScreenMenu;

	private SlidingView slidingView;
	private SettingsScreenView settingsScreenView;
	private PropertyBasicInfo property;
	private PropertyData propertyData;
	/**
	 * Set true at the end of initView, once the title bar, tab menu and menu button have been
	 * looked up; callers can check it before touching those views, or register a
	 * MainViewInitListener to be told.
	 */
	public boolean mainViewInit = false;

	public String getTitleBarText() {
		return titleBar.getTitleBelow();
	}

	/**
	 * startFragment clears this on every call and sets it again only when it used a menu label as
	 * the title.
	 */
	private boolean titleBarWasSet;
	public boolean getTitleBarWasSet(){
		return titleBarWasSet;
	}
	public void setTitleBarWasSet(boolean value){
		titleBarWasSet = value;
	}
	public TitleBar getTitleBar() {
		return titleBar;
	}

	public HorizontalScrollView getAnimatedBackgroundScrollView() {
		return animatedBackgroundScrollView;
	}

	public LinearLayout getTabMenuSeparator() {
		return tabMenuSeparator;
	}
	
	public TabMenu getTabMenu() {
		return tabMenu;
	}
	
	public SlidingView getSlidingView() {
		return slidingView;
	}

	private FrameLayout mainFrameLayout;
	private GcmManager gcmManager;
	/**
	 * Goes false at the start of ConfigureSingleApp and true in its config callback; the
	 * universal-link poller in handleUniversalLink waits on it before navigating.
	 */
	private boolean singleAppLoaded = false;

	public FirebaseAnalytics mFirebaseAnalytics;

	private ExternalPageLink externalPageLink;

	private GoogleApiClient googleApiClient;

	private Location location;
	
	/**
	 * Null until the basic property request in getProperty succeeds.
	 */
	public PropertyBasicInfo getPropery() {
		return property;
	}
	
	private MainViewInitListener mainViewInitListener;
	
	/**
	 * Set in onCreate, so it always points at the MainActivity created last; asynchronous
	 * callbacks and helpers reach the activity through it.
	 */
	public static MainActivity mainActivityInstance;

	public void setMainViewInitListener(MainViewInitListener mainViewInitListener) {
		this.mainViewInitListener = mainViewInitListener;
	}

	private boolean onLoadPromptDisplayed;
	
	public boolean getOnLoadPromptDisplayed() {
		return onLoadPromptDisplayed;
	}

	public void setOnLoadPromptDisplayed(boolean onLoadPromptDisplayed) {
		this.onLoadPromptDisplayed = onLoadPromptDisplayed;
	}
	
	/**
	 * Set true by handleUniversalLink once an intent is recognised as a universal link; nothing in
	 * this class sets it back.
	 */
	private boolean skipLoginPrompt = false;
	public boolean getSkipLoginPrompt() {
		return skipLoginPrompt;
	}

	public void setSkipLoginPrompt(boolean skipLoginPrompt) {
		this.skipLoginPrompt = skipLoginPrompt;
	}

	/**
	 * Makes sure a device token is stored before the GcmManager is created. When DEVICE_TOKEN is
	 * empty it requests one and goes on only in the success callback with a non-null token;
	 * otherwise it goes on at once. loadKeys schedules ConfigureDigitalKeys on a Timer thread one
	 * second later, and fromMulti shows the survey. Both branches repeat the same steps, so the
	 * stored-token path never waits on the network.
	 */
	public void initToken(final boolean loadKeys, final boolean fromMulti) {
		if (StringUtils.isEmpty(Utils.getSharePersistent(MainActivity.this, "DEVICE_TOKEN")))
		{
			new DeviceTokenAPI(this).deviceToken(new DefaultHttpCallback(){
				public void onSuccess(final ModelResult result) {
					final DeviceToken deviceToken = result.getObj();
					if (deviceToken != null) {
						// Stored under DEVICE_TOKEN, so the next launch takes the else branch and
						// makes no request.
						Utils.saveSharePersistent(MainActivity.mainActivityInstance, "DEVICE_TOKEN", deviceToken.getDeviceToken());
						gcmManager = new GcmManager();
						if (loadKeys) {
							Timer t = new Timer();
							t.schedule(new TimerTask() {
								public void run() {
									// The Timer runs this on its own background thread, which has
									// no Looper; preparing one lets ConfigureDigitalKeys create
									// Handlers there. Quitting the looper and cancelling the Timer
									// afterwards release both, so the thread ends after this
									// single run.
									if (Looper.myLooper() == null)
										Looper.prepare();

									ConfigureDigitalKeys();

									if (Looper.myLooper() != null)
										Looper.myLooper().quit();
									t.cancel();
								}
							}, 1000L);
						}
						// coming from the multi-property app, show the survey
						if (fromMulti) Utils.showSurvey(0,"");
					}
				}
			}, null, null);
		} else {
			gcmManager = new GcmManager();
			if (loadKeys) {
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						// Same one-shot background run as in the token callback above.
						if (Looper.myLooper() == null)
							Looper.prepare();

						ConfigureDigitalKeys();

						if (Looper.myLooper() != null)
							Looper.myLooper().quit();
						t.cancel();
					}
				}, 1000L);
			}
			// coming from the multi-property app, show the survey
			if (fromMulti) Utils.showSurvey(0,"");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first, so anything started below that goes through mainActivityInstance already
		// sees this activity.
		mainActivityInstance = this;
		// ImageLoader is a process-wide singleton, so it is initialised only once, even when the
		// activity is recreated.
		if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// Initialize Firebase Analytics
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		
		// Loads MessageManager's data early; navigate's /message-center case later reads its
		// messages.
		MessageManager.getManager().loadData(this);
		
		// Initialize mapManager
		mapManager = new MapManager(this);	
		
		// Placeholder so that getCurrentLocation never returns null before saveLocation gets the
		// first fix.
		location = new Location("");
		
		// Built here but connected only in onResume, so onConnected refreshes the location each
		// time the activity returns to the foreground.
		googleApiClient =
	    	new GoogleApiClient.Builder(this)
	        	.addConnectionCallbacks(this)
	        	.addOnConnectionFailedListener(this)
	        	.addApi(LocationServices.API)
	    	.build();

		// With no active network, a dialog is shown whose button opens the home screen. Neither
		// configuration path runs, so no layout is set.
		boolean internetAvailable = isInternetAvailable(mainActivityInstance);
		if (!internetAvailable) {
			new AlertDialog.Builder(mainActivityInstance, android.R.style.Theme_Material_Dialog_Alert)
					.setTitle("No Internet connection")
					.setMessage(Html.fromHtml("To use this app, you must have a network connection"))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		} else {
			// The build flag is a string property compared without case; any value other than true
			// selects the single-property path.
			if (Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true")) {
				PopulateMultiApp();
			} else {
				ConfigureSingleApp(null, false);
			}
		}
	}

	/**
	 * Returns true when the intent is an ACTION_VIEW http link containing universal-link and its
	 * url query value was acted on. Reservation and digital key links become an internal screen
	 * path, optionally saving lookup data and switching property. Other links go to
	 * universalLinkRedirect, after a hidden WebView resolves them when they use a known short-link
	 * host. The uni-link-processed extra is set before any test, even when false is returned, so a
	 * later toScreen call with the same Intent object returns at once.
	 */
	public boolean handleUniversalLink(Intent intent) {
		boolean isMulti = Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true");
		intent.putExtra("uni-link-processed", true);
		String action = intent.getAction();
		Uri data = intent.getData();
		if (Intent.ACTION_VIEW.equals(action)) {
			if (data != null) {
				String url = data.toString();
				if (url.startsWith("http") && url.contains("universal-link")) {
					setSkipLoginPrompt(true);
					String link = data.getQueryParameter("url");
					// The wrapped url picks the target: one containing dynamic-reservation-lookup
					// maps to /reservations, and one containing dynamic-digital-key maps to
					// /digitalKey.
					if (link != null && (link.indexOf("dynamic-reservation-lookup") > -1 || link.indexOf("dynamic-digital-key") > -1)) {
						Uri linkUri = Uri.parse(link);
						String lastName = linkUri.getQueryParameter("lastName");
						String confirmationNumber = linkUri.getQueryParameter("confirmationNumber");
						String destination = linkUri.getQueryParameter("singlePropertyName");
						String screenLink = "";
						Intent targetIntent = new Intent();
						if (link.indexOf("dynamic-reservation-lookup") > -1) {
							screenLink = "/reservations";
						} else {
							screenLink = "/digitalKey";
						}

						targetIntent.putExtra("link", screenLink);

						// The lookup is saved only when both lastName and confirmationNumber are
						// present; a link with just one of them opens the screen without changing
						// the stored lookup.
						if (!StringUtils.isEmpty(confirmationNumber) && !StringUtils.isEmpty(lastName)) {
							ReservationLookupData savedLookupData = new ReservationLookupData();
							savedLookupData.setLastName(lastName);
							savedLookupData.setConfirmationNumber(confirmationNumber);
							Utils.saveReservationLookup(MainActivity.mainActivityInstance, savedLookupData);
						}

						// In the multi-property app, a singlePropertyName first switches to that
						// property, which loads asynchronously. linkToLoad is written to both the
						// shared persistent store and this activity's preferences, because
						// toScreen reads the former first and falls back to the latter.
						if (isMulti && !StringUtils.isEmpty(destination)) {
							Utils.saveSharePersistent(MainActivity.mainActivityInstance, "linkToLoad", screenLink);

							SharedPreferences.Editor editor = mainActivityInstance.getPreferences(Context.MODE_PRIVATE).edit();
							editor.putBoolean("MultiSkipExistingLookupCheck",true);
							editor.putString("linkToLoad", screenLink);
							editor.commit();

							ConfigureSingleApp(destination, false);
							// Polls once a second on a background thread until
							// ConfigureSingleApp's callback sets singleAppLoaded, then shuts down
							// and runs toScreen on the UI thread. It also shuts down if the
							// activity is destroyed first.
							final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
							executorService.scheduleAtFixedRate(() -> {
								if (isDestroyed()) executorService.shutdown();
								if (singleAppLoaded) {
									executorService.shutdown();
									runOnUiThread(() -> toScreen(targetIntent));
								}
							}, 0,1, TimeUnit.SECONDS);
						} else {
                            // In the single app, before its configuration has loaded, the path is
                            // also parked in linkToLoad, so the toScreen call in
                            // ConfigureSingleApp's callback picks it up.
                            if (!isMulti && !singleAppLoaded) {
                                SharedPreferences.Editor editor = mainActivityInstance.getPreferences(Context.MODE_PRIVATE).edit();
                                editor.putString("linkToLoad", screenLink);
                                editor.commit();
                            }
                            toScreen(targetIntent);
						}
						return true;
					} else {
						// These short-link hosts are matched by substring anywhere in the url, not
						// by comparing hosts.
						List<String> shorteners = Arrays.asList("bit.ly", "tinyurl.com", "t2m.io",
								"rebrand.ly", "blink.io", "is.gd", "ow.ly", "shst.io", "adf.ly", "goo.gl");

						if (link != null && !link.isEmpty()) {
							boolean isShortener = false;
							for (String s : shorteners) {
								if (link.contains(s)) {
									isShortener = true;
									break;
								}
							}

							if (isShortener) {
								try {
									// The off-screen WebView follows the redirects itself, because
									// shouldOverrideUrlLoading returns false; onPageFinished then
									// reports the final URL, and that URL is what gets routed.
									WebView webView = new WebView(this);

									webView.setWebViewClient(new WebViewClient() {
										@Override
										public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
											return false;
										}
										@Override
										public void onPageFinished(WebView view, String finalUrl) {
											super.onPageFinished(view, finalUrl);
											runOnUiThread(() -> {
												// The shortened URL has been redirected to finalUrl
													universalLinkRedirect(data, finalUrl);
											});
										}
									});

									webView.loadUrl(link);

								}
								catch (Exception ex)
								{

								}
								// Returns true as soon as loading starts; the redirect happens
								// later, from onPageFinished.
								return true;
							} else {
								universalLinkRedirect(data, link);
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sends a resolved target through toScreen as the link extra. gated comes from the outer
	 * universal link's own gated query value, so gated=true in any case makes toScreen open an
	 * http target as gated custom content instead of passing it to Utils.goToWebsite.
	 */
	public void universalLinkRedirect(Uri data, String link) {
		String gatedLink = data.getQueryParameter("gated");
		boolean gated = gatedLink != null && gatedLink.equalsIgnoreCase("true");
		Intent targetIntent = new Intent();
		targetIntent.putExtra("link", link);
		targetIntent.putExtra("gatedLink", gated);
		toScreen(targetIntent);
	}
		
	/**
	 * Sets the multi-property layout, marks the user as welcomed, then loads the multi-app
	 * configuration. Its callback registers the device token without digital keys, runs the
	 * forced-update check for the multi build, routes a universal link found in the launch intent,
	 * and finally starts MultiHomeFragment. The multi back stack name makes startFragment and
	 * popBackStack hide the title bar and tab menu for it.
	 */
	private void PopulateMultiApp() {
		setContentView(R.layout.main_multi);
		Utils.saveSharePersistentBoolean(this,"welcomed",true);
		
		MultiAppConfig.getInstance().populateMultiAppConfig(this, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				initToken(false, true);
				Utils.shouldForceUpdate(true);
				if (getIntent() != null && getIntent().getDataString() != null && getIntent().getDataString().contains("universal-link")) {
					toScreenMulti(getIntent());
				}
				// Started after toScreenMulti, so a property switch or saved link from the launch
				// intent is already under way when the home screen appears.
				startFragment(new MultiHomeFragment(), "Multi Home", null, null, "multi");

				return true;
			}
		});
	}

	/**
	 * Loads one property's configuration, first switching the client name to mobileAppKey when one
	 * is given, and builds the single-property UI in the callback. gotoBookingEngine skips the
	 * normal layout and opens the room booking link in a MultiWebViewFragment. Otherwise the order
	 * matters: setContentView, the sliding menus and initView come first so titleBar and tabMenu
	 * exist for startFragment, the start fragment is pushed under START before toScreen so a
	 * deep-linked screen lands on top of it, and getProperty runs last.
	 */
	public void ConfigureSingleApp(String mobileAppKey, final boolean gotoBookingEngine) {
		// Reset so that the universal-link poller waits for this load and not a previous one.
		singleAppLoaded = false;
		if (mobileAppKey != null) AppConfig.getInstance().setClientName(mobileAppKey);
		SingleAppConfig.getInstance().populateSingleAppConfig(MainActivity.this, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				singleAppLoaded = true;
				initToken(true, false);
				// The false argument runs the forced-update check for the single-property build.
				Utils.shouldForceUpdate(false);

				//If gotoBookingEngine then go directly to the Booking Engine
				if (gotoBookingEngine) {
					final Bundle args = new Bundle();
					args.putString("title", "Booking");
					args.putString("link", SingleAppConfig.getInstance().getRoomEngineLink());
					args.putInt("type",0);
					startFragment(new MultiWebViewFragment(), "Multi Home", null, args, null);
				} else {

					// regular usage

					setContentView(R.layout.main);
					initSlidingMenu();
					initView();
					network = new NetworkManager(MainActivity.this);
					network.startMonitor();

					// Hybrid apps never show the welcome screen.
					if (SingleAppConfig.getInstance().isHybridApp())
						Utils.saveSharePersistentBoolean(MainActivity.this, "welcomed", true);

					// The welcome fragment is shown once; the flag is saved right after, so later
					// launches go straight to HomeFragment.
					if (!Utils.getSharePersistentBoolean(MainActivity.this, "welcomed")) {
						startFragment(new WelcomeFragment(), "Welcome", null, null, START_FRAGMENT_NAME);
						Utils.saveSharePersistentBoolean(MainActivity.this, "welcomed", true);
					} else {
						startFragment(new HomeFragment(), "Home", null, null, START_FRAGMENT_NAME);
					}

					// Routes any deep link in the launch intent once the start screen has been
					// pushed.
					toScreen(getIntent());
					getProperty();
				}
				return true;
			}
		});
	}

	/**
	 * Back is handled here in full. A hybrid-app fragment whose menu item prevents closing
	 * consumes it; a single remaining back stack entry goes to GlobalUtils.exitBy2Click; anything
	 * else goes to popBackStack. For example, with Home plus one pushed screen (count 2), back
	 * pops to Home, and with only Home (count 1), the exit helper runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SingleAppConfig.getInstance().isHybridApp()) {
				Fragment activeFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
				if (activeFragment instanceof FragmentDisableNavigation) {
					FragmentDisableNavigation fragment = (FragmentDisableNavigation) activeFragment;
					if (fragment.getItem() != null && fragment.getItem().getPreventClose()) {
						return true;
					}
				}
			}
			if(getSupportFragmentManager().getBackStackEntryCount()==1) {
				GlobalUtils.exitBy2Click(this);
			} else {
				popBackStack();
			}
			
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// network is created only on ConfigureSingleApp's normal path, so it can be null here.
		if (network != null) network.stopMonitor();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with connect in onResume.
		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
		saveLastVisitedFragment();
		// Paired with the registration in onResume. Since onResume always runs before onPause, the
		// receiver is registered whenever this runs, which unregisterReceiver requires.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		googleApiClient.connect();

		IntentFilter keysConfigFilter = new IntentFilter();

		keysConfigFilter.addAction("configureKeys");
		// A fresh receiver is created and registered on each resume, for the configureKeys action
		// only.
		receiver = new DigitalKeysConfigBroadcastReceiver();
		ContextCompat.registerReceiver(this, receiver, keysConfigFilter, ContextCompat.RECEIVER_EXPORTED);

		// Checked on every resume, so an expired member session is logged out when the user comes
		// back to the app.
		checkMemberLoginExpiration();
	}

	private DigitalKeysConfigBroadcastReceiver receiver;

    private class DigitalKeysConfigBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

	/**
	 * Refreshes the screen configuration after logout, then finishes with processMemberLogout
	 * whether the request succeeds or fails, so the UI always switches to the logged-out state. A
	 * null result keeps the old configuration.
	 */
	public void getScreenConfig(final MenuItem item) {
		DefaultHttpCallback callback = new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				ScreenConfig screenConfig = result.getObj();
				if (screenConfig != null) {
					SingleAppConfig.getInstance().setScreenConfig(screenConfig);
				}
				processMemberLogout(item);
			}

			@Override
			public void onFailure(int statusCode, String content) {
				processMemberLogout(item);
			}
		};
		new AppConfigAPI(mainActivityInstance).screenConfig(callback);
	}

	/**
	 * Logs the member out when the stored token expiration is at or before the current time. Now
	 * is formatted as a UTC string in the same pattern as the stored expiration, and DateUtils
	 * parses both strings the same way, so compareTo compares like with like. For example, an
	 * expiration equal to now gives 0 and logs out. A missing or empty expiration never expires,
	 * and any exception leaves the session as it is.
	 */
	private void checkMemberLoginExpiration() {
		try {
			if (Utils.isMemberLogin(this)) {
				MemberInfo member = Utils.getMember(this);
				if (member.getMemberAuthTokenExpiration() != null && member.getMemberAuthTokenExpiration().length() > 0) {
					Date now = new Date();
					SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					TimeZone timeZone = TimeZone.getTimeZone("UTC");
					timeFormatter.setTimeZone(timeZone);
					String fromDate = timeFormatter.format(now);
					Date from = DateUtils.getDateFromString(fromDate, "yyyy-MM-dd'T'HH:mm:ss");
					Date expire = DateUtils.getDateFromString(member.getMemberAuthTokenExpiration(), "yyyy-MM-dd'T'HH:mm:ss");
					int res = expire.compareTo(from);
					if (res <= 0) {
						memberLogout(null);
					}
				}
			}
		}
		catch (Exception ex) {

		}
	}

	/**
	 * Calls the logout API with the stored token. Only a successful CallResult clears the local
	 * member and goes on through getScreenConfig to processMemberLogout with item; a failed result
	 * shows its message and keeps the member logged in locally.
	 */
	public void memberLogout(final MenuItem item) {
		final MembersAPI api = new MembersAPI(this);
		final MainActivity mainThis = this;
		final DefaultHttpCallback callback = new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				CallResult memberResponse = result.getObj();
				if (memberResponse != null && memberResponse.isSuccess()) {
					Utils.clearMember(mainThis);
					getScreenConfig(item);
				} else {
					Prompt.showDialog(mainThis, getString(R.string.prompt_failed), memberResponse != null ? memberResponse.getMessage() : null);
				}
			}
		};
		api.logout(Utils.getToken(this), callback);
	}

	/**
	 * Switches the menus to the logged-out layout, then goes to item if one is given. Without an
	 * item, it opens HomeFragment only when there is no settings screen. The tab menu is rebuilt
	 * last, with isOnWelcome true.
	 */
	private void processMemberLogout(MenuItem item) {
		clearMessages();		
		logoutLayout(true);
		if (Utils.hasSettingsScreen()) {
			settingsScreenView.logoutLayout(true);
			if (item != null) {
				navigate(item);
			}
		} else {
			if (item != null) {
				navigate(item);
			} else {
				startFragment(new HomeFragment(), "Home", null, null, null);
			}
		}
		setTabMenu(true);		
	}	
	
	/**
	 * Reads and clears the name saved by saveLastVisitedFragment; only DigitalKeySuccessFragment
	 * leads anywhere, back to /digitalKey. Clearing before navigating means each saved value
	 * redirects at most once.
	 */
	public void redirectToLastVisitedFragment() {
		String lastVisitedFragment = Utils.getSharePersistent(MainActivity.this, "LAST_VISITED_FRAGMENT");
		if (lastVisitedFragment != null && lastVisitedFragment.length() > 0) {
			Utils.saveSharePersistent(MainActivity.this, "LAST_VISITED_FRAGMENT", "");
			if (lastVisitedFragment.equals("DigitalKeySuccessFragment")) {
				MenuItem menuItem = new MenuItem();
				menuItem.setLinkTarget("/digitalKey");
				navigate(menuItem);
			}
		}
	}
	
	/**
	 * Replaces the container content without adding a back stack entry, so this change cannot be
	 * popped on its own.
	 */
	public void startFragmentWithoutAddToStack(Fragment fragment, String tag, final MenuItem menuItem) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}
	
	// name is the back stack entry name, used by clearTop to pop back to it
	public void startFragment(Fragment fragment, String tag, final MenuItem menuItem, Bundle args, String name) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (args != null) {
			fragment.setArguments(args);
		}
		// The menu label becomes the title only when it is 1 to 20 characters long. For example, a
		// 14-character label is shown and titleBarWasSet becomes true, while a 25-character label
		// leaves the title as it was and the flag false.
		setTitleBarWasSet(false);
		if (menuItem != null && menuItem.getLabel() != null && menuItem.getLabel().length() > 0 && menuItem.getLabel().length() <= 20) {
			setTitleBar(true, true, menuItem.getLabel(), SingleAppConfig.getInstance().getHotelName(), fragment.getClass().getSimpleName(), null);
			setTitleBarWasSet(true);
		}
		// The multi back stack name marks multi-property screens, which show neither title bar nor
		// tab menu.
		if (titleBar != null && name != null && name.equals("multi")) {
			titleBar.setVisibility(View.GONE);
		}
		if (tabMenu != null && name != null && name.equals("multi")) {
			tabMenu.setVisibility(View.GONE);
		}
		try {
			// The custom content fragment made in navigate is added hidden over the current
			// screen, with a loading dialog and no back stack entry. navigate's WebViewModel
			// observer later replaces the container with it and adds the back stack entry once the
			// page reports it has loaded.
			if (webViewContentFragment != null && webViewContentFragment == fragment) {
				Progresser.show(this, getString(R.string.prompt_loading_page));
				getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, tag).hide(webViewContentFragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
			}
			else {
				// Every other fragment replaces the container and is pushed under name, which
				// clearTop and popBackStack use.
				getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.addToBackStack(name).commit();
			}
		} catch (Exception e) {		
		}		
	}

	/**
	 * INVISIBLE keeps the arrow and menu space in the title bar, so the layout does not shift;
	 * restoreTitleBarNavigation only brings back views in that state.
	 */
	private void removeTitleBarNavigation() {
		View leftArrow = titleBar.getHome();
		View burger = titleBar.getMenu();
		if (leftArrow != null) {
			leftArrow.setVisibility(View.INVISIBLE);
		}
		if (burger != null) {
			burger.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only views hidden as INVISIBLE are shown again, so a button that another path set to GONE
	 * stays gone.
	 */
	private void restoreTitleBarNavigation() {
		View leftArrow = titleBar.getHome();
		View burger = titleBar.getMenu();
		if (leftArrow != null  && leftArrow.getVisibility() == View.INVISIBLE) {
			leftArrow.setVisibility(View.VISIBLE);
		}
		if (burger != null  && burger.getVisibility() == View.INVISIBLE) {
			burger.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back inside an open WebView with id webview goes back in its history instead of popping
	 * fragments, except on the check-in confirmation, room-not-ready and error pages, where back
	 * does nothing. Otherwise one fragment is popped immediately, so the new top entry can be read
	 * at once; if that entry is named multi, the title bar and tab menu are hidden again.
	 */
	public void popBackStack() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// when webview is open
		WebView webView = (WebView) findViewById(R.id.webview);
		if (webView != null &&  webView.canGoBack()) {
			String url = webView.getOriginalUrl();
			// don't allow going back from these check-in result pages
			String[] dontGoback = {"/Checkin/CheckInConfirmation", "/Checkin/CheckInRoomNotReady", "/Checkin/Error"};
			boolean doBackAction = !(StringUtils.containsIgnoreCase(url, dontGoback[0]) || StringUtils.containsIgnoreCase(url, dontGoback[1]) || StringUtils.containsIgnoreCase(url, dontGoback[2]));
			if (doBackAction) {
				webView.goBack();
			}
		} else {
			// when webview is not open
			getSupportFragmentManager().popBackStackImmediate();

			// An empty stack after the pop leaves nothing to adjust.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				return;
			}

			FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
			if (backEntry == null) return;

			if (titleBar != null) {
				if (backEntry.getName() != null && backEntry.getName().equals("multi")) titleBar.setVisibility(View.GONE);
			}

			if (tabMenu != null) {
				if (backEntry.getName() != null && backEntry.getName().equals("multi")) tabMenu.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * FragmentManager.popBackStack is asynchronous, so the count stays the same during the loop
	 * and one pop is queued per entry; they are all applied later.
	 */
	public void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();
	    for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
	        fm.popBackStack();
	    }
	}
	
	public void clearBackStackAndGoHomeSingle() {
		clearBackStack();
		MenuItem menuItem = new MenuItem();
		menuItem.setLinkTarget("/home-single");
		navigate(menuItem);
	}
	
	public void clearTop() {
		clearTop(START_FRAGMENT_NAME);
	}

	/**
	 * Flag 0 pops everything above the entry with this name and keeps that entry; if no entry has
	 * the name, nothing is popped.
	 */
	public void clearTop(String name) {
		getSupportFragmentManager().popBackStack(name, 0);
	}

	/**
	 * Shows the property's location either in the in-app map or through a geo: intent built from
	 * address, city, state and name, with a toast when no app can handle it. When getProperty has
	 * not yet filled property, it requests the data again and tells the user instead.
	 */
	public void startPropertyMapFragment() {
		if (property != null) {
			if (SingleAppConfig.getInstance().getUseInAppMaps()) {
				startMapFragment(property.getLatitude(), property.getLongitude(), property.getName(), property.getAddress());
			} else {
				// Locale.ENGLISH keeps the formatted query independent of the device locale.
				String mapPath = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s,%s(%s)", property.getAddress(), property.getCity(), property.getState(), property.getName());
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapPath));
				if (mapIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(mapIntent);
				} else {
					Toast.makeText(this, "No App found to open Map", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			getProperty();
			Prompt.showDialog(this, getString(R.string.prompt_info), getString(R.string.prompt_no_property_info));
		}
	}
	
	/**
	 * Pushes the shared map fragment and sets its title, then adds the single marker 10 ms later.
	 * The marker setup is therefore handled by a main-thread message queued after the fragment
	 * commit from startFragment.
	 */
	public void startMapFragment(final double latitude, final double longitude, final String title, final String snippet) {
		Fragment mapFragment = mapManager.getMapFragment();
		startFragment(mapFragment, "Map", null, null, null);
		setTitleBar(true, true, getString(R.string.title_map), SingleAppConfig.getInstance().getHotelName(), "", null);

		// show the markers after a short delay
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MarkerInfo markerInfo = new MarkerInfo(new LatLng(latitude, longitude), title, snippet);
				showMap(Arrays.asList(markerInfo));
			}
		}, 10);	
	}
	
	/**
	 * Same as the single-point version, but for a list of markers.
	 */
	public void startMapFragment(final List<MarkerInfo> latLngs) {
		Fragment mapFragment = mapManager.getMapFragment();
		startFragment(mapFragment, "Map", null, null, null);
		setTitleBar(true, true, getString(R.string.title_map), SingleAppConfig.getInstance().getHotelName(), "", null);
		
		// show the markers after a short delay
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showMap(latLngs);
			}
		}, 10);	
	}
	
	/**
	 * Stores the markers in the field first, because without location permission the map is set up
	 * only later, from onRequestPermissionsResult with MAP_PERMISSION_ACCESS_FINE_LOCATION.
	 */
	private void showMap(List<MarkerInfo> markers) {
		this.markers = markers;
				
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					MAP_PERMISSION_ACCESS_FINE_LOCATION);
		} else {
			mapManager.setUpMapIfNeeded(this.markers);
		}
	}

	/**
	 * Asks for notification permission only on Android 13 and later, and only while it is not
	 * granted and NOTIFICATION_PERMISSIONS_DENIED is not set in this activity's preferences, so a
	 * denied request is not repeated.
	 */
	public void requestNotificationsPermission() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) return;
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.POST_NOTIFICATIONS);
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		boolean deniedPermission = preferences.getBoolean(NOTIFICATION_PERMISSIONS_DENIED, false);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED && !deniedPermission) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
					PERMISSION_POST_NOTIFICATIONS);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode) {
			// Requested by getCurrentLocation. The location is refreshed either way, and the
			// denied flag is saved when permission is still missing.
			case PERMISSION_ACCESS_FINE_LOCATION:
				saveLocation();
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					Utils.saveLocationPermissionsDenied(this, true);
				}
				break;
			// The markers saved by showMap are placed only when the grant succeeded.
			case MAP_PERMISSION_ACCESS_FINE_LOCATION:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mapManager
							.setUpMapIfNeeded(this.markers);
				}
				break;
			// A denial is remembered, so requestNotificationsPermission stops asking.
			case PERMISSION_POST_NOTIFICATIONS:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_DENIED) {
					Utils.saveNotificationPermissionsDenied(this);
				}
				break;
			// A foreground geofence grant records the permission level and asks GeofenceManager
			// for background access as the next step; a denial records that level and saves the
			// location-denied flag.
			case GEOFENCE_PERMISSION_FINE_LOCATION:
				if (grantResults.length > 0) {
					int locationResult = grantResults[0];
					if (locationResult == PackageManager.PERMISSION_GRANTED) {
						saveGeofenceLocationPermissionAnalytics(GeofenceLocationPermissionLevel.AuthorizedWhenInUse);
						GeofenceManager.getInstance(this).askPermissionForBackgroundUsage();
					} else if (locationResult == PackageManager.PERMISSION_DENIED) {
						saveGeofenceLocationPermissionAnalytics(GeofenceLocationPermissionLevel.Denied);
						Utils.saveLocationPermissionsDenied(this, true);
					}
				}
				break;
			// The background result is logged to the server first. A grant records the always
			// level and sets up the geofence regions; a denial saves the background-denied flag.
			case GEOFENCE_PERMISSION_BACKGROUND_LOCATION:
				if (grantResults.length > 0) {
					new GeofenceAPI(this).logGeofenceProcess("Android OnRequestPermissionsResult", "", null, "Grant result: " + grantResults[0]);
					int locationResult = grantResults[0];
					if (locationResult == PackageManager.PERMISSION_GRANTED) {
						saveGeofenceLocationPermissionAnalytics(GeofenceLocationPermissionLevel.AuthorizedAlways);
						GeofenceManager.getInstance(this).setUpRegions();
					} else if (locationResult == PackageManager.PERMISSION_DENIED) {
						Utils.saveBackgroundLocationPermissionsDenied(this, true);
					}
				}
				break;
			// Other codes, including PERMISSION_BLUETOOTH, are not acted on here.
			default:
				break;
		}
	}
	
	/**
	 * Styles and fills the title bar for the screen named by fragmentName, which must equal a
	 * Screen's Android fragment name to pick up per-screen settings. Global screen config supplies
	 * the defaults, an active per-screen config overrides transparency and the background image,
	 * and only https image URLs count. HomeFragment gets its own handling of the titles, message
	 * center button and toolbar logo. Returns at once while initView has not yet found the title
	 * bar.
	 */
	public void setTitleBar(boolean showBack, boolean doubleTitle, String titleText, String subTitleText, String fragmentName, MenuItem item) {
		if (titleBar == null) return;

		boolean hasTransparentTitleBar = false;
		String backroundUrl = "";
		ScreenConfig sc = SingleAppConfig.getInstance().getScreenConfig();
		List<Screen> screens = SingleAppConfig.getInstance().getScreens();

		backroundUrl = "";
		// The global home background counts only when it is enabled and its URL uses https; any
		// other scheme leaves backroundUrl empty.
		if (sc != null && sc.getHasHomescreenBackgroundImage() && sc.getHomeScreenBackgroundImageUrl().length() > 0) {
			if (sc.getHomeScreenBackgroundImageUrl().startsWith("https://")) {
				backroundUrl = sc.getHomeScreenBackgroundImageUrl();
			}
		}

		if (sc != null)
		{
			hasTransparentTitleBar = sc.getHasTransparentTitleBar();
		}

		if (screens != null && screens.size() > 0) {
			Screen screen = null;
			for (int i = 0; i < screens.size(); i++)
			{
				Screen s = screens.get(i);
				if (s.getAndroidFragment().equals(fragmentName)) {
					screen = screens.get(i);
					break;
				}
			}
			// An active per-screen config replaces the global transparency and resets the
			// background, so only this screen's https image can set it.
			if (screen != null && screen.getScreenConfigDetails() != null && screen.getScreenConfigDetails().getIsActive()) {
				hasTransparentTitleBar = screen.getScreenConfigDetails().getHasTransparentTitleBar();

				backroundUrl = "";
				if (screen != null && screen.getScreenConfigDetails() != null && screen.getScreenConfigDetails().getHasImageBackground() && screen.getScreenConfigDetails().getImageBackgroundUrl().length() > 0) {
					if (screen.getScreenConfigDetails().getImageBackgroundUrl().startsWith("https://")) {
						backroundUrl = screen.getScreenConfigDetails().getImageBackgroundUrl();
					}
				}
			}
			// The background colour is adjusted only when screens are configured; when not
			// transparent, the home widget layout keeps its own colour.
			if (hasTransparentTitleBar)
			{
				View titleBarContainer = titleBar.findViewById(R.id.widget_title_bar_container);
				titleBarContainer.setBackgroundColor(Color.TRANSPARENT);
			} else if (!isHomeFragmentWithWidgetLayout(fragmentName)) {
				View titleBarContainer = titleBar.findViewById(R.id.widget_title_bar_container);
				titleBarContainer.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("title_bar_background"));
			}
		}

		getMessages(fragmentName);
		titleBar.setShowBack(showBack);
		titleBar.setDoubleTitle(doubleTitle);
		
		if (doubleTitle) {
			titleBar.setTitleBelow(titleText);
			titleBar.setTitleAbove(subTitleText);
			// A home screen with a background image hides both title lines and keeps the hotel
			// name only as the content description, for accessibility.
			if (fragmentName.equals("HomeFragment") && backroundUrl.length() > 0) {
				titleBar.findViewById(R.id.title_below).setVisibility(View.GONE);
				titleBar.findViewById(R.id.title_above).setVisibility(View.GONE);
				titleBar.findViewById(R.id.title).setContentDescription("Hotel Name: " + subTitleText);
			} else {
				titleBar.findViewById(R.id.title_below).setVisibility(View.VISIBLE);
				titleBar.findViewById(R.id.title_above).setVisibility(View.VISIBLE);
			}			
		} else {
			titleBar.setTitle(titleText);
			if (fragmentName.equals("HomeFragment") && backroundUrl.length() > 0) {
				titleBar.findViewById(R.id.title).setVisibility(View.GONE);
			} else {
				titleBar.findViewById(R.id.title).setVisibility(View.VISIBLE);
			}
		}
		
		// Home button result after the steps below: on the single-app Home it ends INVISIBLE, with
		// or without a background image; other single-app screens show it; the multi app shows it
		// on every screen because of the override further down.
		if (fragmentName.equals("HomeFragment") && backroundUrl.length() > 0) {
			if (Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("false")) {
				titleBar.findViewById(R.id.title_home_button).setVisibility(View.GONE);
			}
		} else {
			titleBar.findViewById(R.id.title_home_button).setVisibility(View.VISIBLE);
		}

		if (fragmentName.equals("HomeFragment")) {
			if (Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("false")) {
				titleBar.findViewById(R.id.title_home_button).setVisibility(View.INVISIBLE);
			}
			// On Home, the message center button sits left of the menu button and the logo gets
			// extra right padding; on other screens the button is moved back left of the home
			// button and hidden, together with its unread dot.
			if (SingleAppConfig.getInstance().isShowMessageCenterButton()) {
				TextView messageCenter = (TextView) titleBar.findViewById(R.id.title_message_center_button);
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) messageCenter.getLayoutParams();
				rl.addRule(RelativeLayout.LEFT_OF, R.id.menu_button);
				messageCenter.setLayoutParams(rl);
				messageCenter.setVisibility(View.VISIBLE);
				ImageButton hotelLogo = (ImageButton) titleBar.findViewById(R.id.toolbar_center_icon);
				hotelLogo.setPadding(0, 0, (int)getResources().getDimension(R.dimen.spacing_20), hotelLogo.getPaddingBottom());
			}
		} else {
			TextView messageCenter = (TextView) titleBar.findViewById(R.id.title_message_center_button);
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) messageCenter.getLayoutParams();
			rl.addRule(RelativeLayout.LEFT_OF, R.id.title_home_button);
			messageCenter.setLayoutParams(rl);
			messageCenter.setVisibility(View.GONE);
			titleBar.findViewById(R.id.title_message_center_dot).setVisibility(View.GONE);
		}

		if (Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true")) {
			titleBar.findViewById(R.id.title_home_button).setVisibility(View.VISIBLE);
		}

		// These reset the lower title line and the logo for every screen; the logo is shown again
		// only when its image finishes loading below.
		titleBar.findViewById(R.id.title_below).setVisibility(View.VISIBLE);
		titleBar.findViewById(R.id.toolbar_center_icon).setVisibility(View.GONE);

		// On Home, the lower title line shows the hotel name passed as subTitleText.
		if (fragmentName.equals("HomeFragment")) {
			TextView hotelTitle = (TextView)titleBar.findViewById(R.id.title_below);
			hotelTitle.setText(subTitleText);
		}

		if (fragmentName.equals("HomeFragment") && SingleAppConfig.getInstance().getAppToolbarLogoImagePath() != null && SingleAppConfig.getInstance().getAppToolbarLogoImagePath().length() > 0) {
			String logoPath = SingleAppConfig.getInstance().getAppToolbarLogoImagePath();
			// A logged-in member sees the screen config's logged-in logo when one is set.
			if (Utils.isMemberLogin(this) && SingleAppConfig.getInstance().getScreenConfig() != null && SingleAppConfig.getInstance().getScreenConfig().getToolbarLoggedInLogoUrl() != null && SingleAppConfig.getInstance().getScreenConfig().getToolbarLoggedInLogoUrl().length() > 0)
			{
				logoPath = SingleAppConfig.getInstance().getScreenConfig().getToolbarLoggedInLogoUrl();
			}
			titleBar.findViewById(R.id.title_above).setVisibility(View.GONE);
			titleBar.findViewById(R.id.title).setVisibility(View.GONE);
			// The bundled toolbar_logo is shown while loading, for an empty URI and on failure;
			// disk caching saves fetching the logo again each time.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.toolbar_logo)
					.showImageOnFail(R.drawable.toolbar_logo)
					.showImageOnLoading(R.drawable.toolbar_logo)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader imageLoader = ImageLoader
					.getInstance();
			imageLoader.displayImage(logoPath, (ImageView)titleBar.findViewById(R.id.toolbar_center_icon), options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// A failed load hides the logo and leaves the hotel name line visible.
					titleBar.findViewById(R.id.toolbar_center_icon).setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// Only a logo that has loaded replaces the hotel name line and gets the
					// multi-tap handler.
					titleBar.findViewById(R.id.title_below).setVisibility(View.GONE);
					titleBar.findViewById(R.id.toolbar_center_icon).setVisibility(View.VISIBLE);

					// tapping the logo six times opens the device info screen
					MultiTapListener multiTapListener = new MultiTapListener(MainActivity.mainActivityInstance, 6, 1000, () -> {
						final MenuItem menuItem = new MenuItem();
						menuItem.setLinkTarget("/deviceInfo");
						menuItem.setLabel("Device Info");
						MainActivity.mainActivityInstance.navigate(menuItem);
					});
					titleBar.findViewById(R.id.toolbar_center_icon).setOnClickListener(multiTapListener);
				}
				@Override
				public void onLoadingCancelled(String s, View view) { }
			});
		}

		// Outside the home widget layout, the title bar container that initView made INVISIBLE is
		// shown and the tab separator is hidden.
		if (!isHomeFragmentWithWidgetLayout(fragmentName)) {
			titleBar.getTitleBarContainer().setVisibility(View.VISIBLE);
			tabMenuSeparator.setVisibility(View.GONE);
		}

		// Navigation is restored first, so a previous prevent-close screen does not leave it
		// hidden, and is removed again only when this item prevents closing.
		restoreTitleBarNavigation();
		if (item != null && item.getPreventClose()) {
			removeTitleBarNavigation();
		}
	}
	
	public void showTabMenu() {
		if (tabMenu != null) {
			tabMenu.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs initSlidingMenu to have run; closes the menu only when it is open.
	 */
	public void hideSlidingMenu() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
	}

	/**
	 * slidingSettingsScreenMenu exists only when Utils.hasSettingsScreen() was true in
	 * initSlidingMenu.
	 */
	public void hideSettingsScreenMenu() {
		if (slidingSettingsScreenMenu.isMenuShowing()) {
			slidingSettingsScreenMenu.showContent();
		}
	}

	/**
	 * Attaches a right-side menu holding a SlidingView. TOUCHMODE_NONE means swiping cannot open
	 * it, so it opens only through showSlidingMenu. The settings menu is attached the same way
	 * when the app has a settings screen; otherwise settingsScreenView stays null, which is why
	 * callers check Utils.hasSettingsScreen() first.
	 */
	public void initSlidingMenu() {		
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingView = new SlidingView(this);
		slidingMenu.setMenu(slidingView);

		if (Utils.hasSettingsScreen()) {
			initSlidingSettingsScreenMenu();
		}

	}

	public void initSlidingSettingsScreenMenu() {
		slidingSettingsScreenMenu = new SlidingMenu(this);
		slidingSettingsScreenMenu.setMode(SlidingMenu.RIGHT);
		slidingSettingsScreenMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingSettingsScreenMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingSettingsScreenMenu.setFadeDegree(0.35f);
		slidingSettingsScreenMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		settingsScreenView = new SettingsScreenView(this);
		slidingSettingsScreenMenu.setMenu(settingsScreenView);


	}

	/**
	 * Toggles the settings menu; needs initSlidingSettingsScreenMenu to have run.
	 */
	public void openSettingsScreenMenu() {
		if (slidingSettingsScreenMenu.isMenuShowing()) {
			slidingSettingsScreenMenu.showContent();
		} else {
			slidingSettingsScreenMenu.showMenu();
		}
	}

	public void logoutLayout(boolean logout) {
		slidingView.logoutLayout(logout);
	}
	
	/**
	 * Refreshes notifications only for HomeFragment and only while the NOTIFICATION preference is
	 * on. The list is saved through setMessages. If any message is unread, a dot is shown on the
	 * message center button when that button is enabled, otherwise on the menu button; for
	 * example, two messages with one unread show the dot. Failures are ignored and leave the dots
	 * as they were.
	 */
	public void getMessages(String fragmentName) {
		if (Utils.getSharePersistentBoolean(this, "NOTIFICATION") && fragmentName.equals("HomeFragment")) {
			NotificationAPI api = new NotificationAPI(this);		
			api.getNotificationsList(new DefaultHttpCallback() {
				@Override
				public void onSuccess(ModelResult result) {
					MessageResult messageResult = result.getObj();
					if (messageResult != null) {
						setMessages(messageResult.getMessages());					
						if (messageResult.getMessages() != null && messageResult.getMessages().size() > 0) {
							int unreadMessageCount = 0;
							for (int i = 0; i < messageResult.getMessages().size(); i++) {
								if (!messageResult.getMessages().get(i).getIsRead()) {
									unreadMessageCount += 1;
								}
							}
							if (unreadMessageCount > 0) {
								if (SingleAppConfig.getInstance().isShowMessageCenterButton()) {
									titleBar.findViewById(R.id.title_message_center_dot).setVisibility(View.VISIBLE);
								} else {
									titleBar.findViewById(R.id.title_menu_dot).setVisibility(View.VISIBLE);
								}
							}
						}				
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content) {
										
				}
			});
		}
	}
	
	/**
	 * Starts three cached requests that run independently. Basic info fills property for the map;
	 * full data fills propertyData and copies configuration values into persistent storage under
	 * fixed keys, such as PROPERTY_PHONE for /call-now; external links store the welcome packet
	 * base link used by toScreen's /welcomepacket case. Each value stays null until its own
	 * callback runs.
	 */
	public void getProperty() {
		PropertyAPI api = new PropertyAPI(this);
		
		api.dataBasicWithCache(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				property = result.getObj();
			}
		});
		
		api.dataWithCache(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				propertyData = result.getObj();
				if (propertyData != null) {
					boolean displayRegistration = propertyData.getConfigData().isDisplayRegistration();
					Utils.saveSharePersistentBoolean(MainActivity.this, "MEMBER_DISPLAY_REGISTRATION", displayRegistration);
					// slidingView exists here because getProperty is called on the normal
					// single-app path only after initSlidingMenu.
					slidingView.setRegistrationDisplay(displayRegistration);
					String listingsDisclaimer = propertyData.getConfigData().getListingsDisclaimer();
					Utils.saveSharePersistent(MainActivity.this, "LISTINGS_DISCLAIMER", listingsDisclaimer);
					boolean displayEmailConcierge = propertyData.getConfigData().getDisplayEmailConcierge();
					Utils.saveSharePersistentBoolean(MainActivity.this, "DISPLAY_EMAIL_CONCIERGE", displayEmailConcierge);
					String propPhone = propertyData.getInformation().getPhone();
					Utils.saveSharePersistent(MainActivity.this, "PROPERTY_PHONE", propPhone);
					String propName = propertyData.getInformation().getName();
					Utils.saveSharePersistent(MainActivity.this, "PROPERTY_NAME", propName);
					boolean showListingsFilter = propertyData.getConfigData().getShowListingsFilter();
					Utils.saveSharePersistentBoolean(MainActivity.this, "SHOW_LISTINGS_FILTER", showListingsFilter);
					String conciergeNoReservationLink = propertyData.getConfigData().getConciergeNoReservationLink();
					Utils.saveSharePersistent(MainActivity.this, "CONCIERGE_NO_RESERVATION_LINK", conciergeNoReservationLink);
					boolean showAccommodationsShareButton = propertyData.getConfigData().getShowAccommodationsShareButton();
					Utils.saveSharePersistentBoolean(MainActivity.this, "SHOW_ACCOMMODATIONS_SHARE_BUTTON", showAccommodationsShareButton);
					String homeScreenBannerImage = propertyData.getConfigData().getHomeScreenBannerImage();
					Utils.saveSharePersistent(MainActivity.this, "HOME_SCREEN_BANNER_IMAGE", homeScreenBannerImage);
					String homeScreenBannerLink = propertyData.getConfigData().getHomeScreenBannerLink();
					Utils.saveSharePersistent(MainActivity.this, "HOME_SCREEN_BANNER_LINK", homeScreenBannerLink);
				}
			}
		});
		
		AppComponentsAPI welcomePacketAPI = new AppComponentsAPI(this);

		welcomePacketAPI.externalPageLinksWithCache(new DefaultHttpCallback() {
				@Override
				public void onSuccess(ModelResult result) {
					externalPageLink = result.getObj();
					if (externalPageLink != null) {
						Utils.saveSharePersistent(MainActivity.this, "WELCOME_PACKET", externalPageLink.getWelcomePacket());
					}
				}
			});
	}
	
	/**
	 * State for the delayed display of custom content set up in navigate: the activity-scoped
	 * model, its observer, and the fragment waiting to be shown. webViewContentFragment is
	 * non-null only while a custom page is waiting, and startFragment compares new fragments
	 * against it.
	 */
	WebViewModel webViewModel = null;
	Observer<ShouldPerformDelayedTransition> webViewLoadedObserver = null;
	FragmentTransaction webViewFragmentTransaction = null;
	public CustomPageContentFragment webViewContentFragment = null;

	/**
	 * Looks up the single-app views from R.layout.main, so it must run after that setContentView.
	 * The animated background consumes every touch so the user cannot scroll it, and the title bar
	 * container starts INVISIBLE until setTitleBar reveals it. mainViewInit and the listener come
	 * last, so the listener sees every view ready.
	 */
	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		tabMenu = (TabMenu) findViewById(R.id.tab_menu);
		tabMenuSeparator = (LinearLayout) findViewById(R.id.tab_menu_separator);
		menu = (TextView) findViewById(R.id.menu_button);
		mainFrameLayout = (FrameLayout) findViewById(R.id.main_frame_layout);
		mainFrameLayout.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));
		palmTrees = (RelativeLayout) findViewById(R.id.bg_palm_trees);
		animatedBackgroundScrollView = (HorizontalScrollView) findViewById(R.id.main_horizontal_scroll_view);
		animatedBackgroundScrollView.setOnTouchListener((v, event) -> true);
		tabMenuSeparator.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("toolbar_background"));
		titleBar.getTitleBarContainer().setVisibility(View.INVISIBLE);

		if (menu != null) {
			menu.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					showSlidingMenu();
				}
			});
		}
		mainViewInit = true;
		if (mainViewInitListener != null) {
			mainViewInitListener.onMainViewInit();
		}
	}
	
	/**
	 * Re-renders the setting items each time the menu opens.
	 */
	public void showSlidingMenu() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			slidingView.renderSettingItems();
			slidingMenu.showMenu();
		}
	}
	
	/**
	 * Both menus switch together; the settings menu exists only when there is a settings screen.
	 */
	public void switchLogin() {
		slidingView.switchLogin();
		if (Utils.hasSettingsScreen()) {
			settingsScreenView.switchLogin();
		}
	}
	
	/**
	 * A null list leaves MessageManager's stored messages unchanged.
	 */
	public void setMessages(List<com.seltetor.models.Message> messages) {		
		if (messages != null) {
			MessageManager.getManager().saveListingItem(MainActivity.this, messages);
		}
	}
	
	public void clearMessages() {
	}
	
	public void setTabMenu(boolean isOnWelcome) {
		tabMenu.getToolbarItems(this, isOnWelcome);
	}
	
	/**
	 * Each connection made after onResume refreshes the cached location.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		saveLocation();
	}
	
	/**
	 * Fetches the last known location; a null result keeps the previous value. When a listener
	 * registered by showRequestLocationDialog is waiting and fine location is granted, it is
	 * called once and then cleared. Exceptions thrown while starting the request are swallowed.
	 */
	private void saveLocation() {
		try {
		FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		mFusedLocationClient.getLastLocation()
		        .addOnSuccessListener(this, location -> {
		            // Got last known location. In some rare situations this can be null.
		            if (location != null) {
		            	this.location = location;
		            	if (mLocationRequestListener != null && ContextCompat.checkSelfPermission(this,
		            			Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				            mLocationRequestListener.requestLocation();
				            mLocationRequestListener = null;		            		 
		            	}	            	
		            }
		        });
		} catch (Exception e) {
		}		
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Listener waiting for a location, set by showRequestLocationDialog and cleared by
	 * saveLocation after it has been called.
	 */
	public LocationRequestFragment.LocationRequestListener mLocationRequestListener;
	
	/**
	 * Shows the location request dialog unless the user has already denied location and Android no
	 * longer asks for a rationale. For example, after a first denial the rationale check is true
	 * and the dialog appears again; after a permanent denial it is false and nothing is shown.
	 */
	public void showRequestLocationDialog(LocationRequestFragment.LocationRequestListener listener) {
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		boolean locationPermissionDenied = preferences.getBoolean(LOCATION_PERMISSIONS_DENIED, false);
		boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
		if (!locationPermissionDenied || (locationPermissionDenied && shouldShowRequestPermissionRationale)) {
			mLocationRequestListener = listener;
			FragmentManager fm = getSupportFragmentManager();
			LocationRequestFragment locationRequestFragment = LocationRequestFragment.newInstance(null);
			locationRequestFragment.setListener(listener);
			locationRequestFragment.show(fm, "location_request_alert");
		}
	}
	
	/**
	 * Returns the cached location at once. When permission is missing it also starts a request
	 * whose result refreshes the location later, so an early call can return the placeholder made
	 * in onCreate.
	 */
	public Location getCurrentLocation() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					PERMISSION_ACCESS_FINE_LOCATION);
		}
		return location;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true")) {
			toScreenMulti(intent);
		} else {
			toScreen(intent);
		}
	}

	/**
	 * Universal links are handled first. Otherwise a link query value containing ?property=
	 * switches to that property and saves the path before it for toScreen. For example,
	 * /reservations?property=Beach splits into /reservations? and Beach; the trailing ? is
	 * dropped, /reservations is saved, and ConfigureSingleApp loads Beach. Other links and
	 * customId values are saved and the multi app is rebuilt.
	 */
	private void toScreenMulti(Intent intent) {
		if (handleUniversalLink(intent)) {
			return;
		}

		Uri intentData = intent.getData();
		if (intentData != null) {
			String link = intentData.getQueryParameter("link");
			String customId = intentData.getQueryParameter("customId");
			if (link != null && link.length() > 0) {
				if (link.indexOf("?property=") > -1) {
					String[] split = link.split("property=");
					String propertyName = split[1].trim();
					if (propertyName != null && propertyName.length() > 0) {
						String baseLink = split[0].trim();
						// drop the trailing separator
						if (baseLink != null && baseLink.length() > 1) {
							Utils.saveSharePersistent(MainActivity.this, "linkToLoad", baseLink.substring(0, baseLink.length() - 1));
						}
						ConfigureSingleApp(propertyName, false);
					}
				} else {
					Utils.saveSharePersistent(MainActivity.this, "linkToLoad", link);
					PopulateMultiApp();
				}
			} else if (customId != null && customId.length() > 0) {
				// customId must be a decimal integer, since Integer.parseInt throws on anything
				// else.
				Utils.saveSharePersistentInt(MainActivity.this, "customIdToLoad", Integer.parseInt(customId));
				PopulateMultiApp();
			}
		}
	}

	/**
	 * Maps a link path to a screen for the single app. The path comes from the link extra,
	 * replaced by a pending linkToLoad from the shared persistent store or else from this
	 * activity's preferences, each cleared once used. Only when the path is still empty is it read
	 * from a VIEW intent's link query value. Paths that match no case do nothing.
	 */
	private void toScreen(Intent intent) {
		// Intents already seen by handleUniversalLink are ignored, so the same link is not routed
		// twice.
		if (intent.getBooleanExtra("uni-link-processed", false)) {
			return;
		}
		if (handleUniversalLink(intent)) {
			return;
		}
		String fragmentName = intent.getStringExtra("link");
		String targetUrl = intent.getStringExtra("url");
		boolean gatedLink = intent.getBooleanExtra("gatedLink", false);
		boolean delayedTransition = intent.getBooleanExtra("delayedTransition",false);

		String linkToLoadFromUserPrefs = Utils.getSharePersistent(MainActivity.this, "linkToLoad");
		if (linkToLoadFromUserPrefs != null && Utils.getSharePersistent(MainActivity.this, "linkToLoad").length() > 0) {
			fragmentName = Utils.getSharePersistent(MainActivity.this, "linkToLoad");
			Utils.saveSharePersistent(MainActivity.this, "linkToLoad", null);
		} else {
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if (preferences.contains("linkToLoad") && preferences.getString("linkToLoad", "").length() > 0) {
				fragmentName = preferences.getString("linkToLoad", "");
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("linkToLoad", "");
				editor.commit();
			}
		}
		
		String customId = null;
		// With a customId query value, the id is kept for /custom. Otherwise a link with its own
		// query keeps only the path and takes everything five characters after the ? as targetUrl;
		// for example, /go-to-website?url=X gives the path /go-to-website and the target X.
		if (StringUtils.isEmpty(fragmentName) && Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri intentData = intent.getData();
			if (intentData != null) {				 
				fragmentName = intentData.getQueryParameter("link");
				if (intentData.getQueryParameterNames().contains("customId")) {
					customId = intentData.getQueryParameter("customId");
				} else if (fragmentName != null) {
					int index = fragmentName.indexOf("?");
					if (index != -1) {
						targetUrl = fragmentName.substring(index + 5);
						fragmentName = fragmentName.substring(0, index);
					}
				}
			}
		}
		
		if (!StringUtils.isEmpty(fragmentName)) {
			Bundle args = new Bundle();
			args.putBoolean("deeplink", true);
			// /home logs a deep_link analytics event and pops back to the start screen instead of
			// pushing a new one.
			if ("/home".equals(fragmentName)) {
				Bundle bundle = new Bundle();
				bundle.putString("label", fragmentName);
				bundle.putString("value", "");
				mFirebaseAnalytics.logEvent("deep_link", bundle);
				clearTop();
			} else if ("/book".equals(fragmentName)) {
				startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_BOOK), "Custom-From Link", null, args, null);	
			} else if ("/login".equals(fragmentName)) {
				startFragment(new LoginFragment(), "Login", null, args, null);
			} else if ("/express-check-in".equals(fragmentName)) {
				// Members go to their reservation list; others go to the lookup screen, told the
				// target through reservationTargetParameter.
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", null, args, null);
				} else {
					args.putString("reservationTargetParameter", "reservationDetails");
					startFragment(new ReservationFragment(), "Reservations", null, args, null);
				}
			} else if ("/weather".equals(fragmentName)) {
				startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_WEATHER), "Custom-From Link", null, args, null);
			} else if ("/explore-area".equals(fragmentName)) {	
				startFragment(new ExploreAreaFragment(), "Explore Area", null, args, null);
			} else if ("/plan".equals(fragmentName)) {
				startFragment(new PlanFragment(), "Plan", null, args, null);
			} else if ("/packing-list".equals(fragmentName)) {
				startFragment(new PackingListFragment(), "Plan-Packing List", null, args, null);
			} else if ("/location-info".equals(fragmentName)) {
				startFragment(new PropertyFragment(), "Property", null, args, null);			
			} else if (fragmentName.startsWith("http")) {
				if (gatedLink) {
					final MenuItem menuItem = new MenuItem();
					menuItem.setIsCustomContent(true);
					menuItem.setLinkTarget("");
					menuItem.setIsGated(true);
					menuItem.setDelayedTransition(true);
					menuItem.setCustomContentTargetUrl(fragmentName);
					navigate(menuItem);
				} else {
					Utils.goToWebsite(this, fragmentName);
				}
			} else if ("/custom".equals(fragmentName)) {
				if (!StringUtils.isEmpty(customId)) {
					CustomPageContentFragment fragment = new CustomPageContentFragment(Integer.parseInt(customId), "Custom Page", null, null, false, null);
					startFragment(fragment, "Custom Content", null, args, null);
				}
			} else if (fragmentName.startsWith("/custom")) {
				// Paths such as /custom&customId=12 are lowercased and stripped of the prefix,
				// leaving 12. Gated or delayed ones go through navigate so the gating and delayed
				// display apply; the rest open directly.
				customId = fragmentName.toLowerCase();
				customId = customId.replace("/custom&customid=", "");
				if (!StringUtils.isEmpty(customId)) {
					if (gatedLink || delayedTransition) {
						final MenuItem menuItem = new MenuItem();
						menuItem.setIsCustomContent(true);
						menuItem.setCustomContentId(Integer.parseInt(customId));
						menuItem.setIsGated(gatedLink);
						menuItem.setDelayedTransition(delayedTransition);
						menuItem.setLinkTarget(fragmentName);
						navigate(menuItem);
					} else {
						CustomPageContentFragment fragment = new CustomPageContentFragment(Integer.parseInt(customId), "Custom Page", null, null, false, null);
						startFragment(fragment, "Custom Content", null, args, null);
					}
				}
			} else if ("/go-to-website".equals(fragmentName)) {
				// The device token is appended only when the target host equals the configured
				// server host, compared without case; for any other host the token parameter
				// carries no token.
				if (!StringUtils.isEmpty(targetUrl)) {
					String deviceToken = "";
					Utils.getSharePersistent(getBaseContext(), "registration_id");
					// the device token goes only to the app's own server
					if (Uri.parse(AppConfig.getInstance().getServerUrl()).getHost().equalsIgnoreCase(Uri.parse(targetUrl).getHost()))
						deviceToken = Utils.getSharePersistent(getBaseContext(), "DEVICE_TOKEN");
					String appAppendedLink = targetUrl;
					// A target without a query gets ? before the appended parameters, and one that
					// already has a query gets &.
					if (appAppendedLink.indexOf("?") == -1) {
						appAppendedLink += "?";
					} else {
						appAppendedLink += "&";
					}

					appAppendedLink += String.format("appAppendedDeviceType=android&appAppendedDeviceId=%s&appAppendedDeviceToken=%s", "", deviceToken);

					CustomPageLinkFragment fragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_WEBSITE, appAppendedLink);
					startFragment(fragment, "Custom-From Link", null, args, null);
				}
			} else if ("/tracncare".equals(fragmentName)) {
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", null, args, null);
				} else if (Utils.GetExistingReservationLookup(this) == null) {
					args.putString("reservationTargetParameter", "trackNCare");
					startFragment(new ReservationFragment(), "Reservations", null, args, null);
				} else {
					startFragment(TracNCareFragment.newInstance(), "TrackNCare", null, args, null);
				}
			} else if ("/concierge".equals(fragmentName)) {
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", null, args, null);
				} else if (Utils.GetExistingReservationLookup(this) == null) {
					args.putString("reservationTargetParameter", "concierge");
					startFragment(new ReservationFragment(), "Reservations", null, args, null);
				} else {
					// This branch passes no arguments, so the concierge screen gets no deeplink
					// flag.
					startFragment(ConciergeFragment.newInstance(), "TrackNCare", null, null, null);
				}
			} else if ("/book-services".equals(fragmentName)) {
				// With a saved lookup, the reservation is fetched first and its book-services link
				// opens once it arrives; a null reservation opens nothing. The loading dialog
				// shown after the request starts is closed in the callback.
				final ReservationLookupData saved = Utils.GetExistingReservationLookup(this);
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", null, args, null);
				} else if (saved == null) {
					args.putString("reservationTargetParameter", "book-services");
					startFragment(new ReservationFragment(), "Reservations", null, args, null);
				} else {
					ReservationsAPI reservationAPI = new ReservationsAPI(this);
					reservationAPI.reservationRetrieval(saved.getLastName(), saved.getConfirmationNumber(), "", new DefaultHttpCallback() {
						@Override
						public void onSuccess(ModelResult result) {
							ReservationDetail reservation = result.getObj();
							Progresser.close();
							if (reservation != null)
								startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_BOOK_SERVICES, reservation.getBookServicesLink()), "Custom-From Link", null, null, null);
						}
					});
					Progresser.show(this, getString(R.string.prompt_getting_data));
				}
			} else if ("/welcomepacket".equals(fragmentName)) {
				// The confirmation number and last name come from the deep link's query and are
				// appended with & to the stored WELCOME_PACKET link, which therefore has to carry
				// a query string already.
				Uri intentData = intent.getData();
				String query = intentData != null ? intentData.getQuery() : "";
				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(query);
				String confirmnumber = sanitizer.getValue("confirmationnumber");
				String lastname = sanitizer.getValue("lastname");
				String token = Utils.getSharePersistent(getBaseContext(), "registration_id");
				String baseLink = Utils.getSharePersistent(getBaseContext(), "WELCOME_PACKET");
				String link = baseLink + String.format("&confirmationnumber=%s&lastname=%s&deviceType=android&deviceId=%s", confirmnumber, lastname, token);
				CustomPageLinkFragment fragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_LINK, link);
				startFragment(fragment, "Custom-From Link", null, null, null);
			} else if ("/digitalKey".equals(fragmentName)) {
				MenuItem menuItem = new MenuItem();
				menuItem.setLinkTarget(fragmentName);
				navigate(menuItem);
			} else if ("/digitalKeyAdd".equals(fragmentName)) {
				MenuItem menuItem = new MenuItem();
				menuItem.setLinkTarget(fragmentName);
				navigate(menuItem);
			} else if ("/reservations".equals(fragmentName)) {
				MenuItem menuItem = new MenuItem();
				menuItem.setLinkTarget(fragmentName);
				navigate(menuItem);
			} else if ("/message-center".equals(fragmentName) && Utils.getSharePersistentBoolean(this, "NOTIFICATION")) {
				NotificationAPI api = new NotificationAPI(this);
				final String messageCenterLink = fragmentName;
				api.getNotificationsList(new DefaultHttpCallback() {
					@Override
					public void onSuccess(ModelResult result) {
						MessageResult messageResult = result.getObj();
						if (messageResult != null) {
							setMessages(messageResult.getMessages());
						}
						MenuItem menuItem = new MenuItem();
						menuItem.setLinkTarget(messageCenterLink);
						navigate(menuItem);
					}

					@Override
					public void onFailure(int statusCode, String content) {
						MenuItem menuItem = new MenuItem();
						menuItem.setLinkTarget(messageCenterLink);
						navigate(menuItem);
					}
				});
			}

		}
	}
	
	/**
	 * Fetches every share text for the given type and content, then opens the chooser with them.
	 */
	public void ShareData(String type, int contentId, int contentTypeId) {
		ShareAPI api = new ShareAPI(this);

		api.getShareData("All", type, contentId, contentTypeId, new DefaultHttpCallback() {
			
			@Override
			public void onSuccess(ModelResult result) {
				ShareData shareData = new ShareData();
				shareData.setShareData(result.getMap());
				ShowSharingChooser(shareData);
			}
		});
	}
	
	/**
	 * Builds the chooser around an email intent and inspects every activity that handles
	 * text/plain. An email client package becomes the email intent's target, and packages whose
	 * names contain the listed substrings are added as extra labelled choices, each carrying the
	 * text stored for its matching share type. Other text handlers are not added as extra choices.
	 */
	private void ShowSharingChooser(ShareData shareData) {		
		Intent emailIntent = new Intent();		
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, shareData.getShareDataForType("Email").getBody());
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareData.getShareDataForType("Email").getSubject());
	    emailIntent.setType("message/rfc822");		

		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);         
		sendIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(emailIntent, "");

		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<>();        
		for (int i = 0; i < resInfo.size(); i++) {
			// Extract the label, append it, and repackage it in a LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			if(packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
			} else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if (packageName.contains("twitter")) {
					intent.putExtra(Intent.EXTRA_TEXT, shareData.getShareDataForType("Twitter").getBody());
				} else if(packageName.contains("facebook")) {
					intent.putExtra(Intent.EXTRA_TEXT, shareData.getShareDataForType("Facebook").getBody());
				} else if (packageName.contains("mms")) {
					intent.putExtra(Intent.EXTRA_TEXT, shareData.getShareDataForType("Message").getBody());
				} else if (packageName.contains("android.gm")) {
					intent.putExtra(Intent.EXTRA_TEXT, shareData.getShareDataForType("Email").getBody());
					intent.putExtra(Intent.EXTRA_SUBJECT, shareData.getShareDataForType("Email").getSubject());
					intent.setType("message/rfc822");
				}
				// The LabeledIntent keeps the app's own label and icon in the chooser while
				// pointing at the exact component found.
				intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
			}
		}

		LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);     
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);        
		startActivity(openInChooser);
	}
	
	/**
	 * Central dispatcher for menu items, tiles and internal links. Gating comes first: check-in,
	 * reservations and digital key are gated when the global config says so, SSO content always
	 * is, and navigation stops when Utils.checkGatedTile returns true. SSO items then get their
	 * redirect URL. The target is tested in this order: system browser, http link, feed,
	 * insideMobileApp=true link, /listings, other custom content, then the fixed paths in the
	 * switch; a path that matches nothing does nothing.
	 */
	public void navigate(MenuItem menuItem) {		
		String linkTarget = menuItem.getLinkTarget();

		// If global config is gated
		if (SingleAppConfig.getInstance().getGatedHotelSpecificContent() &&  linkTarget != null
				&& (linkTarget.equals("/express-check-in") || linkTarget.equals("/reservations") || linkTarget.equals("/digitalKey"))) {
			// Set tile to gated
			menuItem.setIsGated(true);
		}

		if (menuItem.isSsoContent()) {
			menuItem.setIsGated(true);
		}
		
		if (Utils.checkGatedTile(mainActivityInstance, menuItem)) {
			return;
		}

		checkSsoRedirect(menuItem);
		// Read again because checkSsoRedirect may have replaced the target.
		linkTarget = menuItem.getLinkTarget();

		if (linkTarget != null && linkTarget.startsWith("/custom")) {
			menuItem.setIsCustomContent(true);

			// The id is the digits after customid= up to the next &, so /custom?customId=12&x=1
			// yields 12; a /custom target must contain customid= followed by a number.
			String[] customContentIdSplit = menuItem.getLinkTarget().toLowerCase().split("customid=");
			menuItem.setCustomContentId(Integer.parseInt(customContentIdSplit[1].split("&")[0]));
			// A custom item with no declared type defaults to URL.
			if (menuItem.getCustomContentType() == null) {
				menuItem.setCustomContentType("URL");
			}
		}
		else if (menuItem.getCustomContentTargetUrl() != null && menuItem.getCustomContentTargetUrl().length() > 0) {
			menuItem.setIsCustomContent(true);
			if (menuItem.getCustomContentType() == null) {
				menuItem.setCustomContentType("URL");
			}
		}
		
		final boolean openInSystemBrowser = menuItem.isOpenInSystemBrowser();
		final boolean isCustomContent = menuItem.isIsCustomContent();
		final int customContentId = menuItem.getCustomContentId();
		final String title = menuItem.getLabel();		
		
		Bundle args = new Bundle();
		
		Bundle menuItemBundle = new Bundle();
		menuItemBundle.putSerializable("MenuItem", menuItem);
		
		// External links leave the app at once and close any open loading dialog, such as the one
		// checkSsoRedirect shows.
		if (openInSystemBrowser) {
			Utils.goToWebsite(this, linkTarget);
			if (Progresser.isProgressDialogShowing()) {
			    Progresser.close();
			}
			return;
		}
			
		if (!StringUtils.isEmpty(linkTarget) && linkTarget.startsWith("http")) {			
			CustomPageLinkFragment fragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_HTTP_LINK, linkTarget);
			startFragment(fragment, "Custom-From Link", menuItem, null, null);
		} else if (isCustomContent && menuItem.getCustomContentType().equals("Feed")) {
			ExploreRssFeedFragment fragment = new ExploreRssFeedFragment();
			Bundle feedBundle = new Bundle();
			feedBundle.putSerializable("MenuItem", menuItem);
			fragment.setArguments(feedBundle);
			startFragment(fragment, menuItem.getLabel(), menuItem, null, null);
		} else if (!StringUtils.isEmpty(linkTarget) && linkTarget.endsWith("insideMobileApp=true")) {
			CustomPageLinkFragment fragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_LINK, linkTarget);
			startFragment(fragment, "Custom-From Link", menuItem, null, null);
		} else if (linkTarget != null && linkTarget.equals("/listings")) {
			ExploreLocalInfoFragment listingsFragment = new ExploreLocalInfoFragment();
			startFragment(listingsFragment, "Explore Area-Shopping", menuItem, menuItemBundle, null);
		} else if (isCustomContent) {

			// Custom content is shown in two steps: startFragment adds webViewContentFragment
			// hidden with a loading dialog, and this observer moves it into the back stack and
			// shows it once the model's value becomes YES. After one handling the observer clears
			// the fragment, removes itself and resets the value to NO, so the next navigation
			// starts clean. The model comes from this activity's ViewModelStore, so every caller
			// using the activity as owner gets the same instance.
			webViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(WebViewModel.class);

			webViewLoadedObserver = new Observer<ShouldPerformDelayedTransition>() {

				@Override
				public void onChanged(ShouldPerformDelayedTransition shouldPerformDelayedTransition) {


					if (webViewContentFragment != null) {

						if (webViewModel.getWebViewLoaded().getValue() == ShouldPerformDelayedTransition.YES) {
							webViewFragmentTransaction = getSupportFragmentManager().beginTransaction();
							webViewFragmentTransaction.replace(R.id.main_container, webViewContentFragment, webViewContentFragment.getTag());
							webViewFragmentTransaction.addToBackStack(null);
							webViewFragmentTransaction.show(webViewContentFragment);
							webViewFragmentTransaction.commit();
						}

						webViewContentFragment = null;
						webViewModel.getWebViewLoaded().removeObserver(this);
						webViewModel.getWebViewLoaded().setValue(ShouldPerformDelayedTransition.NO);
					}
				}
			};

			webViewModel.getWebViewLoaded().observe(this, webViewLoadedObserver);

			webViewContentFragment = new CustomPageContentFragment(customContentId, title, menuItem.getAppComponentButtons(), menuItem.getCustomContentScript(), menuItem.getDelayedTransition(), menuItem.getCustomContentTargetUrl());
			startFragment(webViewContentFragment, "Property-Detail", menuItem, null, null);
		} else switch (linkTarget) {
			case "/deviceInfo":
				DeviceInfoFragment deviceInfoFragment = new DeviceInfoFragment();
				startFragment(deviceInfoFragment, "Device Info", menuItem, null, null);
				break;
			case "/accommodations": {
				PropertyAccomodationFragment propertyAccommodationsFragment = new PropertyAccomodationFragment();
				startFragment(propertyAccommodationsFragment, "Property-Accomodation", menuItem, null, null);
				break;
			}
			case "/amenities": {
				PropertyAmenitiesFragment propertyAmenitiesFragment = new PropertyAmenitiesFragment();
				startFragment(propertyAmenitiesFragment, "Property-Amenities", menuItem, null, null);
				break;
			}
			// /hotel-info and /location-info open the same fragment and differ only in their
			// arguments: both pass the target component type id, and /location-info also passes
			// the item description.
			case "/hotel-info": {
				PropertyFragment propertyFragment = new PropertyFragment();
				Bundle infoType = new Bundle();
				infoType.putInt("mobileAppComponentTypeId", menuItem.getTargetMobileAppComponentTypeId());
				startFragment(propertyFragment, "Property", menuItem, infoType, null);
				break;
			}
			case "/location-info": {
				PropertyFragment propertyFragment = new PropertyFragment();
				Bundle infoType = new Bundle();
				infoType.putInt("mobileAppComponentTypeId", menuItem.getTargetMobileAppComponentTypeId());
				infoType.putString("mobileAppComponentDescription", menuItem.getDescription());
				startFragment(propertyFragment, "Property", menuItem, infoType, null);
				break;
			}
			case "/contact-hotel":
				ContactPropertyFragment contactPropertyFragment = new ContactPropertyFragment();
				startFragment(contactPropertyFragment, "Contact Property", menuItem, null, null);
				break;
			case "/details":
				PropertyDetailFragment propertyDetailFragment = new PropertyDetailFragment();
				startFragment(propertyDetailFragment, "Property-Detail", menuItem, null, null);
				break;
			case "/special-offers":
				PropertyOfferFragment propertyOfferFragment = new PropertyOfferFragment();
				startFragment(propertyOfferFragment, "Property-Offers", menuItem, null, null);
				break;
			// Does nothing until getProperty has filled propertyData.
			case "/go-to-website":
				if (propertyData != null) {
					Utils.goToWebsite(this, propertyData.getLinks().getWebsite());
				}
				break;
			case "/reservations":
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", menuItem, null, null);
				} else {
					startFragment(new ReservationFragment(), "Reservations", menuItem, null, null);
				}
				break;
			// The expressCheckIn target is passed only to the member's reservation list; the
			// lookup screen gets no arguments.
			case "/express-check-in": {
				Bundle expressCheckInArgs = new Bundle();
				expressCheckInArgs.putString("reservationTargetParameter", "expressCheckIn");
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", menuItem, expressCheckInArgs, null);
				} else {
					startFragment(new ReservationFragment(), "Reservations", menuItem, null, null);
				}
				break;
			}
			case "/dining": {
				ExploreDiningFragment diningFragment = new ExploreDiningFragment();
				startFragment(diningFragment, "Explore Area-Dining", menuItem, menuItemBundle, null);
				break;
			}
			case "/transport": {
				ExploreTransportFragment transportFragment = new ExploreTransportFragment();
				startFragment(transportFragment, "Explore Area-Transport", menuItem, menuItemBundle, null);
				break;
			}
			case "/shopping": {
				ExploreShoppingFragment shoppingFragment = new ExploreShoppingFragment();
				startFragment(shoppingFragment, "Explore Area-Shopping", menuItem, menuItemBundle, null);
				break;
			}
			case "/local-attractions": {
				ExploreAttractionsFragment attractionsFragment = new ExploreAttractionsFragment();
				startFragment(attractionsFragment, "Explore Area-Attractions", menuItem, menuItemBundle, null);
				break;
			}
			case "/local-map":
				startPropertyMapFragment();
				break;
			case "/map":
				startPropertyMapFragment();
				break;
			case "/register-now": {
				CustomPageLinkFragment customContentLinkfragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_REGISTER);
				startFragment(customContentLinkfragment, "Custom-From Link", menuItem, null, null);
				break;
			}
			case "/book": {
				CustomPageLinkFragment customContentLinkfragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_BOOK);
				startFragment(customContentLinkfragment, "Custom-From Link", menuItem, null, null);
				break;
			}
			case "/golf": {
				CustomPageLinkFragment customContentLinkfragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_GOLF);
				startFragment(customContentLinkfragment, "Custom-From Link", menuItem, null, null);
				break;
			}
			case "/weather": {
				CustomPageLinkFragment customContentLinkfragment = new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_WEATHER);
				startFragment(customContentLinkfragment, "Custom-From Link", menuItem, null, null);
				break;
			}
			// No menu item is passed, so startFragment does not set the title from a label here.
			case "/plan":
				PlanFragment planFragment = new PlanFragment();
				startFragment(planFragment, "Plan", null, null, null);
				break;
			case "/tracncare": {
				Bundle tracNcareArgs = new Bundle();
				tracNcareArgs.putString("reservationTargetParameter", "trackNCare");
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", menuItem, tracNcareArgs, null);
				} else if (Utils.GetExistingReservationLookup(this) == null) {
					startFragment(new ReservationFragment(), "Reservations", menuItem, tracNcareArgs, null);
				} else {
					startFragment(TracNCareFragment.newInstance(), "TrackNCare", menuItem, null, null);
				}
				break;
			}
			case "/concierge": {
				Bundle conciergeArgs = new Bundle();
				conciergeArgs.putString("reservationTargetParameter", "concierge");
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", menuItem, conciergeArgs, null);
				} else if (Utils.GetExistingReservationLookup(this) == null) {
					startFragment(new ReservationFragment(), "Reservations", menuItem, conciergeArgs, null);
				} else {
					startFragment(ConciergeFragment.newInstance(), "TrackNCare", menuItem, null, null);
				}
				break;
			}
            // Checked in order: email lookup mode, then forced login for guests, then whether
            // digital keys are active. An inactive configuration shows a not-enabled alert.
            case "/digitalKey":
                boolean digitalKeyLookupFromEmail = SingleAppConfig.getInstance().getDigitalKeyConfig().getLookupKeyByEmail();
				if (digitalKeyLookupFromEmail) {
					startFragment(new DigitalKeyEmailLookupFragment(), "Email Lookup", menuItem, null, null);
				} else if (!Utils.isMemberLogin(this) && SingleAppConfig.getInstance().getDigitalKeyConfig().getForceUserLogin()) {
					LoginFragment fragment = new LoginFragment();
					// args is still the empty bundle made above, so the login screen receives only
					// isDigitalKey.
					args.putBoolean("isDigitalKey", true);
					startFragment(fragment, "Login", null, args, null);
				} else {
					if (SingleAppConfig.getInstance().getDigitalKeyConfig() != null && SingleAppConfig.getInstance().getDigitalKeyConfig().getIsActive()) {
						Bundle digitalKeyArgs = new Bundle();
						digitalKeyArgs.putString("reservationTargetParameter", "digitalKey");
						if (Utils.isMemberLogin(this)) {
							startFragment(new ReservationListFragment(), "Reservation-List", menuItem, digitalKeyArgs, null);
						} else {
							startFragment(new ReservationFragment(), "Reservations", menuItem, digitalKeyArgs, null);	
						}
					} else {
						AlertDialog alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
								 .setMessage(R.string.digital_key_not_enabled)
								 .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								     public void onClick(final DialogInterface dialog, int whichButton) {
								         // do nothing
								     }})
								 .setIcon(android.R.drawable.ic_dialog_alert).show();
					}
				}
				break;
            case "/digitalKeyRequestAccess":
                startFragment(new DigitalKeyRequestAccessFragment(), "Digital Key Request Access", null, args, null);
                break;
			case "/digitalKeyAdd":
				startFragment(new DigitalKeyAddFragment(), "Add Key", null, null, null);
				break;
			case "/welcomepacket": {
				Bundle welcomeArgs = new Bundle();
				welcomeArgs.putString("reservationTargetParameter", "welcomePacket");
				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", menuItem, welcomeArgs, null);
				} else {
					startFragment(new ReservationFragment(), "Reservations", menuItem, welcomeArgs, null);
				}
				break;
			}
			case "/memberCard":
				startFragment(new MemberCardFragment(), "Member Card", menuItem, null, null);
				break;
			// Loads the saved itinerary, then opens the builder when it has items, otherwise the
			// first-time screen.
			case "/my-itinerary":
				ItineraryListManager.getManager().loadData(this);
				if (!ItineraryListManager.getManager().isEmpty()) {
					ItineraryBuilderFragment itineraryFragment = new ItineraryBuilderFragment();
					startFragment(itineraryFragment, "Plan-Itinerary Builder", menuItem, null, null);
				} else {
					ItineraryBuilderFirstTimeFragment itineraryFirstFragment = new ItineraryBuilderFirstTimeFragment();
					startFragment(itineraryFirstFragment, "Plan-Itinerary Welcome", menuItem, null, null);
				}
				break;
			case "/packing-list":
				PackingListFragment listFragment = new PackingListFragment();
				startFragment(listFragment, "Plan-Packing List", null, null, null);
				break;
			// A live tile (type above 0) uses the second events screen with the tile payload;
			// other items use the original one.
			case "/events": {
				if (menuItem.getLiveTileType() > 0) {
					ExploreEventsFragmentV2 eventsfragment = new ExploreEventsFragmentV2();
					Bundle optionalArgs = new Bundle();
					optionalArgs.putBoolean("EventsLiveTile",menuItem.getLiveTileType() > 0);
					optionalArgs.putString("EventsPayload",menuItem.getTilePayloadJson());
					startFragment(eventsfragment, "Explore Area-Events-V2", menuItem, optionalArgs, null);
				}
				else {
					ExploreEventsFragment eventsfragment = new ExploreEventsFragment();
					startFragment(eventsfragment, "Explore Area-Events", menuItem, null, null);
				}
				break;
			}
			case "/area-events": {
				ExploreEventsFragment eventsfragment = new ExploreEventsFragment();
				startFragment(eventsfragment, "Explore Area-Events", menuItem, null, null);
				break;
			}
			case "/explore-area": {
				ExploreAreaFragment exploreAreaFragment = new ExploreAreaFragment();
				startFragment(exploreAreaFragment, "Explore Area", menuItem, null, null);
				break;
			}
			case "/login":
				LoginFragment loginFragment = new LoginFragment();
				startFragment(loginFragment, "Login", null, null, null);
				break;
			case "/discounts": {
				ExploreDiscountsFragment discountsfragment = new ExploreDiscountsFragment();
				startFragment(discountsfragment, "Explore Area-Discounts", menuItem, menuItemBundle, null);
				break;
			}
			// Uses the messages MessageManager already holds; when there are none, an alert is
			// shown instead of an empty screen.
			case "/message-center":
				if (MessageManager.getManager().getMessages() != null && MessageManager.getManager().getMessages().size() > 0) {
					startFragment(new MessageFragment(), "Message", null, null, null);
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
							.setTitle(Utils.getMessageCenterLabel())
							.setMessage("No messages to show")
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int whichButton) {
									// do nothing
								}
							}).setIcon(android.R.drawable.ic_dialog_alert).show();
				}
				break;
			// Pushed under START, so clearTop treats it as the new start screen.
			case "/home-single":
				startFragment(new HomeFragment(), "Home", null, null, START_FRAGMENT_NAME);
				break;
			case "/share":
				ShareData("App", 0, 0);
				break;
			// Asks for confirmation, showing the stored property phone, before OnCallListener acts
			// on it.
			case "/call-now":
				Prompt.showOkCancelDialog(this
						, getString(R.string.prompt_confirmation)
						, Utils.getSharePersistent(getBaseContext(), "PROPERTY_PHONE")
						, new OnCallListener(this, Utils.getSharePersistent(getBaseContext(), "PROPERTY_PHONE")));
				break;

			// Same flow as toScreen's /book-services case, but the menu item is passed on to the
			// fragment.
			case "/book-services":
				final ReservationLookupData saved = Utils.GetExistingReservationLookup(this);
				Bundle bookServicesArgs = new Bundle();
				bookServicesArgs.putString("reservationTargetParameter", "book-services");

				if (Utils.isMemberLogin(this)) {
					startFragment(new ReservationListFragment(), "Reservation-List", menuItem, bookServicesArgs, null);
				} else if (saved == null) {
					startFragment(new ReservationFragment(), "Reservations", menuItem, bookServicesArgs, null);
				} else {
					ReservationsAPI reservationAPI = new ReservationsAPI(this);
					reservationAPI.reservationRetrieval(saved.getLastName(), saved.getConfirmationNumber(), "", new DefaultHttpCallback() {
						@Override
						public void onSuccess(ModelResult result) {
							ReservationDetail reservation = result.getObj();
							Progresser.close();
							if (reservation != null)
								startFragment(new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_BOOK_SERVICES, reservation.getBookServicesLink()), "Custom-From Link", menuItem, null, null);
						}
					});
					Progresser.show(this, getString(R.string.prompt_getting_data));
				}
				break;
		}
	}
	
	public int getTransparentTilesOpacity() {
		// Math.round rounds half up, so 178.5 becomes 179 and this always returns 179.
		return (int)Math.round(178.5);
	}

	public RelativeLayout getMainLayout() {
		return palmTrees;
	}
	
/**
 * Looked up in initView; getMainLayout returns it.
 */
private RelativeLayout palmTrees;

	/**
	 * Starts the digital keys service and preloads the help GIF only when digital keys are
	 * configured and active. Runs one second after token setup on initToken's Timer thread; any
	 * exception is logged and dropped.
	 */
	public void ConfigureDigitalKeys() {
		try {
			if (SingleAppConfig.getInstance().getDigitalKeyConfig() != null && SingleAppConfig.getInstance().getDigitalKeyConfig().getIsActive()) {
                DigitalKeysService.getInstance().start();
				ImageUtils.PreloadGifFromUrl(this, SingleAppConfig.getInstance().getDigitalKeyConfig().getDigitalKeyHelpImageUrl());
			}
		}
		catch(Exception ex) {
			Log.i("Digital Key setup error", ex.getMessage());
		}
	}

	/**
	 * Reports only whether the system has an active network; reachability of any server is not
	 * tested.
	 */
	public static boolean isInternetAvailable(Context context)
	{
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null;
	}
	
	/**
	 * Returns whether digital keys can run and starts the key manager when they can; emulators
	 * pass without starting it. Only the first failing check shows its dialog: Bluetooth off, then
	 * missing fine location before Android 12, then a missing Bluetooth scan, advertise or connect
	 * permission on Android 12 and later. For example, an Android 12 device with Bluetooth on but
	 * no scan permission gets the third dialog, whose OK requests all three permissions.
	 */
	public boolean checkDigitalKeyConstraints() {
		if (Utils.isEmulator()) return true;

		boolean canRunDigitalKey = true;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
		boolean bluetoothPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
				== PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE)
				== PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
				== PackageManager.PERMISSION_GRANTED);

		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
			.setTitle("Bluetooth must be turned on")
			.setMessage(Html.fromHtml("Please turn on Bluetooth before you can use Digital Keys"))
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();

			canRunDigitalKey = false;
		} else if (!locationPermission && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
			new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
			.setTitle("App does not have location permissions")
			.setMessage(Html.fromHtml("You must allow location permissions before you can use Digital Keys"))
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Calling getCurrentLocation here starts the location permission request when
					// it is missing.
					getCurrentLocation();
				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
			
			canRunDigitalKey = false;
		} else if (!bluetoothPermission && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
			.setTitle("App does not have Bluetooth communication permissions")
			.setMessage(Html.fromHtml("You must allow Bluetooth communication before you can use Digital Keys"))
			.setPositiveButton(R.string.ok, (dialog, which) -> {
				requestPermissions(new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT }, PERMISSION_BLUETOOTH);
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
			
			canRunDigitalKey = false;
		}

		// Any failure closes an open loading dialog, so the caller's progress indicator does not
		// stay up behind the alert.
		if (!canRunDigitalKey && Progresser.isProgressDialogShowing()) {
		    Progresser.close();
		}

		// Start DigitalKeyManager if passed all check!
		if (canRunDigitalKey) {
			startDigitalKeyManager();
		}
		return canRunDigitalKey;
	}

	/**
	 * Starts the manager for the configured interface type only when its SDK manager has not
	 * started yet; other interface types start nothing here.
	 */
	private void startDigitalKeyManager() {
		switch(SingleAppConfig.getInstance().getDigitalKeyConfig().DigitalKeyInterfaceType()) {
			case Dormakaba:
				if (!DormakabaDigitalKeysManager.getInstance().isSdkManagerStarted()) {
					DormakabaDigitalKeysManager.getInstance().start();
				}
				break;
			default:

				break;
		}
	}
	
	/**
	 * Clears the saved name first, so a pause with no visible fragment leaves nothing to redirect
	 * to; otherwise the first visible fragment's simple class name is stored for
	 * redirectToLastVisitedFragment.
	 */
	private void saveLastVisitedFragment() {
		Utils.saveSharePersistent(MainActivity.this, "LAST_VISITED_FRAGMENT", "");
		Fragment fragment = getVisibleFragment();
		if (fragment != null) {
			Utils.saveSharePersistent(MainActivity.this, "LAST_VISITED_FRAGMENT", fragment.getClass().getSimpleName());
		}
	}
	/**
	 * Returns the first fragment in the manager's list that is visible, or null when none is.
	 */
	private Fragment getVisibleFragment(){
	    FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
	    List<Fragment> fragments = fragmentManager.getFragments();
	    if(fragments != null){
	        for(Fragment fragment : fragments){
	            if(fragment != null && fragment.isVisible()){
	                return fragment;
	            }
	        }
	    }
	    return null;
	}	
	
	/**
	 * A forced update that did not finish with RESULT_OK runs the update check again for the
	 * current build type.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Utils.FORCE_UPDATE_REQUEST_CODE:
				boolean isMulti = Utils.getProperties().getProperty("IsMultiPropertyMobileApp").toLowerCase().equals("true");
				if (resultCode != Activity.RESULT_OK) {
					Utils.shouldForceUpdate(isMulti);
				}
				break; 
			default:
				break;
		}
	}

	/**
	 * Reports the new permission level as a LocationPermissionUpdate geofence analytics event.
	 */
	private void saveGeofenceLocationPermissionAnalytics(GeofenceLocationPermissionLevel permissionLevel) {
		GeofenceAPI geofenceAPI = new GeofenceAPI(this);
		geofenceAPI.saveGeofenceAnalytics(permissionLevel, GeofenceAnalyticsEvent.LocationPermissionUpdate);
	}

	/**
	 * True only for HomeFragment when the widget layout is on; setTitleBar then leaves the title
	 * bar colour and container visibility alone.
	 */
	private boolean isHomeFragmentWithWidgetLayout(String fragmentName) {
		return Utils.isWidgetLayout(this) && fragmentName.equals("HomeFragment");
	}
	
	// builds the SSO redirect link for SSO content
	private void checkSsoRedirect(MenuItem menuItem) {
		// SSO items have their target replaced by the portal's SSO redirect URL, built from the
		// MainClientName property, the custom content id and the stored member reference, and a
		// loading dialog is shown. navigate then opens the new target as an http link, or in the
		// system browser when the item asks for that.
		if (menuItem.isSsoContent()) {
			String itemUrl =
				"https://v4.hotelapp.example/Portal/MobileApp/" +
				Utils.getProperties().getProperty("MainClientName") +
				"/SsoRedirect?CustomContentId=" +
				menuItem.getCustomContentId() +
				"&MemberNumber=" +
				Utils.getSharePersistent(this, "MEMBER_REFERENCE");
			menuItem.setLinkTarget(itemUrl);
			Progresser.show(MainActivity.this, "Loading");
		}
	}

}
