package com.seltetor.widgets;

/**
 * Told by BottomSheetWidget when the user opens, closes or refreshes the sheet; the home widget
 * layout resizes the sheet and hides or shows the widgets it covers.
 */
public interface BottomSheetWidgetListener {
	/**
	 * Called from the handle's and the refresh button's click handlers, on the UI thread.
	 */
	void expandBottomSheet();

	void retractBottomSheet();

	void refreshBottomSheet();
}
