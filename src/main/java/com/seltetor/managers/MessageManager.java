package com.seltetor.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.seltetor.models.Message;
import com.seltetor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message centre's messages, as last received from the server, kept in the app's
 * preferences as JSON so they are there at the next start.
 */
public class MessageManager {

	private static final String MESSAGES = "MESSAGES";

	private static MessageManager manager;

	/**
	 * Null until loadData or saveListingItem runs, so getMessages returns null before either.
	 */
	private List<Message> messages;

	public static synchronized MessageManager getManager() {
		if (manager == null) {
			manager = new MessageManager();
		}
		return manager;
	}

	private MessageManager() {
	}

	/**
	 * Reads the saved messages (none saved: an empty list).
	 */
	public void loadData(Context context) {
		String json = Utils.getSharePersistent(context, MESSAGES);
		messages = new ArrayList<>();
		if (json.length() > 0) {
			messages.addAll(Arrays.asList(new Gson().fromJson(json, Message[].class)));
		}
	}

	/**
	 * Replaces the messages and saves them.
	 */
	public void saveListingItem(Context context, List<Message> messages) {
		// Copied so that later changes to the caller's list do not alter what is kept here.
		this.messages = new ArrayList<>(messages);
		// The whole stored list is replaced, not merged with the old one.
		Utils.saveSharePersistent(context, MESSAGES, new Gson().toJson(this.messages));
	}

	public List<Message> getMessages() {
		return messages;
	}
}
