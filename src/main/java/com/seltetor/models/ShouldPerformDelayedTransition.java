package com.seltetor.models;

/**
 * Whether the web view of a custom page has loaded far enough to be shown (YES) or not (NO).
 */
public enum ShouldPerformDelayedTransition {
    /**
     * The custom page sets this through WebViewModel.
     */
    YES,
    NO
}
