package com.seltetor.listeners;

/**
 * Told when MainActivity has built its main view (title bar, tab menu, backgrounds).
 */
public interface MainViewInitListener {

	/**
	 * Runs after the main view is built, so its views can be used here.
	 */
	void onMainViewInit();
}
