package com.seltetor.models;

/**
 * A screen that can keep the user from leaving it: in a hybrid app, back does nothing while its
 * menu item has PreventClose set.
 */
public interface FragmentDisableNavigation {
    /**
     * Back checks this item's PreventClose to decide whether to stay on the screen.
     */
    MenuItem getItem();
}
