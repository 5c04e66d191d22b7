package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Settings of the settings screen menu. When it is active, the entries it shows move
 * there from the side menu.
 */
public class SettingsScreenConfig extends BaseVO {
    /**
     * When this is false, the Show flags below move nothing out of the side menu.
     */
    private boolean Active;
    private boolean ShowPushMessageSwitch;
    private boolean ShowAboutThisApp;
    private boolean ShowLogout;
    private boolean ShowSwitchAccount;

    public boolean isActive() {
        return Active;
    }

    public boolean getShowPushMessageSwitch() {
        return ShowPushMessageSwitch;
    }

    public boolean getShowAboutThisApp() {
        return ShowAboutThisApp;
    }

    public boolean getShowLogout() {
        return ShowLogout;
    }

    public boolean getShowSwitchAccount() {
        return ShowSwitchAccount;
    }
}
