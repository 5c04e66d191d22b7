package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A screen of the app (by its fragment class name) with its own look settings.
 */
public class Screen extends BaseVO {
    /**
     * Simple class name of the fragment, e.g. HomeFragment.
     */
    private String AndroidFragment;
    private ScreenConfigDetails ScreenConfigDetails;

    /**
     * Holds a simple class name, so giving a fragment class another simple name stops it matching.
     */
    public String getAndroidFragment() {
        return AndroidFragment;
    }

    public ScreenConfigDetails getScreenConfigDetails() {
        return ScreenConfigDetails;
    }
}
