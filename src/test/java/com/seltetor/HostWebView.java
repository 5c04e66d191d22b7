package com.seltetor;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part that Robolectric leaves out: a device's WebView loads each page it is given and
 * tells its client (page started, progress, page finished). Robolectric's does so only when asked,
 * so every WebView that gets a client is asked here.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

	@Implementation
	@Override
	protected void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		performSuccessfulPageLoadClientCallbacks();
	}
}
