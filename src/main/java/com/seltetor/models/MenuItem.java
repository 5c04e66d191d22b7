/*
 * Describes one menu entry and the route it stands for, and can be built in code as well as
 * received. Setters cover label, icon, link target, half-size stacking, and the routing, gating,
 * custom-content and live-tile fields. Most look fields, such as colours, size, description and
 * image settings, have getters only. Unset fields keep Java defaults: null strings and lists,
 * false booleans and zero ints.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * An entry of the app's menus (home tiles, side menu, settings items, tab menu) and the
 * route handed to MainActivity.navigate: where it goes (LinkTarget or custom content), how it
 * looks as a tile, and whether it is gated (member or reservation login first).
 */
public class MenuItem extends BaseVO {
    private String Label;
    /**
     * HTML entity of the icon font, e.g. &#xe00e;
     */
    private String Icon;
    private String LinkTarget;
    private String Description;
    /**
     * #RRGGBB
     */
    private String BackgroundColor;
    /**
     * "Full" or "Half".
     */
    private String Size;
    /**
     * Unlike Size, this can be changed after loading through setStackHalfSize.
     */
    private boolean StackHalfSize;
    private boolean DisplayTileLabel;
    private boolean DisplayImage;
    private boolean UseImageBackground;
    private String ImageBackgroundUrl;
    private boolean ImageBackgroundLabelSolidBackground;
    /**
     * False unless set, so an item made with either constructor reports itself as not visible.
     */
    private boolean IsVisible;
    /**
     * Opened only by a logged-in member or reservation lookup.
     */
    private boolean IsGated;
    private boolean SsoContent;
    private boolean PreventClose;
    private boolean OpenInSystemBrowser;
    private boolean IsCustomContent;
    /**
     * 0 unless the server sends one or setCustomContentId is called.
     */
    private int CustomContentId;
    /**
     * "URL", "Free Form" or "Feed".
     */
    private String CustomContentType;
    private String CustomContentTargetUrl;
    private String CustomContentScript;
    /**
     * Null when no buttons were sent; the class never fills it itself.
     */
    private List<MenuItemButton> AppComponentButtons;
    private boolean DelayedTransition;
    private int TargetMobileAppComponentTypeId;
    /**
     * 0: not a live tile; 1 Weather, 2 MemberItinerary, 3 MemberEvents.
     */
    private int LiveTileType;
    /**
     * Raw JSON text kept as a string; nothing in this class parses it.
     */
    private String TilePayloadJson;
    /**
     * Set while a live tile loads; not sent by the server.
     */
    private boolean DisableTap;

    /**
     * Leaves every field at its Java default, to be filled afterwards through setters or by the
     * server's data.
     */
    public MenuItem() {
    }

    /**
     * Builds a plain link entry from icon, label and target only. All flags stay false and ints 0,
     * so the entry is not gated, not custom content and not a live tile (LiveTileType 0).
     * getIsVisible also returns false for it.
     */
    public MenuItem(String icon, String label, String linkTarget) {
        Icon = icon;
        Label = label;
        LinkTarget = linkTarget;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getLinkTarget() {
        return LinkTarget;
    }

    public void setLinkTarget(String linkTarget) {
        LinkTarget = linkTarget;
    }

    public String getDescription() {
        return Description;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public String getSize() {
        return Size;
    }

    public boolean getStackHalfSize() {
        return StackHalfSize;
    }

    public void setStackHalfSize(boolean stackHalfSize) {
        StackHalfSize = stackHalfSize;
    }

    public boolean getDisplayTileLabel() {
        return DisplayTileLabel;
    }

    public boolean getDisplayImage() {
        return DisplayImage;
    }

    public boolean getUseImageBackground() {
        return UseImageBackground;
    }

    public String getImageBackgroundUrl() {
        return ImageBackgroundUrl;
    }

    public boolean getImageBackgroundLabelSolidBackground() {
        return ImageBackgroundLabelSolidBackground;
    }

    public boolean getIsVisible() {
        return IsVisible;
    }

    /**
     * Uses the is prefix, unlike most getters here; setIsGated lets a caller turn gating on or off
     * at run time.
     */
    public boolean isGated() {
        return IsGated;
    }

    public void setIsGated(boolean isGated) {
        IsGated = isGated;
    }

    public boolean isSsoContent() {
        return SsoContent;
    }

    public boolean getPreventClose() {
        return PreventClose;
    }

    public void setPreventClose(boolean preventClose) {
        PreventClose = preventClose;
    }

    public boolean isOpenInSystemBrowser() {
        return OpenInSystemBrowser;
    }

    public void setOpenInSystemBrowser(boolean openInSystemBrowser) {
        OpenInSystemBrowser = openInSystemBrowser;
    }

    public boolean isIsCustomContent() {
        return IsCustomContent;
    }

    public void setIsCustomContent(boolean isCustomContent) {
        IsCustomContent = isCustomContent;
    }

    public int getCustomContentId() {
        return CustomContentId;
    }

    public void setCustomContentId(int customContentId) {
        CustomContentId = customContentId;
    }

    public String getCustomContentType() {
        return CustomContentType;
    }

    public void setCustomContentType(String customContentType) {
        CustomContentType = customContentType;
    }

    public String getCustomContentTargetUrl() {
        return CustomContentTargetUrl;
    }

    public void setCustomContentTargetUrl(String customContentTargetUrl) {
        CustomContentTargetUrl = customContentTargetUrl;
    }

    public String getCustomContentScript() {
        return CustomContentScript;
    }

    /**
     * Returns the held list itself, not a copy, so edits by a caller show in this item.
     */
    public List<MenuItemButton> getAppComponentButtons() {
        return AppComponentButtons;
    }

    public boolean getDelayedTransition() {
        return DelayedTransition;
    }

    public void setDelayedTransition(boolean delayedTransition) {
        DelayedTransition = delayedTransition;
    }

    public int getTargetMobileAppComponentTypeId() {
        return TargetMobileAppComponentTypeId;
    }

    public void setTargetMobileAppComponentTypeId(int targetMobileAppComponentTypeId) {
        TargetMobileAppComponentTypeId = targetMobileAppComponentTypeId;
    }

    public int getLiveTileType() {
        return LiveTileType;
    }

    public void setLiveTileType(int liveTileType) {
        LiveTileType = liveTileType;
    }

    public String getTilePayloadJson() {
        return TilePayloadJson;
    }

    public void setTilePayloadJson(String tilePayloadJson) {
        TilePayloadJson = tilePayloadJson;
    }

    /**
     * Only setDisableTap changes this flag, and nothing in the class clears it, so whoever sets it
     * must also reset it.
     */
    public boolean getDisableTap() {
        return DisableTap;
    }

    public void setDisableTap(boolean disableTap) {
        DisableTap = disableTap;
    }
}
