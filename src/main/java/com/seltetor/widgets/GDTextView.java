package com.seltetor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.utils.TypefaceUtils;

/**
 * A TextView drawn in the app's font. The layout picks the font with app:gdFont (one of the
 * TypefaceUtils.GDTypeface paths, e.g. "fonts/Streamline.ttf" for icon glyphs); without it the
 * regular font is used, or the bold one for android:textStyle="bold".
 */
public class GDTextView extends TextView {

	/**
	 * Built from code there are no attributes, so the regular font is used (or bold if the
	 * inherited typeface is already bold).
	 */
	public GDTextView(Context context) {
		super(context);
		init(context, null);
	}

	public GDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Runs after the super constructor has applied the layout's attributes, so getTypeface already
	 * reflects android:textStyle when the fallback below reads it.
	 */
	private void init(Context context, AttributeSet attrs) {
		String fontPath = null;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GDTextView);
			fontPath = a.getString(R.styleable.GDTextView_gdFont);
			// The TypedArray must be recycled once read; the font path is a plain String copy, so
			// it stays valid afterwards.
			a.recycle();
		}
		// An absent or empty-string-less gdFont attribute reads as null here and falls back to the
		// default regular or bold font.
		if (fontPath == null) {
			fontPath = getTypeface() != null && getTypeface().isBold()
					? TypefaceUtils.GDTypeface.DEFAULT_FONT_BOLD
					: TypefaceUtils.GDTypeface.DEFAULT_FONT_REGULAR;
		}
		TypefaceUtils.setTypeface(context, this, fontPath);
	}
}
