package com.seltetor.fragments;

/**
 * The screens of the property section (property info, offers, contact, amenities, ...).
 */
public abstract class PropertyBaseFragment extends BaseFragment {
}
