/*
 * Shows the multi-property app's home with two tabs, Properties and Contact, both built from
 * MultiAppConfig. updateUi makes one pass over the categories and fills three things in step: the
 * property list's adapter items, rowProperties at the same positions, and the contact adapter's
 * items. Row clicks are attached as rows come on screen, by looking up each row's position in
 * rowProperties, so that list and the adapter items must stay aligned. The static instance is set
 * in onCreate so that other code can reach goToComponent. showTab switches which list is visible
 * and which tab is highlighted.
 */
package com.seltetor.fragments.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltetor.R;
import com.seltetor.adapters.multi.BookSelectPropertyAdapter;
import com.seltetor.adapters.multi.BookSelectPropertyAdapterItem;
import com.seltetor.adapters.multi.HotelsContactListAdapter;
import com.seltetor.adapters.multi.HotelsContactListAdapterItem;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MultiComponent;
import com.seltetor.models.Property;
import com.seltetor.models.PropertyCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the multi-property app: its properties by category (MultiAppConfig, loaded before this
 * screen opens). Tapping a property opens that property's own app (MainActivity.ConfigureSingleApp
 * with its key); its Book button opens its booking engine. The Contact tab lists each property's
 * city and phone number.
 */
public class MultiHomeFragment extends BaseFragment {

	public static final String Tag = "Multi Home";

	/**
	 * Set in onCreate and never cleared here, so it always refers to the most recently created
	 * home screen.
	 */
	private static MultiHomeFragment instance;

	private RecyclerView propertyList;
	private ListView contactList;
	private TextView propertiesTab, contactTab;
	private HotelsContactListAdapter contactAdapter;
	/** The property of each row of propertyList; null for a category header. */
	private List<Property> rowProperties = new ArrayList<>();

	/** The multi-property home currently shown (the book buttons of its list reach it here). */
	public static MultiHomeFragment getInstance() {
		return instance;
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new home screen replaces the previous one as the one returned by getInstance.
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_multi_home, null);
		MultiAppConfig config = MultiAppConfig.getInstance();

		LinearLayout parent = (LinearLayout) view.findViewById(R.id.multi_home_parent);
		parent.setBackgroundColor(config.colorForKey("body_background"));

		TextView title = (TextView) view.findViewById(R.id.multi_home_title);
		title.setBackgroundColor(config.colorForKey("title_bar_background"));
		title.setTextColor(config.colorForKey("title_bar_text"));

		propertiesTab = (TextView) view.findViewById(R.id.multi_home_properties_tab);
		contactTab = (TextView) view.findViewById(R.id.multi_home_contact_tab);
		propertiesTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(true);
			}
		});
		contactTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(false);
			}
		});

		propertyList = (RecyclerView) view.findViewById(R.id.multi_home_property_list);
		propertyList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// A tap on a property row (outside its Book button) picks that property.
		propertyList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View row) {
				// getChildAdapterPosition returns NO_POSITION (-1) for a row without a settled
				// position; the bounds check below treats that like a header.
				int position = propertyList.getChildAdapterPosition(row);
				// Example: category A with two properties and category B with one gives [null, A1,
				// A2, null, B1], so position 2 maps to A2 and position 3 to B's header.
				final Property property = position >= 0 && position < rowProperties.size() ? rowProperties.get(position) : null;
				// Clearing the listener is needed because RecyclerView reuses row views; a
				// recycled row that once showed a property would otherwise keep that property's
				// click.
				if (property == null || property.getIsDisabled()) {
					row.setOnClickListener(null);
					return;
				}
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switches the app to the tapped property, identified by its mobile app
						// key.
						MainActivity.mainActivityInstance.ConfigureSingleApp(property.getMobileAppKey(), false);
					}
				});
			}

			@Override
			public void onChildViewDetachedFromWindow(View row) {
			}
		});

		contactList = (ListView) view.findViewById(R.id.multi_home_contact_list);
		contactAdapter = new HotelsContactListAdapter(getActivity());
		contactList.setAdapter(contactAdapter);

		// Must run after both tabs and both lists have been found, because showTab uses all four.
		showTab(true);
		return view;
	}

	private void showTab(boolean properties) {
		MultiAppConfig config = MultiAppConfig.getInstance();
		// Only one list is ever visible; GONE frees the hidden list's space.
		propertyList.setVisibility(properties ? View.VISIBLE : View.GONE);
		contactList.setVisibility(properties ? View.GONE : View.VISIBLE);
		TextView selected = properties ? propertiesTab : contactTab;
		TextView other = properties ? contactTab : propertiesTab;
		selected.setBackgroundColor(config.colorForKey("common_button_background"));
		selected.setTextColor(config.colorForKey("common_button_text"));
		other.setBackgroundColor(config.colorForKey("body_background"));
		other.setTextColor(config.colorForKey("body_content"));
	}

	@Override
	protected void getData() {
		// MainActivity loads the config from the server before it opens this screen.
		dataGetted = MultiAppConfig.getInstance().getPropertyCategories() != null;
		updateUi();
	}

	@Override
	protected void updateUi() {
		List<PropertyCategory> categories = MultiAppConfig.getInstance().getPropertyCategories();
		if (categories == null) {
			return;
		}
		List<BookSelectPropertyAdapterItem> bookItems = new ArrayList<>();
		// Rebuilt from scratch on every call, so a repeated updateUi replaces the rows instead of
		// adding duplicates.
		rowProperties = new ArrayList<>();
		// The adapter's list is replaced directly, and notifyDataSetChanged at the end makes the
		// ListView redraw it.
		contactAdapter.contactListItems = new ArrayList<>();
		for (PropertyCategory category : categories) {
			BookSelectPropertyAdapterItem header = new BookSelectPropertyAdapterItem();
			header.setIsHeader(true);
			header.setCategoryName(category.getCategoryName());
			bookItems.add(header);
			// The null entry for the header keeps rowProperties aligned with bookItems, one entry
			// per row.
			rowProperties.add(null);

			HotelsContactListAdapterItem section = new HotelsContactListAdapterItem();
			section.setCategoryName(category.getCategoryName());
			contactAdapter.contactListItems.add(section);

			if (category.getProperties() == null) {
				// A category with a null property list still gets its header row and its contact
				// section.
				continue;
			}
			for (Property property : category.getProperties()) {
				BookSelectPropertyAdapterItem item = new BookSelectPropertyAdapterItem();
				item.setPropertyName(property.getName());
				// The adapter gets the disabled flag for display; the click listener checks
				// property.getIsDisabled() again on its own.
				item.setIsDisabled(property.getIsDisabled());
				bookItems.add(item);
				rowProperties.add(property);

				HotelsContactListAdapterItem contact = new HotelsContactListAdapterItem();
				contact.setCategoryName(category.getCategoryName());
				contact.setProperty(property);
				contactAdapter.contactListItems.add(contact);
			}
		}
		// rowProperties is already filled when this runs, so the attach callbacks triggered by the
		// new adapter find every row's property.
		propertyList.setAdapter(new BookSelectPropertyAdapter(bookItems, categories));
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens a component's link (for a Book button, the property's booking engine) in a web view.
	 * A null title reads "Book".
	 */
	public void goToComponent(String title, MultiComponent component) {
		Bundle args = new Bundle();
		// A null title falls back to the Book string resource.
		args.putString("title", title != null ? title : getString(R.string.multi_home_book_title));
		args.putString("link", component.getTargetLink());
		args.putInt("type", 0);
		// Opens the link in a MultiWebViewFragment, with the title, link and type passed as its
		// arguments.
		MainActivity.mainActivityInstance.startFragment(new MultiWebViewFragment(), MultiWebViewFragment.Tag, null, args, null);
	}
}
