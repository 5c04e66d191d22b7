package com.seltetor.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.seltetor.models.PropertyCategory;
import com.seltetor.sdk.AppConfigAPI;
import com.seltetor.sdk.BaseVO;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;

import java.util.List;
import java.util.Map;

/**
 * The configuration of the multi-property app (the app's MainClientName): its colours and its
 * properties by category, loaded from the server by populateMultiAppConfig.
 */
public class MultiAppConfig {

	private static MultiAppConfig instance;

	/**
	 * An empty Settings until the first load: colours fall back to white or black and the other
	 * getters return null.
	 */
	private Settings settings = new Settings();

	/**
	 * Created lazily; synchronized so threads calling at once share one instance.
	 */
	public static synchronized MultiAppConfig getInstance() {
		if (instance == null) {
			instance = new MultiAppConfig();
		}
		return instance;
	}

	/**
	 * Loads the multi-property config from the server, then calls callback.handleMessage on the
	 * main thread. A failed load tells the user (DefaultHttpCallback) and keeps the old config.
	 */
	public void populateMultiAppConfig(Activity activity, final Handler.Callback callback) {
		new AppConfigAPI(activity).multiAppConfig(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				Settings loaded = result.getObj();
				// A null result keeps the previous settings; the callback below runs either way.
				if (loaded != null) {
					settings = loaded;
				}
				callback.handleMessage(Message.obtain());
			}
		});
	}

	/**
	 * The config's colour for a key; for a key the config lacks, white for backgrounds and black
	 * for everything else.
	 */
	public int colorForKey(String key) {
		// Shares the lookup and fallback rules of SingleAppConfig.colorFromMap.
		return SingleAppConfig.colorFromMap(settings.Colors, key);
	}

	/**
	 * The properties of the app, by category, in the server's order.
	 */
	public List<PropertyCategory> getPropertyCategories() {
		// Null until a load supplies it, or when the server sends none.
		return settings.PropertyCategories;
	}

	public String getMinimumAndroidVersion() {
		return settings.MinimumAndroidVersion;
	}

	/**
	 * The server's multi-property JSON (GET api/{MainClientName}/multi-properties); its keys are
	 * these field names.
	 */
	public static class Settings extends BaseVO {
		/**
		 * Renaming any of these fields changes the JSON key it is read from.
		 */
		private Map<String, String> Colors;
		private List<PropertyCategory> PropertyCategories;
		private String MinimumAndroidVersion;
	}
}
