package com.seltetor.sdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The texts the app shares (e-mail, message, social apps).
 */
public class ShareAPI extends BaseAPI {

	public ShareAPI(Context context) {
		super(context);
	}

	/**
	 * GET share?shareType=&amp;type=&amp;contentId=&amp;contentTypeId= -> a map (getMap) from share
	 * type ("Email", "Message", "Twitter", "Facebook"; shareType "All" gives every one) to its
	 * {Subject, Body} for the shared thing (type "App" or a content item).
	 */
	public void getShareData(String shareType, String type, int contentId, int contentTypeId, HttpCallback callback) {
		get("share", params("shareType", shareType, "type", type, "contentId", contentId, "contentTypeId", contentTypeId),
				new TypeToken<Map<String, Object>>() {}.getType(), callback);
	}
}
