package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.Widgets.BottomSheetConfig;
import com.seltetor.models.Widgets.HelloMemberConfig;
import com.seltetor.models.Widgets.ImageCarouselConfig;
import com.seltetor.models.Widgets.QuickLinksConfig;

/**
 * The configs of the home screen's widgets (widget layout).
 */
public class WidgetsAPI extends BaseAPI {

	public WidgetsAPI(Context context) {
		super(context);
	}

	/** GET widgets/hello-member?id= -> HelloMemberConfig; 404 for an unknown widget. */
	public void getHelloMemberConfig(int widgetId, HttpCallback callback) {
		get("widgets/hello-member", params("id", widgetId), HelloMemberConfig.class, callback);
	}

	/** GET widgets/image-carousel?id= -> ImageCarouselConfig; 404 for an unknown widget. */
	public void getImageCarouselConfig(int widgetId, HttpCallback callback) {
		get("widgets/image-carousel", params("id", widgetId), ImageCarouselConfig.class, callback);
	}

	/** GET widgets/quick-links?id= -> QuickLinksConfig; 404 for an unknown widget. */
	public void getQuickLinksConfig(int widgetId, HttpCallback callback) {
		get("widgets/quick-links", params("id", widgetId), QuickLinksConfig.class, callback);
	}

	/**
	 * GET widgets/bottom-sheet?token= -> BottomSheetConfig with the member's items; from the cache
	 * unless forceRefresh.
	 */
	public void getBottomSheetConfig(Context context, HttpCallback callback, boolean forceRefresh) {
		if (forceRefresh) {
			getAndCache("widgets/bottom-sheet", params("token", memberToken()), BottomSheetConfig.class, callback);
		} else {
			getWithCache("widgets/bottom-sheet", params("token", memberToken()), BottomSheetConfig.class, callback);
		}
	}
}
