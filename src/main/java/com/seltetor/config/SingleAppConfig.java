/*
 * Holds one Settings object for the whole process; it starts empty and each successful load
 * replaces it whole. Every getter reads straight from the current Settings, so values read before
 * the first load are the Java defaults (null, false, 0), except where a getter supplies its own
 * fallback. Colours go through colorFromMap, which MultiAppConfig shares, so both configs resolve
 * missing or malformed colours the same way. setScreenConfig edits the live Settings in place, and
 * the change lasts only until the next load swaps the object out.
 */
package com.seltetor.config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.seltetor.models.DigitalKeys.DigitalKeyConfig;
import com.seltetor.models.HomeScreenLayout;
import com.seltetor.models.Image;
import com.seltetor.models.Screen;
import com.seltetor.models.ScreenConfig;
import com.seltetor.models.SettingsScreenConfig;
import com.seltetor.models.Widgets.Widget;
import com.seltetor.sdk.AppConfigAPI;
import com.seltetor.sdk.BaseVO;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The configuration of the property the app shows (AppConfig's client), loaded from the server
 * by populateSingleAppConfig and then read by every screen: colours, screens, home layout,
 * digital key and the property's flags.
 */
public class SingleAppConfig {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static SingleAppConfig instance;

	/**
	 * Never null: it starts as an empty Settings and is only replaced by a non-null loaded one.
	 */
	private Settings settings = new Settings();

	/**
	 * Synchronized so that two threads calling it for the first time at once still get a single
	 * instance.
	 */
	public static synchronized SingleAppConfig getInstance() {
		if (instance == null) {
			instance = new SingleAppConfig();
		}
		return instance;
	}

	/**
	 * Loads the current client's config from the server, then calls callback.handleMessage on the
	 * main thread. A failed load tells the user (DefaultHttpCallback) and keeps the old config.
	 */
	public void populateSingleAppConfig(Activity activity, final Handler.Callback callback) {
		new AppConfigAPI(activity).appConfig(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				Settings loaded = result.getObj();
				// A response with no object keeps the current settings, but the callback below
				// still runs, so callers carry on with whatever was there before.
				if (loaded != null) {
					settings = loaded;
				}
				callback.handleMessage(Message.obtain());
			}
		});
	}

	/**
	 * The config's colour (#RRGGBB or #AARRGGBB) for a key; for a key the config lacks, white for
	 * backgrounds and black for everything else.
	 */
	public int colorForKey(String key) {
		return colorFromMap(settings.Colors, key);
	}

	/**
	 * Package-private and static so that MultiAppConfig can resolve its own colour map by the same
	 * rules; a null map is treated as having no keys.
	 */
	static int colorFromMap(Map<String, String> colors, String key) {
		String value = colors != null ? colors.get(key) : null;
		if (value != null) {
			try {
				// The value is trimmed first, so " #336699 " parses. A value such as "336699"
				// without the hash, or "#12345", throws and is treated as missing.
				return Color.parseColor(value.trim());
			} catch (IllegalArgumentException e) {
				// falls through to the default
			}
		}
		// The default depends only on how the key ends: "header_background" or "tile_bg" give
		// white, "body_content" gives black, and a null key gives black.
		return key != null && (key.endsWith("background") || key.endsWith("_bg")) ? Color.WHITE : Color.BLACK;
	}

	public HomeScreenLayout HomeScreenLayout() {
		// Tiles is used whenever the config names no layout, including before the first load.
		return settings.HomeScreenLayout != null ? settings.HomeScreenLayout : HomeScreenLayout.Tiles;
	}

	public ScreenConfig getScreenConfig() {
		// Null before the first load unless setScreenConfig has set it.
		return settings.ScreenConfig;
	}

	public void setScreenConfig(ScreenConfig screenConfig) {
		// Changes only the in-memory settings. A later populateSingleAppConfig replaces the whole
		// Settings, and this value with it.
		settings.ScreenConfig = screenConfig;
	}

	public List<Screen> getScreens() {
		return settings.Screens;
	}

	public SettingsScreenConfig getSettingsScreenConfig() {
		return settings.SettingsScreenConfig;
	}

	public DigitalKeyConfig getDigitalKeyConfig() {
		return settings.DigitalKeyConfig;
	}

	public List<Widget> getWidgets() {
		// A missing widget list gives a fresh empty list on each call, so changes made to that
		// list are not kept.
		return settings.Widgets != null ? settings.Widgets : new ArrayList<Widget>();
	}

	public List<Image> getGalleryImages() {
		return settings.GalleryImages;
	}

	public String getHotelName() {
		return settings.HotelName;
	}

	public String getRoomEngineLink() {
		return settings.RoomEngineLink;
	}

	public String getGolfLink() {
		return settings.GolfLink;
	}

	public String getWeatherLink() {
		return settings.WeatherLink;
	}

	public String getRegisterUrl() {
		return settings.RegisterUrl;
	}

	public String getCurrency() {
		return settings.Currency;
	}

	public BigDecimal getPrice() {
		return settings.Price;
	}

	public boolean getShowPrice() {
		return settings.ShowPrice;
	}

	public boolean getShowRating() {
		return settings.ShowRating;
	}

	public String getRatingImageUrl() {
		return settings.RatingImageUrl;
	}

	public String getRatingLink() {
		return settings.RatingLink;
	}

	public int getRatingReviewsNumber() {
		return settings.RatingReviewsNumber;
	}

	public String getAppLogoImagePath() {
		return settings.AppLogoImagePath;
	}

	public String getAppPropertyInfoImagePath() {
		return settings.AppPropertyInfoImagePath;
	}

	public String getAppToolbarLogoImagePath() {
		return settings.AppToolbarLogoImagePath;
	}

	public String getWebviewTransitionConsoleMessage() {
		return settings.WebviewTransitionConsoleMessage;
	}

	public boolean isHybridApp() {
		return settings.HybridApp;
	}

	public boolean isShowMessageCenterButton() {
		return settings.ShowMessageCenterButton;
	}

	public boolean getGatedHotelSpecificContent() {
		return settings.GatedHotelSpecificContent;
	}

	public boolean getHasGeofence() {
		return settings.HasGeofence;
	}

	public boolean getHideHomeFromSideMenu() {
		return settings.HideHomeFromSideMenu;
	}

	public boolean getHideHomeScreenLogo() {
		return settings.HideHomeScreenLogo;
	}

	public boolean getHideMessageCenter() {
		return settings.HideMessageCenter;
	}

	public boolean getPromptLoginOnLoad() {
		return settings.PromptLoginOnLoad;
	}

	public boolean getShowPropertyContact() {
		return settings.ShowPropertyContact;
	}

	public boolean getUseInAppMaps() {
		return settings.UseInAppMaps;
	}

	public boolean getUseMemberFeatures() {
		return settings.UseMemberFeatures;
	}

	/**
	 * The oldest app version (dotted, e.g. "1.2") this property still supports; null for any.
	 */
	public String getMinimumAndroidVersion() {
		return settings.MinimumAndroidVersion;
	}

	/**
	 * The server's config JSON (GET api/{client}/config); its keys are these field names.
	 */
	public static class Settings extends BaseVO {
		private String HotelName;
		private String RoomEngineLink;
		private String RegisterUrl;
		private String GolfLink;
		private String WeatherLink;
		/**
		 * Like every boolean here, this is false in the initial empty Settings; the int
		 * RatingReviewsNumber starts at 0.
		 */
		private boolean HybridApp;
		private HomeScreenLayout HomeScreenLayout;
		private Map<String, String> Colors;
		private ScreenConfig ScreenConfig;
		private List<Screen> Screens;
		private SettingsScreenConfig SettingsScreenConfig;
		private DigitalKeyConfig DigitalKeyConfig;
		private List<Widget> Widgets;
		private List<Image> GalleryImages;
		private String Currency;
		/**
		 * Kept as a BigDecimal so the price holds its exact decimal value rather than a binary
		 * floating-point approximation.
		 */
		private BigDecimal Price;
		private boolean ShowPrice;
		private boolean ShowRating;
		private String RatingImageUrl;
		private String RatingLink;
		private int RatingReviewsNumber;
		private String AppLogoImagePath;
		private String AppPropertyInfoImagePath;
		private String AppToolbarLogoImagePath;
		private String WebviewTransitionConsoleMessage;
		private boolean ShowMessageCenterButton;
		private boolean GatedHotelSpecificContent;
		private boolean HasGeofence;
		private boolean HideHomeFromSideMenu;
		private boolean HideHomeScreenLogo;
		private boolean HideMessageCenter;
		private boolean PromptLoginOnLoad;
		private boolean ShowPropertyContact;
		private boolean UseInAppMaps;
		private boolean UseMemberFeatures;
		private String MinimumAndroidVersion;
	}
}
