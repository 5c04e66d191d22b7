/*
 * Lists properties grouped under category headers and lets the user open a property's booking
 * link. Each entry in the flat item list is marked as either a header or a property, and
 * getItemViewType turns that mark into the holder type created and bound. A tap on an enabled book
 * button finds the matching property in the category list by name and navigates to its room engine
 * link through MultiHomeFragment.
 */
package com.seltetor.adapters.multi;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.multi.MultiHomeFragment;
import com.seltetor.models.MultiComponent;
import com.seltetor.models.Property;
import com.seltetor.models.PropertyCategory;

import java.util.List;

public class BookSelectPropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		public TextView propertyName;
		public LinearLayout bookButton;
		public TextView bookButtonLabel;
		public LinearLayout itemCell;

		public ItemViewHolder(View itemView) {
			super(itemView);

			propertyName = (TextView) itemView.findViewById(R.id.property_name_label);

			bookButton = (LinearLayout) itemView.findViewById(R.id.property_book_button);
			bookButtonLabel = (TextView) bookButton.findViewById(R.id.property_book_button_label);
			itemCell = (LinearLayout) itemView.findViewById(R.id.multi_book_item_cell);
		}
	}

	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView categoryNameLabel;
		public LinearLayout categoryHeaderCell;

		public HeaderViewHolder(View itemView) {
			super(itemView);

			categoryNameLabel = (TextView) itemView.findViewById(R.id.category_name_label);
			categoryHeaderCell = (LinearLayout) itemView.findViewById(R.id.multi_book_item_header_cell);
		}
	}

	/**
	 * View-type codes shared by getItemViewType and onCreateViewHolder; any other value leaves
	 * onCreateViewHolder returning null.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	/**
	 * Flat display list in which header rows and property rows are interleaved in the order they
	 * appear on screen.
	 */
	private List<BookSelectPropertyAdapterItem> adapterItems;
	/**
	 * Used only when a row is tapped, to look up the property whose name matches the tapped row.
	 */
	private List<PropertyCategory> propertyCategories;

	public BookSelectPropertyAdapter(List<BookSelectPropertyAdapterItem> adapterItems, List<PropertyCategory> propertyCategories) {
		this.adapterItems = adapterItems;
		this.propertyCategories = propertyCategories;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		if (viewType == TYPE_ITEM) {
			View itemRecord = inflater.inflate(R.layout.multi_book_item, parent, false);
			viewHolder = new ItemViewHolder(itemRecord);
		} else if (viewType == TYPE_HEADER) {
			View itemRecord = inflater.inflate(R.layout.multi_book_category_header, parent, false);
			viewHolder = new HeaderViewHolder(itemRecord);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final BookSelectPropertyAdapterItem adapterItem = adapterItems.get(position);

		if (holder instanceof BookSelectPropertyAdapter.HeaderViewHolder) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			// Header colours come from the app config's title bar keys, so the headers match the
			// title bar.
			headerViewHolder.categoryNameLabel.setText(adapterItem.getCategoryName());
			headerViewHolder.categoryNameLabel.setTextColor(MultiAppConfig.getInstance().colorForKey("title_bar_text"));
			headerViewHolder.categoryHeaderCell.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("title_bar_background"));
		} else if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

			itemViewHolder.propertyName.setText(adapterItem.getPropertyName());
			itemViewHolder.propertyName.setTextColor(Color.BLACK);
			// The colours are set on every bind because holders are recycled, which also resets a
			// gray background left by a disabled row bound earlier.
			itemViewHolder.bookButton.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
			itemViewHolder.bookButtonLabel.setTextColor(MultiAppConfig.getInstance().colorForKey("common_button_text"));

			// Disabled rows override the configured button colour with gray, and their taps are
			// ignored below.
			if (adapterItem.getIsDisabled()) {
				itemViewHolder.bookButton.setBackgroundColor(Color.GRAY);
			}

			itemViewHolder.bookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (adapterItem.getIsDisabled()) return;

					// Every category and property is searched, and navigation runs for each
					// property whose name equals the row's name, so duplicate names across
					// categories would trigger more than one navigation.
					for(int i = 0; i < propertyCategories.size(); i++) {
						for (int j = 0; j < propertyCategories.get(i).getProperties().size(); j++) {
							Property property = propertyCategories.get(i).getProperties().get(j);

							if (property.getName().equals(adapterItem.getPropertyName())) {
								MultiHomeFragment multiHomeFragment = MultiHomeFragment.getInstance();
								MultiComponent component = new MultiComponent();
								// The navigation target is a bare component carrying only the
								// property's room engine link.
								component.setTargetLink(property.getRoomEngineLink());
								multiHomeFragment.goToComponent(null, component);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return adapterItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// An item's header flag alone decides the row type: true gives TYPE_HEADER, false gives
		// TYPE_ITEM.
		return adapterItems.get(position).getIsHeader() ? BookSelectPropertyAdapter.TYPE_HEADER : BookSelectPropertyAdapter.TYPE_ITEM;
	}
}
