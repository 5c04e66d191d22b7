package com.seltetor.fragments.explore;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.sdk.AppComponentsAPI;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

import java.util.List;

/**
 * Lists the app components of the area around the hotel (dining, transport, shopping, ...). Tapping
 * a row navigates to it. The other explore lists are this screen with their own component type.
 * The component type comes from the menu item handed over in the arguments ("MenuItem"), or else
 * from the screen's own default.
 */
public class ExploreAreaFragment extends BaseFragment {

	public static final String Tag = "Explore Area";
	public static final String MENU_ITEM = "MenuItem";
	/** The component type listed when no menu item names one. */
	public static final int MOBILE_APP_COMPONENT_TYPE_ID = 4;

	protected MainActivity mainActivity;
	protected MenuItem menuItem;
	protected TextView footer;
	private String title;
	private LinearLayout items;
	private TextView empty;
	private List<MenuItem> menuItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Without arguments menuItem stays null, and getComponentTypeId falls back to the
			// screen's default.
			menuItem = (MenuItem) getArguments().getSerializable(MENU_ITEM);
		}
		// Set here as well as in onCreateView because the title below is read from the activity
		// before any view exists.
		mainActivity = (MainActivity) getActivity();
		// A title set from the tapped menu item is kept; otherwise the screen names itself.
		title = mainActivity.getTitleBarWasSet() ? mainActivity.getTitleBarText() : getString(getTitleId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_component_list, null);
		mainActivity = (MainActivity) getActivity();
		mainLayout = mainActivity.getMainLayout();
		Utils.applyScreenSettings(mainActivity, mainLayout, getClass().getSimpleName());
		mainActivity.setTitleBar(true, true, title, SingleAppConfig.getInstance().getHotelName(), getClass().getSimpleName(), null);
		items = (LinearLayout) view.findViewById(R.id.component_items);
		empty = (TextView) view.findViewById(R.id.component_empty);
		empty.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		footer = (TextView) view.findViewById(R.id.component_footer);
		footer.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		return view;
	}

	/** The title shown when the screen was not opened from a labelled menu item. */
	protected int getTitleId() {
		return R.string.explore_area_title;
	}

	/** The component type listed when the menu item names none. */
	protected int getDefaultComponentTypeId() {
		return MOBILE_APP_COMPONENT_TYPE_ID;
	}

	/**
	 * A menu item's type is used only when it is above zero. For example, a menu item of type 0
	 * opened as ExploreDiningFragment lists type 7.
	 */
	protected int getComponentTypeId() {
		if (menuItem != null && menuItem.getTargetMobileAppComponentTypeId() > 0) {
			return menuItem.getTargetMobileAppComponentTypeId();
		}
		return getDefaultComponentTypeId();
	}

	@Override
	protected void getData() {
		AppComponentsAPI api = new AppComponentsAPI(getActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback() {

			@Override
			public void onSuccess(ModelResult result) {
				// A null list leaves dataGetted false but still reaches updateUi, which shows the
				// empty text.
				menuItems = (List<MenuItem>) result.getList();
				dataGetted = (menuItems != null);
				Progresser.close();
				updateUi();
			}
		};
		api.hotelInfoItemsWithCache(getComponentTypeId(), callback);
		Progresser.show(getActivity(), getString(R.string.prompt_getting_data));
	}

	@Override
	protected void updateUi() {
		showItems(menuItems);
	}

	/** Puts one row per item in the list, or the empty text when there are none. */
	protected void showItems(List<MenuItem> list) {
		// Nothing is drawn before onCreateView has found the row container.
		if (items == null) return;
		// Cleared first, so a second update replaces the rows instead of adding duplicates.
		items.removeAllViews();
		if (list == null || list.isEmpty()) {
			empty.setVisibility(View.VISIBLE);
			return;
		}
		empty.setVisibility(View.GONE);
		for (MenuItem item : list) {
			items.addView(getRow(item));
		}
	}

	private View getRow(final MenuItem item) {
		LinearLayout row = new LinearLayout(getActivity());
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.screens_a_row_gap));
		row.setLayoutParams(rowParams);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.screens_a_padding);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));

		TextView label = new TextView(getActivity());
		// Zero width with weight 1 lets the label take all the space the arrow leaves, which keeps
		// the arrow at the right edge.
		label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		label.setText(item.getLabel());
		// getDimensionPixelSize already gives pixels, so the size is set in px to avoid scaling it
		// twice.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screens_a_text_size));
		label.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		row.addView(label);

		TextView arrow = new TextView(getActivity());
		arrow.setText(">");
		arrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screens_a_text_size));
		arrow.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		row.addView(arrow);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mainActivityInstance.navigate(item);
			}
		});
		return row;
	}

	/**
	 * Tag is static, so subclasses hide it rather than override it; each one must override this
	 * method to report its own.
	 */
	@Override
	public String getScreenName() {
		return ExploreAreaFragment.Tag;
	}
}
