package com.seltetor.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.seltetor.models.ItineraryItem;
import com.seltetor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's itinerary, kept in the app's preferences as JSON.
 */
public class ItineraryListManager {

	private static final String ITINERARY_LIST = "ITINERARY_LIST";

	/**
	 * Created lazily; getManager is synchronized so that two threads cannot create two instances.
	 */
	private static ItineraryListManager manager;

	/**
	 * Starts empty, so addItem or removeItem before loadData would save this list over the stored
	 * itinerary.
	 */
	private List<ItineraryItem> items = new ArrayList<>();

	public static synchronized ItineraryListManager getManager() {
		if (manager == null) {
			manager = new ItineraryListManager();
		}
		return manager;
	}

	private ItineraryListManager() {
	}

	/**
	 * Reads the saved itinerary.
	 */
	public void loadData(Context context) {
		String json = Utils.getSharePersistent(context, ITINERARY_LIST);
		items = new ArrayList<>();
		// An empty string leaves the list empty.
		if (json.length() > 0) {
			items.addAll(Arrays.asList(new Gson().fromJson(json, ItineraryItem[].class)));
		}
	}

	/**
	 * Returns the live list, not a copy; changes made through it are stored at the next addItem or
	 * removeItem.
	 */
	public List<ItineraryItem> getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Adds the item and saves the itinerary.
	 */
	public void addItem(Context context, ItineraryItem item) {
		// No duplicate check is made, so adding the same item twice stores it twice.
		items.add(item);
		save(context);
	}

	/**
	 * Removes the item (one of getItems()) and saves the itinerary.
	 */
	public void removeItem(Context context, ItineraryItem item) {
		// Removes the first element equal to the item, if there is one, and saves even when
		// nothing was removed.
		items.remove(item);
		save(context);
	}

	private void save(Context context) {
		Utils.saveSharePersistent(context, ITINERARY_LIST, new Gson().toJson(items));
	}
}
