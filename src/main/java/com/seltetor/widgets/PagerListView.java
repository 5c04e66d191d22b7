package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a paged screen (the offers): a ListView with the offer sign-up as its header and
 * the logo as its footer.
 */
public class PagerListView extends ListView {

	/**
	 * The three standard constructors let the list be built from code or inflated from XML, with
	 * or without a default style.
	 */
	public PagerListView(Context context) {
		super(context);
	}

	public PagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
