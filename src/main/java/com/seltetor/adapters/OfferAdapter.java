/*
 * Feeds a list view from the offers added so far. addItems appends to one list, and getCount and
 * getItem read that list by position. getView binds a new or recycled row to the offer at that
 * position, loading its image and taking its colours from SingleAppConfig each time a row is
 * bound.
 */
package com.seltetor.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.HotelOffer;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row per hotel offer: its image (when it has one), its title and its description (HTML).
 */
public class OfferAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so the list shows no rows until addItems is called.
	 */
	private List<HotelOffer> offers = new ArrayList<HotelOffer>();

	public OfferAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends the offers to the ones already listed.
	 */
	public void addItems(List<HotelOffer> items) {
		// Nothing is cleared or deduplicated, so adding the same offers twice lists them twice.
		offers.addAll(items);
	}

	@Override
	public int getCount() {
		return offers.size();
	}

	@Override
	public Object getItem(int i) {
		return offers.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.offer_item, viewGroup, false);
		}
		HotelOffer offer = offers.get(i);

		ImageView image = (ImageView) view.findViewById(R.id.offer_image);
		TextView title = (TextView) view.findViewById(R.id.offer_title);
		TextView description = (TextView) view.findViewById(R.id.offer_description);

		// Both branches set visibility because a recycled row may still be hidden from an offer
		// without an image, or visible from one with an image.
		if (StringUtils.isEmpty(offer.getImageUrl())) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			ImageUtils.LoadImageFromUrl(MainActivity.mainActivityInstance, image, offer.getImageUrl());
		}

		title.setText(offer.getTitle());
		title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content_heading"));

		// A null description becomes empty text so that a recycled row doesn't keep the previous
		// offer's description.
		description.setText(offer.getDescription() != null ? Html.fromHtml(offer.getDescription()) : "");
		description.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		return view;
	}
}
