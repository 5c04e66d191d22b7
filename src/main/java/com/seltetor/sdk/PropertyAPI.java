package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.PropertyBasicInfo;
import com.seltetor.models.PropertyData;

/**
 * The property's information.
 */
public class PropertyAPI extends BaseAPI {

	public PropertyAPI(Context context) {
		super(context);
	}

	/** GET property/basic -> PropertyBasicInfo. */
	public void dataBasic(HttpCallback callback) {
		get("property/basic", null, PropertyBasicInfo.class, callback);
	}

	/** GET property/basic -> PropertyBasicInfo, cached. */
	public void dataBasicWithCache(HttpCallback callback) {
		getWithCache("property/basic", null, PropertyBasicInfo.class, callback);
	}

	/** GET property/data -> PropertyData, cached. */
	public void dataWithCache(HttpCallback callback) {
		getWithCache("property/data", null, PropertyData.class, callback);
	}
}
