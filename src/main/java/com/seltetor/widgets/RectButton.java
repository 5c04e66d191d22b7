package com.seltetor.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.utils.TypefaceUtils;

/**
 * A tile: an icon glyph over a label on a solid colour (or an image that TileBackgroundUtils
 * loads). The home screen makes "Full" tiles and "Half" tiles (half the height, icon beside the
 * label); the property screen sizes its tiles itself.
 */
public class RectButton extends LinearLayout {

	private LinearLayout container;
	private TextView icon;
	private GDTextView text;

	/**
	 * A null size means a Full tile.
	 */
	public RectButton(Context context) {
		this(context, null);
	}

	public RectButton(Context context, String size) {
		super(context);
		initView(context, size);
	}

	private void initView(Context context, String size) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_rect_button, this, true);
		this.container = (LinearLayout) view.findViewById(R.id.rect_button_container);
		this.icon = (TextView) view.findViewById(R.id.rect_button_icon);
		this.text = (GDTextView) view.findViewById(R.id.rect_button_text);

		this.icon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		this.text.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));

		// Any size other than exactly "Half" gives a Full tile.
		boolean half = "Half".equals(size);
		if (half) {
			this.container.setOrientation(LinearLayout.HORIZONTAL);
		}
		int height = getResources().getDimensionPixelSize(half ? R.dimen.rect_button_half_height : R.dimen.rect_button_full_height);
		// Fixed height from the size, full width; a caller may replace these params to size the
		// tile itself.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		setClickable(true);
	}

	public void setIcon(CharSequence iconText) {
		this.icon.setText(iconText);
	}

	/**
	 * The size is in pixels, not sp, so callers pass already-scaled values.
	 */
	public void setIconTextSize(int px) {
		this.icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setButtonText(String label) {
		this.text.setText(label);
	}

	public void setButtonTextSize(int px) {
		this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setTextTypeface(String fontPath) {
		TypefaceUtils.setTypeface(getContext(), this.text, fontPath);
	}

	public void setTextGravity(int gravity) {
		this.text.setGravity(gravity);
	}

	public void setBgColor(int color) {
		setBackgroundColor(color);
	}

	/** Opacity 0..1 of the tile's colour (0.7 for transparent tiles). */
	public void setButtonOpacity(double opacity) {
		if (getBackground() != null) {
			getBackground().setAlpha((int) (255 * opacity));
		}
	}
}
