/*
 * Lists messages in a ListView through the inner MessageAdapter, whose messages list is the state
 * the screen and the adapter share. getData asks NotificationAPI for the list; on success it hands
 * the result to mainActivity.setMessages. On success or failure updateUi then replaces the
 * adapter's list with the messages MessageManager currently holds. Tapping a row marks that
 * message read, saves the adapter's whole list through MessageManager, redraws so the title loses
 * its bold, and opens a dialog with the title and body.
 */
package com.seltetor.fragments.welcome;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.WelcomeBaseFragment;
import com.seltetor.managers.MessageManager;
import com.seltetor.models.Message;
import com.seltetor.models.MessageResult;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.NotificationAPI;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre: the notifications of the device and the member, newest from the server
 * (kept by MessageManager), unread ones in bold. Tapping a message shows it whole and marks it
 * read on the device.
 */
public class MessageFragment extends WelcomeBaseFragment {

	public static final String Tag = "Message";

	private MainActivity mainActivity;
	private ListView list;
	private MessageAdapter adapter;

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_welcome_message, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, "MessageFragment");
		mainActivity.setTitleBar(true, true, Utils.getMessageCenterLabel(), SingleAppConfig.getInstance().getHotelName(), "MessageFragment", null);

		list = (ListView) view.findViewById(R.id.message_list);
		adapter = new MessageAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes adapter.messages directly, as getItem does no mapping.
				Message message = (Message) adapter.getItem(position);
				message.setIsRead(true);
				// The whole list is saved, not just the tapped message, so the read flag survives
				// the next load from storage.
				MessageManager.getManager().saveListingItem(mainActivity, adapter.messages);
				// Redrawing makes getView render the tapped title in normal weight.
				adapter.notifyDataSetChanged();
				Prompt.showDialog(mainActivity, message.getTitle(), message.getBody());
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		new NotificationAPI(mainActivity).getNotificationsList(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				MessageResult messageResult = result.getObj();
				if (messageResult != null) {
					// A null result leaves the stored messages as they were, and updateUi still
					// shows them.
					mainActivity.setMessages(messageResult.getMessages());
				}
				updateUi();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				// The messages saved last time are still shown.
				updateUi();
			}
		});
	}

	@Override
	protected void updateUi() {
		List<Message> messages = MessageManager.getManager().getMessages();
		// A null list becomes an empty one, so getCount and getItem never touch null.
		adapter.messages = messages != null ? messages : new ArrayList<Message>();
		adapter.notifyDataSetChanged();
	}

	private class MessageAdapter extends BaseAdapter {

		/**
		 * Starts empty so the list shows no rows before the first updateUi.
		 */
		List<Message> messages = new ArrayList<>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, as messages carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below is set on each call to avoid showing
			// an earlier message's text or weight.
			View row = convertView != null ? convertView : LayoutInflater.from(mainActivity).inflate(R.layout.message_item, parent, false);
			Message message = messages.get(position);

			TextView title = (TextView) row.findViewById(R.id.message_item_title);
			title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
			title.setText(message.getTitle());
			// Both weights are set explicitly, because a recycled row may still be bold from an
			// unread message.
			title.setTypeface(null, message.getIsRead() ? Typeface.NORMAL : Typeface.BOLD);

			TextView date = (TextView) row.findViewById(R.id.message_item_date);
			date.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
			// The server date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as
			// abbreviated month, day, year and 12-hour time with AM or PM.
			date.setText(DateUtils.getDateString(DateUtils.getDateFromString(message.getDate(), "yyyy-MM-dd'T'HH:mm:ss"), "MMM d, yyyy h:mm a"));

			TextView body = (TextView) row.findViewById(R.id.message_item_body);
			body.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
			body.setText(message.getBody());
			return row;
		}
	}
}
