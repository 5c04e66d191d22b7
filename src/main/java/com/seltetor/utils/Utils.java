package com.seltetor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.models.BackgroundImageOptions;
import com.seltetor.models.HomeScreenLayout;
import com.seltetor.models.MemberCookie;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.MenuItem;
import com.seltetor.models.ReservationLookupData;
import com.seltetor.models.Screen;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The app's shared helpers: its preferences (upper-case keys), the logged-in member and the saved
 * reservation lookup, gated items, screen settings and small device helpers.
 */
public class Utils {

	// member keys, all cleared on logout
	private static final String MEMBER = "MEMBER";
	private static final String TOKEN = "TOKEN";
	private static final String MEMBER_AUTH_TOKEN = "MEMBER_AUTH_TOKEN";
	private static final String MEMBER_REFERENCE = "MEMBER_REFERENCE";
	private static final String USER_NAME = "USER_NAME";
	private static final String FIRST_NAME = "FIRST_NAME";
	private static final String LAST_NAME = "LAST_NAME";
	private static final String MEMBER_EXTERNAL_ID = "MEMBER_EXTERNAL_ID";
	private static final String MEMBER_PHOTO_URL = "MEMBER_PHOTO_URL";
	private static final String MEMBER_PORTAL_LINK = "MEMBER_PORTAL_LINK";
	private static final String NON_MEMBER_ACCOUNT = "NON_MEMBER_ACCOUNT";
	// kept on logout; the switch-account item clears it
	private static final String LAST_LOGGED_IN_MEMBER_REFERENCE = "LAST_LOGGED_IN_MEMBER_REFERENCE";

	private static final String RESERVATION_LOOKUP = "RESERVATION_LOOKUP";

	private static final String MESSAGE_CENTER_LABEL = "Message Center";

	// the request code MainActivity.onActivityResult checks after the store page
	public static final int FORCE_UPDATE_REQUEST_CODE = 11111;

	private static Properties properties;

	/**
	 * The app's settings file, the classpath resource /app.properties (IsMultiPropertyMobileApp,
	 * MainClientName, ServerUrl), read once.
	 */
	public static synchronized Properties getProperties() {
		// The properties are built in a local and stored only after a successful load, so a failed
		// read leaves the field null and the next call tries again.
		if (properties == null) {
			Properties loaded = new Properties();
			try {
				InputStream in = Utils.class.getResourceAsStream("/app.properties");
				try {
					loaded.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// Unchecked, so callers need no handler. The app has no settings without this
				// file.
				throw new IllegalStateException("app.properties can't be read", e);
			}
			properties = loaded;
		}
		return properties;
	}

	// ---- preferences

	/**
	 * "" when the key was never saved.
	 */
	public static String getSharePersistent(Context context, String key) {
		return SharePersistent.getInstance().get(context, key);
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		SharePersistent.getInstance().put(context, key, value);
	}

	public static boolean getSharePersistentBoolean(Context context, String key) {
		return SharePersistent.getInstance().getPreferences(context).getBoolean(key, false);
	}

	public static void saveSharePersistentBoolean(Context context, String key, boolean value) {
		SharePersistent.getInstance().getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getSharePersistentInt(Context context, String key) {
		return SharePersistent.getInstance().getPreferences(context).getInt(key, 0);
	}

	public static void saveSharePersistentInt(Context context, String key, int value) {
		SharePersistent.getInstance().getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void saveSlidingScrollViewOverlap(Context context, int overlap) {
		saveSharePersistentInt(context, "SLIDING_SCROLL_VIEW_OVERLAP", overlap);
	}

	public static void saveDigitalKeySelectedDoor(Context context, String doorExternalId) {
		saveSharePersistent(context, "DIGITAL_KEY_SELECTED_DOOR", doorExternalId);
	}

	// The permission answers live in the activity's own preferences, where MainActivity and
	// GeofenceManager read them.

	public static void saveLocationPermissionsDenied(Activity activity, boolean denied) {
		activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(MainActivity.LOCATION_PERMISSIONS_DENIED, denied).commit();
	}

	public static void saveBackgroundLocationPermissionsDenied(Activity activity, boolean denied) {
		activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(MainActivity.BACKGROUND_LOCATION_PERMISSIONS_DENIED, denied).commit();
	}

	public static void saveNotificationPermissionsDenied(Activity activity) {
		activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(MainActivity.NOTIFICATION_PERMISSIONS_DENIED, true).commit();
	}

	// ---- member

	/**
	 * A member is logged in while a member token is saved.
	 */
	public static boolean isMemberLogin(Context context) {
		return !StringUtils.isEmpty(getToken(context));
	}

	/**
	 * The logged-in member's token, "" when nobody is logged in.
	 */
	public static String getToken(Context context) {
		return getSharePersistent(context, TOKEN);
	}

	/**
	 * The member saved at login, or null.
	 */
	public static MemberInfo getMember(Context context) {
		String json = getSharePersistent(context, MEMBER);
		// "" is what SharePersistent returns for a key never saved.
		if (json.length() == 0) {
			return null;
		}
		return new Gson().fromJson(json, MemberInfo.class);
	}

	/**
	 * Saves a logged-in member: the whole member as JSON and the values the screens read by key.
	 */
	public static void saveMember(Context context, MemberInfo member) {
		SharePersistent sp = SharePersistent.getInstance();
		sp.put(context, MEMBER, new Gson().toJson(member));
		// Each put commits on its own. A null value removes its key, so a member without a token
		// is saved but isMemberLogin reads false.
		sp.put(context, TOKEN, member.getMemberToken());
		sp.put(context, MEMBER_AUTH_TOKEN, member.getMemberAuthToken());
		sp.put(context, MEMBER_REFERENCE, member.getMemberReference());
		// This copy survives clearMember.
		sp.put(context, LAST_LOGGED_IN_MEMBER_REFERENCE, member.getMemberReference());
		sp.put(context, FIRST_NAME, member.getFirstName());
		sp.put(context, LAST_NAME, member.getLastName());
		// "Ann" with no last name gives "Ann " and, trimmed, "Ann". With both names empty, the
		// single space trims to "".
		String userName = (StringUtils.isEmpty(member.getFirstName()) ? "" : member.getFirstName())
				+ " " + (StringUtils.isEmpty(member.getLastName()) ? "" : member.getLastName());
		sp.put(context, USER_NAME, userName.trim());
		sp.put(context, MEMBER_EXTERNAL_ID, member.getMemberExternalId());
		sp.put(context, MEMBER_PHOTO_URL, member.getMemberPhotoUrl());
		sp.put(context, MEMBER_PORTAL_LINK, member.getMemberPortalLink());
		saveSharePersistentBoolean(context, NON_MEMBER_ACCOUNT, member.getIsNonMemberAccount());
	}

	/**
	 * Forgets the logged-in member (the server logout is memberLogout).
	 */
	public static void clearMember(Context context) {
		// One editor and one commit, so every member key goes in a single write.
		// LAST_LOGGED_IN_MEMBER_REFERENCE is deliberately not listed.
		SharedPreferences.Editor editor = SharePersistent.getInstance().getPreferences(context).edit();
		String[] keys = { MEMBER, TOKEN, MEMBER_AUTH_TOKEN, MEMBER_REFERENCE, USER_NAME, FIRST_NAME, LAST_NAME,
				MEMBER_EXTERNAL_ID, MEMBER_PHOTO_URL, MEMBER_PORTAL_LINK, NON_MEMBER_ACCOUNT };
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * Logs the member's token out on the server; the callback decides what follows.
	 */
	public static void memberLogout(DefaultHttpCallback callback, Context context) {
		new MembersAPI(context).logout(getToken(context), callback);
	}

	/**
	 * The cookies the logged-in member's web pages need, or null.
	 */
	public static List<MemberCookie> getMemberCookies() {
		// Uses the activity's static instance as the context.
		MemberInfo member = getMember(MainActivity.mainActivityInstance);
		return member != null ? member.getMemberCookies() : null;
	}

	/**
	 * Sets the device_* cookies (device type, device token, push registration id) for each of
	 * the app's own web addresses, so its pages know the device.
	 */
	public static void setDeviceIdCookies(WebView webView) {
		Context context = webView.getContext();
		// The only address is the ServerUrl property.
		String[] urls = { getProperties().getProperty("ServerUrl") };
		String[] cookies = {
				"device_type=android",
				"device_token=" + getSharePersistent(context, "DEVICE_TOKEN"),
				"device_id=" + getSharePersistent(context, "registration_id")
		};
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Third-party cookies are switched on for this WebView only.
		cookieManager.setAcceptThirdPartyCookies(webView, true);
		for (String url : urls) {
			for (String cookie : cookies) {
				// Each call sets one name=value pair for the address's host.
				cookieManager.setCookie(url, cookie);
			}
		}
	}

	// ---- reservation lookup

	/**
	 * The saved reservation lookup, or null when none is saved or the saved one has no
	 * confirmation number (an emptied lookup).
	 */
	public static ReservationLookupData GetExistingReservationLookup(Context context) {
		String json = getSharePersistent(context, RESERVATION_LOOKUP);
		if (json.length() == 0) {
			return null;
		}
		ReservationLookupData lookup = new Gson().fromJson(json, ReservationLookupData.class);
		// A lookup saved with an empty confirmation number counts as none, so
		// isReservationLookupLogin reads false for it.
		if (lookup == null || StringUtils.isEmpty(lookup.getConfirmationNumber())) {
			return null;
		}
		return lookup;
	}

	public static void saveReservationLookup(Context context, ReservationLookupData lookup) {
		saveSharePersistent(context, RESERVATION_LOOKUP, new Gson().toJson(lookup));
	}

	/**
	 * The multi-property app keeps one lookup per property.
	 */
	public static void saveMultiAppReservationLookup(Context context, String propertyId, ReservationLookupData lookup) {
		// Property "12" saves under "RESERVATION_LOOKUP_12". GetExistingReservationLookup reads
		// only the plain key.
		saveSharePersistent(context, RESERVATION_LOOKUP + "_" + propertyId, new Gson().toJson(lookup));
	}

	public static void clearReservationLookup(Context context) {
		// null removes the key, so the next read returns null.
		saveSharePersistent(context, RESERVATION_LOOKUP, null);
	}

	public static boolean isReservationLookupLogin(Context context) {
		return GetExistingReservationLookup(context) != null;
	}

	// ---- gated items

	/**
	 * Whether an item may be listed: a gated item only once a member or a reservation lookup is
	 * logged in, any other item always.
	 */
	public static boolean filterItem(MenuItem item, Context context) {
		if (item.isGated()) {
			return isMemberLogin(context) || isReservationLookupLogin(context);
		}
		return true;
	}

	/**
	 * A gated item opened by nobody logged in goes to login first (and on to the item after).
	 * True when it was redirected, so the caller stops.
	 */
	public static boolean checkGatedTile(MainActivity activity, MenuItem item) {
		// This is filterItem's condition turned round: the item would not be listed.
		if (item.isGated() && !isMemberLogin(activity) && !isReservationLookupLogin(activity)) {
			redirectToLogin(activity, item);
			return true;
		}
		return false;
	}

	/**
	 * Opens the login screen with the item to open once logged in (argument "MenuItem").
	 */
	public static void redirectToLogin(MainActivity activity, MenuItem item) {
		Bundle args = new Bundle();
		// putSerializable requires MenuItem to be Serializable.
		args.putSerializable("MenuItem", item);
		activity.startFragment(new LoginFragment(), "Login", null, args, null);
	}

	// ---- screens

	/**
	 * Applies the screen's background to the activity's main layout: the image of the screen's
	 * own settings (an active entry for this fragment in the config's screens), else the config's
	 * lower-level background image, else the default background. Returns the app's screen config.
	 */
	public static ScreenConfig applyScreenSettings(MainActivity activity, RelativeLayout mainLayout, String screenName) {
		// Without a config, a new ScreenConfig supplies the defaults.
		ScreenConfig config = SingleAppConfig.getInstance().getScreenConfig();
		if (config == null) {
			config = new ScreenConfig();
		}
		// There is nothing to draw on, but the caller still gets the config.
		if (mainLayout == null) {
			return config;
		}

		String imageUrl = "";
		// Only an https address is used. Anything else falls through to the default background.
		if (config.getHasLowerLevelBackgroundImage() && config.getLowerLevelBackgroundImageUrl() != null
				&& config.getLowerLevelBackgroundImageUrl().startsWith("https://")) {
			imageUrl = config.getLowerLevelBackgroundImageUrl();
		}

		List<Screen> screens = SingleAppConfig.getInstance().getScreens();
		if (screens != null) {
			for (Screen screen : screens) {
				// Only the first screen whose fragment name matches counts. Missing or inactive
				// details leave the lower-level image in place.
				if (screenName.equals(screen.getAndroidFragment())) {
					if (screen.getScreenConfigDetails() != null && screen.getScreenConfigDetails().getIsActive()) {
						if (screen.getScreenConfigDetails().getHasImageBackground()
								&& screen.getScreenConfigDetails().getImageBackgroundUrl() != null
								&& screen.getScreenConfigDetails().getImageBackgroundUrl().startsWith("https://")) {
							imageUrl = screen.getScreenConfigDetails().getImageBackgroundUrl();
						} else {
							// An active screen without a usable image of its own overrides the
							// lower-level image with the default background.
							imageUrl = "";
						}
					}
					break;
				}
			}
		}

		if (imageUrl.length() > 0) {
			BackgroundImageOptions options = new BackgroundImageOptions();
			options.setBackgroundImageUrl(imageUrl);
			// The opacity always comes from the app's config, even for a screen's own image.
			options.setBackgroundImageOpacity(config.getImageBackgroundOpacity());
			ImageUtils.LoadBackgroundImageFromUrl(activity, mainLayout, options);
		} else {
			mainLayout.setBackgroundResource(R.drawable.bg_palm_trees);
		}
		return config;
	}

	/**
	 * The home screen shows the widget layout: configured so, and a member is logged in.
	 */
	public static boolean isWidgetLayout(Context context) {
		return SingleAppConfig.getInstance().HomeScreenLayout() == HomeScreenLayout.Widgets && isMemberLogin(context);
	}

	public static boolean hasSettingsScreen() {
		return SingleAppConfig.getInstance().getSettingsScreenConfig() != null
				&& SingleAppConfig.getInstance().getSettingsScreenConfig().isActive();
	}

	public static String getMessageCenterLabel() {
		return MESSAGE_CENTER_LABEL;
	}

	// ---- small helpers

	public static boolean validEmail(String email) {
		// The pattern must match the whole string, not just a part of it.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// Without a focused view, the decor view still supplies this window's token.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Opens the address in the system browser.
	 */
	public static void goToWebsite(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity requires a new task, or
			// startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The symbol of a currency code as that currency's own countries write it (GBP gives "£",
	 * USD "$", EUR "€"); the code itself when no country uses it, "" for no code.
	 */
	public static String getCurrencySymbol(String currencyCode) {
		if (StringUtils.isEmpty(currencyCode)) {
			return "";
		}
		Currency currency;
		try {
			// ISO 4217 codes are upper case, so "gbp" becomes "GBP". An unknown code throws and is
			// returned as given.
			currency = Currency.getInstance(currencyCode.toUpperCase(Locale.ENGLISH));
		} catch (IllegalArgumentException e) {
			return currencyCode;
		}
		// the shortest of the symbols its countries write, so "$" rather than "US$"
		String symbol = null;
		for (Locale locale : Locale.getAvailableLocales()) {
			// A locale with no country has no currency, so it is skipped before
			// Currency.getInstance.
			if (locale.getCountry().length() == 0) continue;
			try {
				if (currency.equals(Currency.getInstance(locale))) {
					String localSymbol = currency.getSymbol(locale);
					// On a tie in length, the first symbol found stays.
					if (symbol == null || localSymbol.length() < symbol.length()) {
						symbol = localSymbol;
					}
				}
			} catch (IllegalArgumentException e) {
				// a locale without a currency
			}
		}
		return symbol != null ? symbol : currency.getSymbol(Locale.ENGLISH);
	}

	/**
	 * Marks a survey moment (0: arriving from the multi-property app, 1: a digital key opened,
	 * with the reservation's confirmation number). The app has no survey provider, so the
	 * moment is recorded in the analytics log.
	 */
	public static void showSurvey(int surveyType, String confirmationNumber) {
		MainActivity activity = MainActivity.mainActivityInstance;
		// With no activity or analytics object, the moment is dropped.
		if (activity == null || activity.mFirebaseAnalytics == null) return;
		Bundle bundle = new Bundle();
		bundle.putInt("survey_type", surveyType);
		bundle.putString("confirmation_number", confirmationNumber);
		activity.mFirebaseAnalytics.logEvent("survey", bundle);
	}

	/**
	 * When the installed version is older than the minimum version in the config (the
	 * multi-property or the property config), asks the user to update: the store page opens with
	 * request code 11111, and MainActivity asks again when the user comes back without updating.
	 */
	public static void shouldForceUpdate(boolean isMulti) {
		final MainActivity activity = MainActivity.mainActivityInstance;
		if (activity == null) return;
		String minimumVersion = isMulti ? MultiAppConfig.getInstance().getMinimumAndroidVersion()
				: SingleAppConfig.getInstance().getMinimumAndroidVersion();
		// A blank minimum means no requirement. An installed version equal to or newer than the
		// minimum returns here.
		if (StringUtils.isBlank(minimumVersion) || compareVersions(getAppVersionName(activity), minimumVersion) >= 0) {
			return;
		}
		// Not cancelable, so neither back nor a tap outside closes it: only the button does.
		new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
				.setTitle(R.string.utils_update_required_title)
				.setMessage(R.string.utils_update_required_message)
				.setCancelable(false)
				.setPositiveButton(R.string.utils_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
						activity.startActivityForResult(intent, FORCE_UPDATE_REQUEST_CODE);
					}
				})
				.show();
	}

	// compares dotted version numbers part by part ("1.10" is newer than "1.9"); a part that is
	// not a number counts as 0
	private static int compareVersions(String version, String other) {
		String[] a = version.split("\\.");
		String[] b = other.split("\\.");
		// A missing part counts as 0, so "1.2" equals "1.2.0". "1.10" against "1.9" compares 10
		// with 9 and returns 1. "2.0-beta" counts its second part as 0.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? versionPart(a[i]) : 0;
			int y = i < b.length ? versionPart(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int versionPart(String part) {
		try {
			// Trimmed, so " 3" reads as 3.
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The installed version name, "" when unknown.
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null, and null becomes "".
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isEmulator() {
		// Any single match counts as an emulator.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	/**
	 * Whether the device can authenticate its user with biometrics (Android 10 and later).
	 */
	public static boolean hasBiometricAuthentication(Context context) {
		// BiometricManager exists only from Android 10 (API 29).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return false;
		}
		BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
		if (biometricManager == null) {
			return false;
		}
		// The overload taking authenticators exists from Android 11. Android 10 has only the
		// no-argument check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
		}
		return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
	}

	// ---- screen size

	public static int dpToPixels(Context context, int dp) {
		// 16 dp at density 2.75 gives 44 pixels.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The given percentage of the screen's height, in pixels.
	 */
	public static int calculateHeightPercentageOfScreen(Context context, int percentage) {
		// Integer arithmetic, multiplied first: 1920 * 25 / 100 = 480. Dividing first would
		// truncate 25 / 100 to 0.
		return context.getResources().getDisplayMetrics().heightPixels * percentage / 100;
	}

	/**
	 * A screen at most 1280 pixels high.
	 */
	public static boolean isSmallHeightScreenPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels <= 1280;
	}

	/**
	 * A screen narrower than 360 dp.
	 */
	public static boolean isSmallWidthScreen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Float division: 1080 pixels at density 3.0 is exactly 360 dp, which is not small.
		return metrics.widthPixels / metrics.density < 360;
	}

	/**
	 * A screen at least 600 dp wide on its shorter side.
	 */
	public static boolean isTablet() {
		// Reads the system configuration, so no context is needed.
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
