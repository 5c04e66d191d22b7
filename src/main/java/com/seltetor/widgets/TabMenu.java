/*
 * Builds a row of toolbar cells from menu items loaded through the cache-enabled toolbar call.
 * Each cell gets an equal-width slot, a label, an HTML-parsed icon and configured colors. The
 * constructor inflates the layout and loads once; callers pass refresh to reload, and
 * clearToolbarItems swaps the items for a single blank cell. A tap hands the item to
 * MainActivity.navigate unless its link target is null or empty.
 */
package com.seltetor.widgets;

import android.content.Context;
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
import com.seltetor.sdk.AppComponentsAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;

import java.util.List;

public class TabMenu extends LinearLayout {
	
	private LinearLayout toolbar;
	private List<MenuItem> items;
	
	class ToolbarOnClickListener implements View.OnClickListener {
		
		private MenuItem menuItem;
		
		public ToolbarOnClickListener(MenuItem menuItem) {
			this.menuItem = menuItem;
		}
		
		@Override
		public void onClick(View v) {
			// Items whose link target is null or empty ignore taps.
			if (this.menuItem.getLinkTarget() == null || this.menuItem.getLinkTarget().isEmpty())
				return;
			
			((MainActivity)getContext()).navigate(this.menuItem);
		}
	}

	public TabMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_tab_menu, this, true);
		
		this.toolbar = (LinearLayout) view.findViewById(R.id.main_radio);

		getToolbarItems(context, false);
	}

	public void getToolbarItems(final Context context, boolean refresh) {
		// Loads only when refresh is requested or the toolbar is still empty, so calls without
		// refresh do nothing once cells exist. A null list leaves the current cells in place.
		if ((refresh || this.toolbar.getChildCount() == 0)) {
			AppComponentsAPI api = new AppComponentsAPI(context);
			api.toolbarItemsWithCache(new DefaultHttpCallback() {
				public void onSuccess(ModelResult result) {
					items = result.getList();
					if (items == null) return;
					
					if (toolbar.getChildCount() > 0) {
						toolbar.removeAllViews();
					}

					for (MenuItem item : items) {
						if (!Utils.filterItem(item, context)) { continue; }

						toolbar.addView(getMenuItemView(getContext(), item));
					}
				}
			});
		}
	}

	private View getMenuItemView(Context context, MenuItem item) {
		// Zero width with weight 1 gives every cell an equal share of the toolbar's width.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

		View menuItemView = LayoutInflater.from(context).inflate(R.layout.widget_tab_menu_item, null);
		TextView label = (TextView) menuItemView.findViewById(R.id.menu_label);
		label.setText(item.getLabel());
		label.setTextColor(SingleAppConfig.getInstance().colorForKey("toolbar_label_text"));
		GDTextView icon = (GDTextView) menuItemView.findViewById(R.id.menu_icon);
		icon.setText(Html.fromHtml(item.getIcon()));
		icon.setTextColor(SingleAppConfig.getInstance().colorForKey("toolbar_icon_color"));
		menuItemView.setOnClickListener(new ToolbarOnClickListener(item));
		menuItemView.setLayoutParams(params);
		menuItemView.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("toolbar_background"));

		// If we are launching from widget, need to reduce padding to adapt to smaller size
		if (Utils.isWidgetLayout(context)) {
			// In the widget layout only the top padding is replaced, with 10 dp converted to
			// pixels.
			menuItemView.setPadding(menuItemView.getPaddingLeft(), Utils.dpToPixels(context, 10), menuItemView.getPaddingRight(), menuItemView.getPaddingBottom());
		}
		return menuItemView;
	}

	public void clearToolbarItems() {
		// Does nothing on an already empty toolbar. Otherwise it leaves one blank cell, which
		// keeps the toolbar non-empty, so getToolbarItems without refresh will not reload it.
		if (this.toolbar.getChildCount() > 0) {
			this.toolbar.removeAllViews();

			MenuItem emptyItem = new MenuItem();
			emptyItem.setIcon("");
			emptyItem.setLabel("");
			this.toolbar.addView(getMenuItemView(getContext(), emptyItem));
		}
	}
}
