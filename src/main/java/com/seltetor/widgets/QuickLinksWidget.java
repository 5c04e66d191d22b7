package com.seltetor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.models.Widgets.QuickLinksConfig;
import com.seltetor.utils.Utils;

/**
 * A row of round link buttons on the home widget layout, one per quick link item of the server's
 * config (an icon and a label); a tap navigates to the item as a tile would.
 */
public class QuickLinksWidget extends LinearLayout {

	private LinearLayout holder;

	public QuickLinksWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.widget_quick_links, this, true);
		this.holder = (LinearLayout) view.findViewById(R.id.quick_links_holder);
	}

	/**
	 * May be called again with a new config; the holder is emptied first, so links are replaced
	 * rather than appended.
	 */
	public void initData(QuickLinksConfig config) {
		this.holder.removeAllViews();
		for (final MenuItem item : config.getQuickLinkItems()) {
			// Items that filterItem rejects get no button.
			if (!Utils.filterItem(item, getContext())) {
				continue;
			}
			// Not attached here, so the holder's layout params are generated for the item; addView
			// below attaches it.
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.widget_quick_link_item, this.holder, false);
			TextView icon = (TextView) itemView.findViewById(R.id.quick_link_icon);
			TextView label = (TextView) itemView.findViewById(R.id.quick_link_label);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			// The item's own tile colour when it has one, else the app's button colour.
			circle.setColor(item.getBackgroundColor() != null && item.getBackgroundColor().length() > 0
					? Color.parseColor(item.getBackgroundColor())
					: SingleAppConfig.getInstance().colorForKey("common_button_background"));
			// A fresh oval per item, so colouring one button never changes another.
			icon.setBackground(circle);
			icon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
			// Html.fromHtml turns the icon's HTML entity into its glyph; a missing icon shows
			// nothing.
			icon.setText(Html.fromHtml(item.getIcon() != null ? item.getIcon() : ""));
			// Labels sit on the widget background, so they share the greeting's colour, not the
			// button text colour.
			label.setTextColor(SingleAppConfig.getInstance().colorForKey("hello_member_text"));
			label.setText(item.getLabel());
			// The hosting context must be MainActivity, or the cast fails when the link is tapped.
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getContext()).navigate(item);
				}
			});
			this.holder.addView(itemView);
		}
	}
}
