/*
 * Builds a contact list of properties for a ListView, mixing category section rows with property
 * rows. An entry with no property becomes a section row showing its category name. Any other entry
 * shows the property's name, city and phone number, and tapping it opens the dialer with that
 * number.
 */
package com.seltetor.adapters.multi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.models.Property;
import com.seltetor.widgets.GDTextView;

import java.util.ArrayList;
import java.util.List;

public class HotelsContactListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public and empty at construction; callers fill it and are responsible for telling the list
     * to refresh.
     */
    public List<HotelsContactListAdapterItem> contactListItems;

    public HotelsContactListAdapter(Context context) {
        mContext = context;
        contactListItems = new ArrayList<>();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new view is inflated on every call, so the recycled view argument is not used.
        HotelsContactListAdapterItem listItem = (HotelsContactListAdapterItem) getItem(i);
        View listItemView;

        // A null property marks a section header, so only the category name is bound.
        if (listItem.getProperty() == null) {
            listItemView = LayoutInflater.from(mContext).inflate(R.layout.multi_hotels_contact_list_section, null);

            TextView section = (TextView) listItemView.findViewById(R.id.property_section);

            section.setText(listItem.getCategoryName());
        } else {
            listItemView = LayoutInflater.from(mContext).inflate(R.layout.multi_hotels_contact_list_item, null);

            GDTextView name = (GDTextView) listItemView.findViewById(R.id.property_name);
            GDTextView address = (GDTextView) listItemView.findViewById(R.id.property_address);
            final GDTextView distance = (GDTextView) listItemView.findViewById(R.id.property_distance);

            final Property property = listItem.getProperty();

            // The view with id property_distance holds the phone number here, coloured with the
            // config's body link colour to show it can be tapped.
            distance.setTextColor(MultiAppConfig.getInstance().colorForKey("body_links"));

            name.setText(property.getName());
            address.setText(property.getCity());
            distance.setText(property.getPhoneNumber());

            listItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + property.getPhoneNumber()));
                    mContext.startActivity(dialIntent);
                }
            });
        }

        return listItemView;
    }

    @Override
    public int getCount() {
        return contactListItems.size();
    }

    @Override
    public Object getItem(int i) {
        return contactListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable if the list changes.
        return i;
    }
}
