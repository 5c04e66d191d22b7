/*
 * Groups display settings for the home screen and lower-level screens: background images and their
 * flags, a background opacity, tile and title-bar transparency, an animated home background with
 * title and subtitle, a home-screen button, widget styling and a logged-in toolbar logo. Each
 * setting is a private field with a getter and setter that store and return it unchanged, with no
 * checks and no derived values. So a Has... flag and its matching URL are set separately, and a
 * flag can be true while its URL is still null. Numbers start at 0 and 0.0, and strings start
 * null.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

public class ScreenConfig extends BaseVO {
    /**
     * Paired in meaning with HomeScreenBackgroundImageUrl, but the two are set separately and
     * nothing here keeps them consistent.
     */
    private boolean HasHomescreenBackgroundImage;
    private String HomeScreenBackgroundImageUrl;
    private String HomeScreenButtonLabel;
    private String HomeScreenButtonLink;
    private boolean HasLowerLevelBackgroundImage;
    private String LowerLevelBackgroundImageUrl;
    /**
     * A double with no range enforced; it defaults to 0.0 and accepts any value passed to its
     * setter.
     */
    private double ImageBackgroundOpacity;

    private boolean HasTransparentTiles;
    private boolean HasTransparentTitleBar;
    /**
     * Independent of HasHomescreenBackgroundImage, so both can be true at once; this class does
     * not choose between them.
     */
    private boolean HasAnimatedHomeBackground;
    private String AnimatedHomeBackgroundImageUrl;
    private String AnimatedHomeBackgroundTitle;
    private String AnimatedHomeBackgroundSubtitle;
    /**
     * Held as a raw int with no enum conversion and no range check, unlike the interface codes in
     * DigitalKeyConfig.
     */
    private int TilePresentation;

    /**
     * All four button settings are Strings, including ones whose names read like flags or ids;
     * this class does no parsing into booleans or numbers.
     */
    private String HomeScreenButtonGated;
    private String HomeScreenButtonDelayedTransition;
    private String HomeScreenButtonTargetComponentTypeId;
    private String HomeScreenButtonLiveTileType;

    /**
     * The widget overlay and title-bar flags are separate from the screen-level
     * HasTransparentTitleBar and HasTransparentTiles, and each is set on its own.
     */
    private boolean HasWidgetsBackgroundOverlay;
    private boolean HasWidgetsTransparentTitleBar;

    private String ToolbarLoggedInLogoUrl;

    /**
     * The getter spells Homescreen with a lowercase s, unlike HomeScreenBackgroundImageUrl, so
     * lookups by accessor name must match this exact spelling.
     */
    public boolean getHasHomescreenBackgroundImage() {
        return HasHomescreenBackgroundImage;
    }

    public void setHasHomescreenBackgroundImage(boolean hasHomescreenBackgroundImage) {
        HasHomescreenBackgroundImage = hasHomescreenBackgroundImage;
    }

    public String getHomeScreenBackgroundImageUrl() {
        return HomeScreenBackgroundImageUrl;
    }

    public void setHomeScreenBackgroundImageUrl(String homeScreenBackgroundImageUrl) {
        HomeScreenBackgroundImageUrl = homeScreenBackgroundImageUrl;
    }

    public String getHomeScreenButtonLabel() {
        return HomeScreenButtonLabel;
    }

    public void setHomeScreenButtonLabel(String homeScreenButtonLabel) {
        HomeScreenButtonLabel = homeScreenButtonLabel;
    }

    public String getHomeScreenButtonLink() {
        return HomeScreenButtonLink;
    }

    public void setHomeScreenButtonLink(String homeScreenButtonLink) {
        HomeScreenButtonLink = homeScreenButtonLink;
    }

    public boolean getHasLowerLevelBackgroundImage() {
        return HasLowerLevelBackgroundImage;
    }

    public void setHasLowerLevelBackgroundImage(boolean hasLowerLevelBackgroundImage) {
        HasLowerLevelBackgroundImage = hasLowerLevelBackgroundImage;
    }

    public String getLowerLevelBackgroundImageUrl() { return LowerLevelBackgroundImageUrl; }

    public void setLowerLevelBackgroundImageUrl(String lowerLevelBackgroundImageUrl) {
        LowerLevelBackgroundImageUrl = lowerLevelBackgroundImageUrl;
    }

    /**
     * Returns the stored value as is, so a caller that needs 0 to 1 must bound it itself.
     */
    public double getImageBackgroundOpacity() { return ImageBackgroundOpacity; }

    /**
     * Stores the value without clamping; for example, 1.5 is kept as 1.5 and -0.2 as -0.2.
     */
    public void setImageBackgroundOpacity(double imageBackgroundOpacity) {
        ImageBackgroundOpacity = imageBackgroundOpacity;
    }

    public boolean getHasTransparentTiles() {
        return HasTransparentTiles;
    }

    public void setHasTransparentTiles(boolean hasTransparentTiles) {
        HasTransparentTiles = hasTransparentTiles;
    }

    public int getTilePresentation() {
        return TilePresentation;
    }

    /**
     * Any int is accepted and stored unchanged; an unset config reports 0.
     */
    public void setTilePresentation(int tilePresentation) {
        TilePresentation = tilePresentation;
    }

    public boolean getHasTransparentTitleBar() {
        return HasTransparentTitleBar;
    }

    public void setHasTransparentTitleBar(boolean hasTransparentTitleBar) {
        HasTransparentTitleBar = hasTransparentTitleBar;
    }

    public boolean getHasAnimatedHomeBackground() {
        return HasAnimatedHomeBackground;
    }

    public void setHasAnimatedHomeBackground(boolean hasAnimatedHomeBackground) {
        HasAnimatedHomeBackground = hasAnimatedHomeBackground;
    }

    public String getAnimatedHomeBackgroundImageUrl() {
        return AnimatedHomeBackgroundImageUrl;
    }

    /**
     * Setting the URL does not turn on HasAnimatedHomeBackground; that flag has its own setter.
     */
    public void setAnimatedHomeBackgroundImageUrl(String animatedHomeBackgroundImageUrl) {
        AnimatedHomeBackgroundImageUrl = animatedHomeBackgroundImageUrl;
    }

    public String getAnimatedHomeBackgroundTitle() { return AnimatedHomeBackgroundTitle; }

    public void setAnimatedHomeBackgroundTitle(String animatedHomeBackgroundTitle) {
        AnimatedHomeBackgroundTitle = animatedHomeBackgroundTitle;
    }

    public String getAnimatedHomeBackgroundSubtitle() { return AnimatedHomeBackgroundSubtitle; }

    public void setAnimatedHomeBackgroundSubtitle(String animatedHomeBackgroundSubtitle) {
        AnimatedHomeBackgroundSubtitle = animatedHomeBackgroundSubtitle;
    }

    public String getHomeScreenButtonGated() {
        return HomeScreenButtonGated;
    }

    public void setHomeScreenButtonGated(String homeScreenButtonGated) {
        HomeScreenButtonGated = homeScreenButtonGated;
    }

    public String getHomeScreenButtonDelayedTransition() {
        return HomeScreenButtonDelayedTransition;
    }

    public void setHomeScreenButtonDelayedTransition(String homeScreenButtonDelayedTransition) {
        HomeScreenButtonDelayedTransition = homeScreenButtonDelayedTransition;
    }

    public String getHomeScreenButtonTargetComponentTypeId() {
        return HomeScreenButtonTargetComponentTypeId;
    }

    public void setHomeScreenButtonTargetComponentTypeId(String homeScreenButtonTargetComponentTypeId) {
        HomeScreenButtonTargetComponentTypeId = homeScreenButtonTargetComponentTypeId;
    }

    public String getHomeScreenButtonLiveTileType() {
        return HomeScreenButtonLiveTileType;
    }

    public void setHomeScreenButtonLiveTileType(String homeScreenButtonLiveTileType) {
        HomeScreenButtonLiveTileType = homeScreenButtonLiveTileType;
    }

    public boolean getHasWidgetsBackgroundOverlay() {
        return HasWidgetsBackgroundOverlay;
    }

    public void setHasWidgetsBackgroundOverlay(boolean hasWidgetsBackgroundOverlay) {
        HasWidgetsBackgroundOverlay = hasWidgetsBackgroundOverlay;
    }

    public boolean getHasWidgetsTransparentTitleBar() {
        return HasWidgetsTransparentTitleBar;
    }

    public void setHasWidgetsTransparentTitleBar(boolean hasWidgetsTransparentTitleBar) {
        HasWidgetsTransparentTitleBar = hasWidgetsTransparentTitleBar;
    }

    public String getToolbarLoggedInLogoUrl() {
        return ToolbarLoggedInLogoUrl;
    }

    /**
     * Only stores the URL; nothing in this class checks logged-in state or chooses between this
     * logo and any other image.
     */
    public void setToolbarLoggedInLogoUrl(String toolbarLoggedInLogoUrl) {
        ToolbarLoggedInLogoUrl = toolbarLoggedInLogoUrl;
    }
}
