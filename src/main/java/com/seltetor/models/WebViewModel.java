package com.seltetor.models;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared between MainActivity and the custom page: the page sets YES when its web view is ready
 * for the delayed transition, and MainActivity, observing, then shows it.
 */
public class WebViewModel extends ViewModel {
    /**
     * Final and created with no value, so getValue() is null until the page first sets one. The
     * same instance lives as long as the ViewModel.
     */
    private final MutableLiveData<ShouldPerformDelayedTransition> webViewLoaded = new MutableLiveData<ShouldPerformDelayedTransition>();

    public MutableLiveData<ShouldPerformDelayedTransition> getWebViewLoaded() {
        return webViewLoaded;
    }
}
