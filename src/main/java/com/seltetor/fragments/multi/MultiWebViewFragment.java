package com.seltetor.fragments.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.widgets.dialogs.Progresser;

/**
 * A web page of the multi-property app (a property's booking engine, a component's link), shown
 * under its title. Arguments: "title", "link" and "type" (0 for the booking engine).
 */
public class MultiWebViewFragment extends BaseFragment {

	/**
	 * Returned by getScreenName as this screen's name.
	 */
	public static final String Tag = "Multi Web View";

	private WebView webView;
	private String link;

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_multi_webview, null);

		String title = "";
		if (getArguments() != null) {
			title = getArguments().getString("title", "");
			// With no arguments, or no "link" among them, link stays null and getData loads
			// nothing.
			link = getArguments().getString("link");
		}

		TextView titleView = (TextView) view.findViewById(R.id.multi_webview_title);
		titleView.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("title_bar_background"));
		titleView.setTextColor(MultiAppConfig.getInstance().colorForKey("title_bar_text"));
		titleView.setText(title);

		webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links stay inside the view, so the back key can walk back through them (MainActivity.popBackStack).
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page load may finish on its own, so the dialog is closed only while it is
				// up.
				if (Progresser.isProgressDialogShowing()) {
					Progresser.close();
				}
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		// A null or empty link shows no dialog and leaves the page blank under the title.
		if (link != null && link.length() > 0) {
			Progresser.show(MainActivity.mainActivityInstance, getString(R.string.prompt_loading_page));
			webView.loadUrl(link);
		}
	}
}
