package com.seltetor.fragments.explore;

import android.os.Bundle;

import com.seltetor.R;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.models.CustomPageContent;
import com.seltetor.models.MenuItem;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.widgets.dialogs.Progresser;

/**
 * A feed page (a custom content menu item of type "Feed", handed over as "MenuItem"): its custom
 * page content from the server names the feed, which is shown in the page view.
 */
public class ExploreRssFeedFragment extends CustomPageLinkFragment {

	public static final String Tag = "Explore Area-Rss Feed";
	/**
	 * Same key as ExploreAreaFragment.MENU_ITEM, so one arguments bundle serves either screen.
	 */
	public static final String MENU_ITEM = "MenuItem";

	private MenuItem menuItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			menuItem = (MenuItem) getArguments().getSerializable(MENU_ITEM);
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.explore_rss_feed_title;
	}

	@Override
	protected void getData() {
		PageContentAPI api = new PageContentAPI(getActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback() {

			@Override
			public void onSuccess(ModelResult result) {
				CustomPageContent feed = result.getObj();
				Progresser.close();
				// A reply without an object passes null on to showLink.
				showLink(feed != null ? feed.getContent() : null);
			}
		};
		// This screen needs the menu item in its arguments; its content id and target URL select
		// the page.
		api.customPageContent(menuItem.getCustomContentId(), menuItem.getCustomContentTargetUrl(), callback);
		// The request goes out before the progress dialog shows; the callback closes it.
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	@Override
	public String getScreenName() {
		return ExploreRssFeedFragment.Tag;
	}
}
