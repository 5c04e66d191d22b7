package com.seltetor.sdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.seltetor.models.BrandingItem;
import com.seltetor.models.ExternalPageLink;
import com.seltetor.models.LiveTileItem;
import com.seltetor.models.MenuItem;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The app's components: menu items of the home screen, side menu, toolbar and property screen,
 * branding, external page links and live tiles.
 */
public class AppComponentsAPI extends BaseAPI {

	/**
	 * Built once. Erasure drops List's element type, and the TypeToken subclass keeps it so the
	 * items are read as MenuItem rather than as maps.
	 */
	private static final Type MENU_ITEMS = new TypeToken<List<MenuItem>>() {}.getType();

	public AppComponentsAPI(Context context) {
		super(context);
	}

	/** GET components/home-menu -> List&lt;MenuItem&gt; (getList). */
	public void homeMenuItems(HttpCallback callback) {
		get("components/home-menu", null, MENU_ITEMS, callback);
	}

	/** GET components/settings-menu -> List&lt;MenuItem&gt;; from the cache when useCache and cached. */
	public void settingsItemsWithCache(boolean useCache, HttpCallback callback) {
		// Both branches must keep the same path and type, so a cached answer is read like a fresh
		// one.
		if (useCache) {
			getWithCache("components/settings-menu", null, MENU_ITEMS, callback);
		} else {
			getAndCache("components/settings-menu", null, MENU_ITEMS, callback);
		}
	}

	/** GET components/toolbar -> List&lt;MenuItem&gt;, cached. */
	public void toolbarItemsWithCache(HttpCallback callback) {
		getWithCache("components/toolbar", null, MENU_ITEMS, callback);
	}

	/** GET components/hotel-info?componentTypeId= -> List&lt;MenuItem&gt; of that property screen, cached. */
	public void hotelInfoItemsWithCache(int mobileAppComponentTypeId, HttpCallback callback) {
		// The id goes in the query, so each property screen is requested with its own parameter.
		getWithCache("components/hotel-info", params("componentTypeId", mobileAppComponentTypeId), MENU_ITEMS, callback);
	}

	/** GET components/branding -> BrandingItem, cached. */
	public void brandingItemsWithCache(HttpCallback callback) {
		getWithCache("components/branding", null, BrandingItem.class, callback);
	}

	/** GET components/external-page-links -> ExternalPageLink, cached. */
	public void externalPageLinksWithCache(HttpCallback callback) {
		getWithCache("components/external-page-links", null, ExternalPageLink.class, callback);
	}

	/** GET components/live-tile?type=&amp;token= -> LiveTileItem (the tile's current label, icon, payload). */
	public void liveTileItem(int liveTileType, HttpCallback callback) {
		get("components/live-tile", params("type", liveTileType, "token", memberToken()), LiveTileItem.class, callback);
	}
}
