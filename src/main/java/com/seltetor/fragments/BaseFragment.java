package com.seltetor.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * What every screen extends. Once its view exists a screen loads its data with getData(); a screen
 * whose data was already loaded (dataGetted) only redraws it with updateUi().
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Set by a subclass once its data has loaded and never reset here, so when the view is created
	 * again for the same fragment, only updateUi runs.
	 */
	protected boolean dataGetted = false;
	protected RelativeLayout mainLayout;

	/** The name the screen is logged and shown under. */
	public abstract String getScreenName();

	/**
	 * Empty by default; a screen with nothing to load keeps it.
	 */
	protected void getData() {
	}

	protected void updateUi() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super, so the view and its children exist when getData or updateUi is called.
		if (dataGetted) {
			updateUi();
		} else {
			getData();
		}
	}
}
