package com.seltetor.listeners;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.models.ItineraryItem;

/**
 * The custom page's "add to itinerary" button: adds the page's item to the saved itinerary and
 * says so on the button, which then stays disabled.
 */
public class AddToItineraryListener implements View.OnClickListener {

	private final Context context;
	private final ItineraryItem item;
	private final LinearLayout button;
	private final TextView label;

	public AddToItineraryListener(Context context, ItineraryItem item, LinearLayout button, TextView label) {
		this.context = context;
		this.item = item;
		this.button = button;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		ItineraryListManager manager = ItineraryListManager.getManager();
		// Reloads first, because addItem saves the whole in-memory list and would otherwise
		// overwrite the stored itinerary with a stale copy.
		manager.loadData(context);
		manager.addItem(context, item);
		label.setText(R.string.utils_added_to_itinerary);
		// The itinerary accepts duplicates, so the button is disabled to stop a second tap adding
		// the item again.
		button.setEnabled(false);
	}
}
