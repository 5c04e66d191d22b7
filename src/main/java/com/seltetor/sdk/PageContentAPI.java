package com.seltetor.sdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.seltetor.models.CallResult;
import com.seltetor.models.CustomPageContent;
import com.seltetor.models.HotelOffer;

import java.util.List;

/**
 * The property's page content: offers and custom pages.
 */
public class PageContentAPI extends BaseAPI {

	public PageContentAPI(Context context) {
		super(context);
	}

	/** GET content/offers -> List&lt;HotelOffer&gt; (getList). */
	public void offers(HttpCallback callback) {
		get("content/offers", null, new TypeToken<List<HotelOffer>>() {}.getType(), callback);
	}

	/** POST content/offers/signup {Email} -> CallResult (Success false with a message for an invalid address). */
	public void offersSignup(String email, HttpCallback callback) {
		post("content/offers/signup", body("Email", email), CallResult.class, callback);
	}

	/** GET content/custom?id=&amp;targetUrl=&amp;token= -> CustomPageContent. */
	public void customPageContent(int customId, String targetUrl, HttpCallback callback) {
		get("content/custom", params("id", customId, "targetUrl", targetUrl, "token", memberToken()), CustomPageContent.class, callback);
	}
}
