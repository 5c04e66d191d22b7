package com.seltetor.fragments.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * Shows a web page inside the app. The type says which page: the booking engine (0), golf (1),
 * member registration (2) and weather (9) are links of the app's configuration; book services (7),
 * a website (10), a tapped http link (13) and any other link (-1) are handed over with the type.
 * Links tapped inside the page stay in it; tel:, mailto: and the like open their app.
 */
public class CustomPageLinkFragment extends BaseFragment {

	public static final String Tag = "Custom-From Link";

	/**
	 * Any other type gets the generic title and no link from the config.
	 */
	public static final int TYPE_LINK = -1;
	public static final int TYPE_BOOK = 0;
	public static final int TYPE_GOLF = 1;
	public static final int TYPE_REGISTER = 2;
	public static final int TYPE_BOOK_SERVICES = 7;
	public static final int TYPE_WEATHER = 9;
	public static final int TYPE_WEBSITE = 10;
	public static final int TYPE_HTTP_LINK = 13;

	protected MainActivity mainActivity;
	protected String link;
	private int type;
	private String title;
	private WebView content;
	private ProgressBar progress;

	/**
	 * Type and link are kept only in fields, not in the arguments bundle; a fragment built through
	 * this constructor is TYPE_LINK with no link.
	 */
	public CustomPageLinkFragment() {
		this(TYPE_LINK, null);
	}

	public CustomPageLinkFragment(int type) {
		this(type, null);
	}

	public CustomPageLinkFragment(int type, String link) {
		this.type = type;
		this.link = link;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a MainActivity, or this cast throws.
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(getTitleId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_custom_page_link, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, getClass().getSimpleName());
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), getClass().getSimpleName(), null);

		progress = (ProgressBar) view.findViewById(R.id.web_progress);
		content = (WebView) view.findViewById(R.id.webview);
		// Transparent, so whatever is behind the WebView shows through until the page paints.
		content.setBackgroundColor(Color.TRANSPARENT);
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setDomStorageEnabled(true);
		// The page is laid out at its own viewport width and zoomed out to fit the screen.
		content.getSettings().setUseWideViewPort(true);
		content.getSettings().setLoadWithOverviewMode(true);
		content.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
				// an SSO link opens with the "Loading" dialog (MainActivity.checkSsoRedirect)
				Progresser.close();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// http and https, including links tapped inside the page, load in this WebView
				// because false lets it continue.
				if (request.getUrl().toString().startsWith("http")) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
				// Checked first, since startActivity throws when no app handles the intent. With
				// none, the tap does nothing, and true still keeps the WebView from loading the
				// link.
				if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
					startActivity(intent);
				}
				return true;
			}
		});
		return view;
	}

	/** The title shown when the screen was not opened from a labelled menu item. */
	protected int getTitleId() {
		switch (type) {
			case TYPE_BOOK:
				return R.string.custom_page_link_book_title;
			case TYPE_GOLF:
				return R.string.custom_page_link_golf_title;
			case TYPE_REGISTER:
				return R.string.custom_page_link_register_title;
			case TYPE_BOOK_SERVICES:
				return R.string.custom_page_link_book_services_title;
			case TYPE_WEATHER:
				return R.string.custom_page_link_weather_title;
			default:
				return R.string.custom_page_link_title;
		}
	}

	@Override
	protected void getData() {
		// A link handed over with the type wins. Book services, website, http link and other types
		// handed over without a link end at the "none" prompt.
		if (link == null) {
			switch (type) {
				case TYPE_BOOK:
					link = SingleAppConfig.getInstance().getRoomEngineLink();
					break;
				case TYPE_GOLF:
					link = SingleAppConfig.getInstance().getGolfLink();
					break;
				case TYPE_REGISTER:
					link = SingleAppConfig.getInstance().getRegisterUrl();
					break;
				case TYPE_WEATHER:
					link = SingleAppConfig.getInstance().getWeatherLink();
					break;
			}
		}
		showLink(link);
	}

	/** Loads the page, or tells the user there is none. */
	protected void showLink(String pageLink) {
		// An empty link leaves dataGetted false, so a view created again calls getData again
		// instead of only redrawing.
		link = pageLink;
		if (StringUtils.isEmpty(link)) {
			Prompt.showDialog(getActivity(), getString(R.string.prompt_info), getString(R.string.custom_page_link_none));
			return;
		}
		// Set before updateUi, so a view created again reloads this link without looking it up.
		dataGetted = true;
		updateUi();
	}

	@Override
	protected void updateUi() {
		// Does nothing until onCreateView has set content or while the link is empty.
		if (content != null && !StringUtils.isEmpty(link)) {
			content.loadUrl(link);
		}
	}

	@Override
	public String getScreenName() {
		return CustomPageLinkFragment.Tag;
	}
}
