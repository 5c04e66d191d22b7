/*
 * Inflates the widget_bottom_sheet layout into a white panel with rounded top corners, colours its
 * texts and fills it with one row per configured item, showing the empty text when there are none.
 * Each handle tap calls the listener, then flips a local expanded flag and swaps the handle's icon
 * text to match. The sheet's resizing is left to the listener, so until setListener is called the
 * handle and refresh button do nothing.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.models.Widgets.BottomSheetConfig;
import com.seltetor.models.Widgets.BottomSheetItem;
import com.seltetor.utils.Utils;

/**
 * The sheet at the bottom of the home widget layout: the member's items (bookings, events) as
 * BottomSheetWidgetItem rows. Tapping its handle asks the listener to expand or retract it; the
 * refresh button asks for the items again.
 */
public class BottomSheetWidget extends LinearLayout {

	/** Text colour of the sheet's rows, unless the config gives a font colour. */
	public static String textColor = "#333333";

	private LinearLayout items;
	private TextView title;
	private TextView handleIcon;
	private TextView empty;
	private BottomSheetWidgetListener listener;
	private boolean expanded = false;

	public BottomSheetWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_bottom_sheet, this, true);

		View sheet = view.findViewById(R.id.bottom_sheet_layout);
		int radius = Utils.dpToPixels(context, 20);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		// The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the two top corners are rounded: 20 dp is 60 px at density 3.
		background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
		background.setColor(Color.WHITE);
		sheet.setBackground(background);

		this.items = (LinearLayout) view.findViewById(R.id.bottom_sheet_items);
		this.title = (TextView) view.findViewById(R.id.bottom_sheet_title);
		this.handleIcon = (TextView) view.findViewById(R.id.bottom_sheet_handle_icon);
		this.empty = (TextView) view.findViewById(R.id.bottom_sheet_empty);
		// The static textColor is read only here, when the view is built, so changing it later
		// affects only sheets created afterwards; Color.parseColor throws on a string it can't
		// parse.
		this.title.setTextColor(Color.parseColor(textColor));
		this.handleIcon.setTextColor(Color.parseColor(textColor));
		this.empty.setTextColor(Color.parseColor(textColor));

		view.findViewById(R.id.bottom_sheet_handle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning before the flip keeps expanded unchanged when no listener is set, so
				// it still matches what the listener was last asked to do.
				if (listener == null) return;
				if (expanded) {
					listener.retractBottomSheet();
				} else {
					listener.expandBottomSheet();
				}
				expanded = !expanded;
				// Once expanded, the handle shows the retract icon, the action the next tap will
				// take.
				handleIcon.setText(expanded ? R.string.bottom_sheet_retract_icon : R.string.bottom_sheet_expand_icon);
			}
		});

		TextView refresh = (TextView) view.findViewById(R.id.bottom_sheet_refresh);
		refresh.setTextColor(Color.parseColor(textColor));
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.refreshBottomSheet();
				}
			}
		});
	}

	public void setListener(BottomSheetWidgetListener listener) {
		this.listener = listener;
	}

	/** Shows the config's items, replacing the ones shown before; the last row has no separator. */
	public void initData(BottomSheetConfig config) {
		// The config's colour replaces only the title and empty text; the handle icon and the
		// refresh button keep textColor.
		if (config.getFontColor() != null && !config.getFontColor().isEmpty()) {
			this.title.setTextColor(Color.parseColor(config.getFontColor()));
			this.empty.setTextColor(Color.parseColor(config.getFontColor()));
		}
		this.items.removeAllViews();
		// Left holding the last row added, or null when the list is empty, which decides both the
		// hidden separator and the empty text.
		BottomSheetWidgetItem row = null;
		for (BottomSheetItem item : config.getBottomSheetItems()) {
			row = new BottomSheetWidgetItem(getContext(), config);
			row.initData(item);
			this.items.addView(row);
		}
		if (row != null) {
			row.getSeparator().setVisibility(View.GONE);
		}
		this.empty.setVisibility(row == null ? View.VISIBLE : View.GONE);
	}
}
