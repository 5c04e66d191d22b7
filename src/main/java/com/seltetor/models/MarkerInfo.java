package com.seltetor.models;

import com.google.android.gms.maps.model.LatLng;
import com.seltetor.sdk.BaseVO;

/**
 * A marker to show on the map: its position, title and snippet.
 */
public class MarkerInfo extends BaseVO {
    /**
     * The field shares its type's simple name. Where both could fit, Java reads LatLng as the
     * field, so a qualified access picks the field.
     */
    private LatLng LatLng;
    private String Title;
    private String Snippet;

    /**
     * All three values are fixed here, since the class has no setters.
     */
    public MarkerInfo(LatLng latLng, String title, String snippet) {
        LatLng = latLng;
        Title = title;
        Snippet = snippet;
    }

    public LatLng getLatLng() {
        return LatLng;
    }

    public String getTitle() {
        return Title;
    }

    public String getSnippet() {
        return Snippet;
    }
}
