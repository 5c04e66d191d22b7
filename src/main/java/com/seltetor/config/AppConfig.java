package com.seltetor.config;

import com.seltetor.utils.Utils;

/**
 * Where the app's server is and which property (client) the app shows. The client starts as the
 * app's MainClientName and changes when the multi-property app opens one of its properties.
 */
public class AppConfig {

	private static AppConfig instance;

	private String clientName;

	/**
	 * Synchronized so that threads calling at once share one instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientName() {
		// Both null and "" fall back to the main client, so setting either returns the app to its
		// own client.
		return clientName != null && clientName.length() > 0 ? clientName : getMainClientName();
	}

	/**
	 * The app's own client (app.properties MainClientName); the multi-property app's list key.
	 */
	public String getMainClientName() {
		return Utils.getProperties().getProperty("MainClientName");
	}

	/**
	 * The server's base URL (app.properties ServerUrl), always ending with "/".
	 */
	public String getServerUrl() {
		// ServerUrl must be present in app.properties. The slash is added only when missing, so
		// "host/app" and "host/app/" both give "host/app/".
		String url = Utils.getProperties().getProperty("ServerUrl");
		return url.endsWith("/") ? url : url + "/";
	}
}
