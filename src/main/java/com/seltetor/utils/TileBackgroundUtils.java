/*
 * Loads an image from a URL on a background thread and uses it as a tile button's background, or
 * falls back to the item's icon and solid color when loading fails. doInBackground opens only the
 * first URL and decodes a Drawable from the stream. onPostExecute runs afterwards with that result
 * and styles the button using the fields set by the constructor.
 */
package com.seltetor.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.models.MenuItem;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.RectButton;

import java.io.InputStream;
import java.net.URL;

public class TileBackgroundUtils extends AsyncTask<String, Void, Drawable> {
    RectButton _button;
    MenuItem _item;
    boolean _isMulti;

    public TileBackgroundUtils(RectButton button, MenuItem item, boolean isMulti){
        super();
        this._button = button;
        this._item = item;
        this._isMulti = isMulti;
    }

    protected Drawable doInBackground(String... urls) {
        try {
            // Only urls[0] is read. An empty argument array throws here inside the try, so it is
            // caught like any other failure.
            URL bitmapLink = new URL(urls[0]);

            try (InputStream in = bitmapLink.openStream()) {
                return Drawable.createFromStream(in, "src");
            }
        } catch (Exception ex) {
            // Any failure (a malformed URL, a network error or a decode error) yields null, which
            // sends onPostExecute to the icon-and-color fallback.
            return null;
        }
    }
    protected void onPostExecute(Drawable drawable) {


        if (drawable != null) {
            _button.setBackground(drawable);
            LinearLayout _container = (LinearLayout) _button.findViewById(R.id.rect_button_container);
            // Bottom gravity moves the label to the lower edge of the image.
            _container.setGravity(Gravity.BOTTOM);
            if (_item.getDisplayTileLabel()) {
                GDTextView _tv = (GDTextView) _button.findViewById(R.id.rect_button_text);
                _tv.setPadding(0, 20, 0, 20);
                _tv.setBackgroundColor(Color.parseColor(_item.getBackgroundColor()));

                // Label text color comes from the app config
                _tv.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));


                // An alpha of 200 out of 255 leaves the label band slightly see-through. The
                // solid-background flag makes it fully opaque (255).
                int _opacity = 200;
                if (_item.getImageBackgroundLabelSolidBackground()) {
                    _opacity = 255;
                }
                _tv.getBackground().setAlpha(_opacity);

                // In multi mode this replaces the single-app text color that was set just above.
                if (_isMulti) {
                    _tv.setTextColor(MultiAppConfig.getInstance().colorForKey("common_button_text"));
                }
            }

        } else {
            // The item's icon string is rendered as HTML.
            _button.setIcon(Html.fromHtml(_item.getIcon()));
            _button.setBgColor(Color.parseColor(_item.getBackgroundColor()));

        }
    }
}
