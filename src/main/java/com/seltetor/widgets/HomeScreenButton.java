package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.seltetor.utils.TypefaceUtils;

/**
 * One of the two home screen buttons under the header. A live tile button also carries the
 * payload of its live tile, which HomeFragment passes on when the button is tapped.
 */
public class HomeScreenButton extends Button {

	/**
	 * Starts as "" rather than null, so a plain button returns an empty payload.
	 */
	private String payloadJson = "";

	/**
	 * Only the XML constructor exists, so the button is always inflated from a layout.
	 */
	public HomeScreenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Labels are shown as given, not upper-cased by the button theme.
		setAllCaps(false);
		TypefaceUtils.setTypeface(context, this, TypefaceUtils.GDTypeface.DEFAULT_FONT_SBOLD);
	}

	public String getPayloadJson() {
		return payloadJson;
	}

	public void setPayloadJson(String payloadJson) {
		this.payloadJson = payloadJson;
	}
}
