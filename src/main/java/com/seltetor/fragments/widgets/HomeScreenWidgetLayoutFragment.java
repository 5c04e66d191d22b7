/*
 * Builds the home screen from the app's configured widgets and styles the activity's title bar and
 * background around them. onAttach keeps the MainActivity, registers this fragment as its
 * main-view-init listener and builds two 500 ms bottom-sheet height animators; onCreateView finds
 * the widget containers. The getData override keeps only home-screen widgets and sets each one up,
 * fetching its settings through WidgetsAPI callbacks. processOnViewCreated runs from onViewCreated
 * and again from onMainViewInit, doing nothing until the activity's mainViewInit flag is true.
 * Bottom-sheet callbacks resize the sheet and hide or re-show the carousel and quick links, guided
 * by flags set when those widgets load.
 */
package com.seltetor.fragments.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.listeners.MainViewInitListener;
import com.seltetor.models.BackgroundImageOptions;
import com.seltetor.models.ScreenConfig;
import com.seltetor.models.Widgets.BottomSheetConfig;
import com.seltetor.models.Widgets.HelloMemberConfig;
import com.seltetor.models.Widgets.ImageCarouselConfig;
import com.seltetor.models.Widgets.ImageCarouselItem;
import com.seltetor.models.Widgets.QuickLinksConfig;
import com.seltetor.models.Widgets.Widget;
import com.seltetor.models.Widgets.WidgetDisplayLocation;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.WidgetsAPI;
import com.seltetor.utils.ImageUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.BottomSheetWidget;
import com.seltetor.widgets.BottomSheetWidgetListener;
import com.seltetor.widgets.FlipperView;
import com.seltetor.widgets.HelloMemberWidget;
import com.seltetor.widgets.QuickLinksWidget;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Acts as the bottom sheet's listener once its data loads, and as the activity's
 * MainViewInitListener from onAttach onward.
 */
public class HomeScreenWidgetLayoutFragment extends BaseFragment implements BottomSheetWidgetListener, MainViewInitListener {

    public static final String Tag = "Home Screen Widget Layout";

    protected MainActivity mActivity;

    /**
     * Set to true only when a fetch returns at least one item; retractBottomSheet re-shows a
     * widget only when its flag is set, so a widget that failed to load stays hidden.
     */
    private boolean hasImageCarousel = false;
    private boolean hasQuickLinks = false;


    ConstraintLayout parentView;
    HelloMemberWidget helloMemberWidget;
    FlipperView imageCarouselWidget;
    QuickLinksWidget quickLinksWidget;
    BottomSheetWidget bottomSheetWidget;
    /**
     * Collapsed and expanded sheet heights in pixels, computed in onAttach from 22% and 74% of the
     * screen height.
     */
    int bottomSheetWidgetStartHeightPx;
    int bottomSheetWidgetEndHeightPx;
    /**
     * Built once in onAttach; each expand or retract call swaps in a fresh update listener before
     * starting.
     */
    ValueAnimator bottomWidgetExpandAnimator;
    ValueAnimator bottomWidgetRetractAnimator;
    /**
     * The running background scroll, kept so a later setup or onDestroy can cancel it.
     */
    ObjectAnimator backgroundAnimator;

    /**
     * Static, so it is shared by every instance; 255 * 0.6F truncates to an alpha of 153 in the
     * black overlay colour.
     */
    public static float backgroundTransparency = 0.6F;

    /**
     * Taken from the activity in onAttach; the static background image is applied only when this
     * is non-null.
     */
    private RelativeLayout mainLayout;

    @Override
    public String getScreenName() {
        return Tag;
    }

    public HomeScreenWidgetLayoutFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.home_screen_widget_layout, container, false);

        findViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        processOnViewCreated();
    }

    private void processOnViewCreated() {

        // The first call from onViewCreated can come before the activity has finished its main
        // view; this return defers the work to the onMainViewInit call.
        if (!mActivity.mainViewInit) return;

        if (mActivity.getTabMenuSeparator() != null) {
            mActivity.getTabMenuSeparator().setVisibility(View.VISIBLE);
        }
        final HorizontalScrollView mainAnimatedBackgroundScrollView = mActivity.getAnimatedBackgroundScrollView();
        // The overlay colour is applied first and may be overwritten just below, so a
        // non-transparent title bar always wins over the overlay.
        if (SingleAppConfig.getInstance().getScreenConfig().getHasWidgetsBackgroundOverlay()) {
            int alpha255 = (int) (255 * backgroundTransparency);
            int backgroundColor = Color.argb(alpha255, 0, 0, 0);
            mActivity.getTitleBar().getTitleBarContainer().setBackgroundColor(backgroundColor);
        } else {
            mActivity.getTitleBar().getTitleBarContainer().setBackgroundColor(Color.TRANSPARENT);
        }
        if (!SingleAppConfig.getInstance().getScreenConfig().getHasWidgetsTransparentTitleBar()) {
            mActivity.getTitleBar().getTitleBarContainer().setBackgroundColor(SingleAppConfig.getInstance().colorForKey("title_bar_background"));
        }
        // After 200 ms the title bar container is forced visible if something else has hidden it;
        // the no-argument Handler posts to the calling thread's looper.
        new Handler().postDelayed(() -> {
            if (mActivity.getTitleBar().getTitleBarContainer().getVisibility() != View.VISIBLE) {
                mActivity.getTitleBar().getTitleBarContainer().setVisibility(View.VISIBLE);
            }
        }, 200);

        ScreenConfig screenConfig = SingleAppConfig.getInstance().getScreenConfig();

        if (screenConfig != null) {
            // The animated background needs its flag and a non-empty https URL; otherwise the
            // static image branch is tried, which also requires https.
            if (screenConfig.getHasAnimatedHomeBackground() && screenConfig.getAnimatedHomeBackgroundImageUrl() != null && screenConfig.getAnimatedHomeBackgroundImageUrl().length() > 0 && screenConfig.getAnimatedHomeBackgroundImageUrl().startsWith("https://")) {
                ImageView mainHorizontalImage = mainAnimatedBackgroundScrollView.findViewById(R.id.main_horizontal_image);

                // The scroll view is shown only once the image has loaded; on error it keeps
                // whatever visibility it had.
                Picasso.with(mActivity).load(screenConfig.getAnimatedHomeBackgroundImageUrl()).into(mainHorizontalImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        mainAnimatedBackgroundScrollView.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onError() {
                    }
                });

                // The scroll target is read from getRight() when this runs, so if layout has not
                // happened yet the value may be 0 and nothing visibly scrolls. The 40 s pass
                // repeats forever, reversing each time, until the next setup or onDestroy
                // cancels it.
                if (backgroundAnimator != null) {
                    backgroundAnimator.cancel();
                }
                // Scrolls from the current scrollX to the scroll view's getRight() value.
                ObjectAnimator animator = ObjectAnimator.ofInt(mainAnimatedBackgroundScrollView, "scrollX", mainAnimatedBackgroundScrollView.getRight());
                animator.setDuration(40000);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                backgroundAnimator = animator;
            } else if (mainLayout != null && screenConfig.getHasHomescreenBackgroundImage() && screenConfig.getHomeScreenBackgroundImageUrl().length() > 0  && screenConfig.getHomeScreenBackgroundImageUrl().startsWith("https://")) {
                BackgroundImageOptions backgroundImageOptions = new BackgroundImageOptions();
                backgroundImageOptions.setBackgroundImageUrl(screenConfig.getHomeScreenBackgroundImageUrl());
                // Full opacity, so the image is drawn without fading.
                backgroundImageOptions.setBackgroundImageOpacity(1.0);
                ImageUtils.LoadBackgroundImageFromUrl(mActivity, mainLayout, backgroundImageOptions);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a MainActivity; any other host throws ClassCastException here.
        mActivity = (MainActivity) context;
        mActivity.setMainViewInitListener(this);

        mainLayout = mActivity.getMainLayout();

        // These heights must exist before the animators below are built, and the animators must
        // exist before any expand or retract call.
        bottomSheetWidgetStartHeightPx = Utils.calculateHeightPercentageOfScreen(mActivity, 22);
        bottomSheetWidgetEndHeightPx = Utils.calculateHeightPercentageOfScreen(mActivity,74);

        bottomWidgetExpandAnimator = ValueAnimator.ofInt(bottomSheetWidgetStartHeightPx, bottomSheetWidgetEndHeightPx);
        bottomWidgetExpandAnimator.setDuration(500);

        bottomWidgetRetractAnimator = ValueAnimator.ofInt(bottomSheetWidgetEndHeightPx, bottomSheetWidgetStartHeightPx);
        bottomWidgetRetractAnimator.setDuration(500);
    }

    @Override
    public void onPause() {
        super.onPause();
        final HorizontalScrollView mainAnimatedBackgroundScrollView = mActivity.getAnimatedBackgroundScrollView();
        // Hidden while paused; onResume shows it again whether or not the background image ever
        // loaded.
        mainAnimatedBackgroundScrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        final HorizontalScrollView mainAnimatedBackgroundScrollView = mActivity.getAnimatedBackgroundScrollView();
        mainAnimatedBackgroundScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the carousel's pending rotation callback so it stops posting after the fragment
        // is gone; imageCarouselWidget is set in findViews, so this expects onCreateView to have
        // run.
        if (imageCarouselWidget.getHandler() != null && imageCarouselWidget.getRunnable() != null) {
            imageCarouselWidget.getHandler().removeCallbacks(imageCarouselWidget.getRunnable());
        }
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
    }

    private void findViews(View rootView) {
        parentView = rootView.findViewById(R.id.home_widget_layout_parent);
        // Same 153-alpha black overlay as the title bar, applied to the widget area itself.
        if (SingleAppConfig.getInstance().getScreenConfig().getHasWidgetsBackgroundOverlay()) {
            int alpha255 = (int) (255 * backgroundTransparency);
            int backgroundColor = Color.argb(alpha255, 0, 0, 0);
            parentView.setBackgroundColor(backgroundColor);
        }
        helloMemberWidget = parentView.findViewById(R.id.hello_member_widget_container);
        imageCarouselWidget = parentView.findViewById(R.id.image_carousel_widget_container);
        quickLinksWidget = parentView.findViewById(R.id.quick_links_widget_container);
        bottomSheetWidget = parentView.findViewById(R.id.bottom_sheet_widget_container);
    }

    @Override
    protected void getData() {
        super.getData();
        // Widgets are handled in config order; a type missing from the switch is skipped, and a
        // repeated type is set up again on the same container.
        List<Widget> homeScreenWidgets = SingleAppConfig.getInstance().getWidgets().stream()
                .filter(w -> w.DisplayLocation() == WidgetDisplayLocation.HomeScreen)
                .collect(Collectors.toList());
        for (Widget widget : homeScreenWidgets) {
            switch (widget.WidgetType()) {
                case HelloMember:
                    setUpHelloMemberWidget(widget);
                    break;
                case ImageCarousel:
                    setUpImageCarousel(widget);
                    break;
                case QuickLinks:
                    setUpQuickLinks(widget);
                    break;
                case BottomSheet:
                    setUpBottomSheet();
                    break;
            }
        }
    }

    private void setUpHelloMemberWidget(Widget widget) {
        // Shown before the fetch, so on failure the widget stays visible with its default text
        // colour.
        helloMemberWidget.setVisibility(View.VISIBLE);
        WidgetsAPI widgetsAPI = new WidgetsAPI(mActivity);
        DefaultHttpCallback httpCallback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                HelloMemberConfig config = result.getObj();
                if (config != null) {
                    if (config.getTextColor() != null && config.getTextColor().length() > 0) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, such as a colour name it does not know.
                        helloMemberWidget.heading.setTextColor(Color.parseColor(config.getTextColor()));
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, String response) {
            }
        };
        widgetsAPI.getHelloMemberConfig(widget.getId(), httpCallback);
    }

    private void setUpImageCarousel(Widget widget) {
        WidgetsAPI widgetsAPI = new WidgetsAPI(mActivity);
        DefaultHttpCallback httpCallback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                ImageCarouselConfig config = result.getObj();
                if (config != null) {
                    if (config.getCarouselItems() != null && config.getCarouselItems().size() > 0) {
                        hasImageCarousel = true;
                        // A small-width screen always gets 25% of the height; otherwise a
                        // small-height screen gets 27% and any other screen 30%.
                        int basePercentage = Utils.isSmallHeightScreenPx(mActivity) ? 27 : 30;
                        int heightPercentage = Utils.isSmallWidthScreen(mActivity) ? 25 : basePercentage;
                        int calculatedHeightPx = Utils.calculateHeightPercentageOfScreen(mActivity, heightPercentage);
                        // The wrapper's parent must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageCarouselWidget.getFlipperWrapper().getLayoutParams();
                        layoutParams.height = calculatedHeightPx;
                        imageCarouselWidget.getFlipperWrapper().setLayoutParams(layoutParams);
                        for (ImageCarouselItem item : config.getCarouselItems()) {
                            imageCarouselWidget.addFlipperViewWidgetLayout(mActivity, item);
                        }
                        // The duration is in seconds, and 0 means the default: 0 becomes 3 and
                        // then 3000 ms, while 5 becomes 5000 ms.
                        int period = config.getSlideDisplayDuration();
                        if (period == 0) {
                            period = 3;
                        }
                        period *= 1000;
                        imageCarouselWidget.rotateItems(period);
                        // Shown only after its height, items and rotation are in place.
                        imageCarouselWidget.setVisibility(View.VISIBLE);
                    } else {
                        hideImageCarousel();
                    }
                } else {
                    hideImageCarousel();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                hideImageCarousel();
            }
        };
        widgetsAPI.getImageCarouselConfig(widget.getId(), httpCallback);
    }

    private void setUpQuickLinks(Widget widget) {
        WidgetsAPI widgetsAPI = new WidgetsAPI(mActivity);
        DefaultHttpCallback httpCallback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                QuickLinksConfig config = result.getObj();
                if (config != null) {
                    if (config.getQuickLinkItems() != null && config.getQuickLinkItems().size() > 0) {
                        hasQuickLinks = true;
                        quickLinksWidget.initData(config);
                        quickLinksWidget.setVisibility(View.VISIBLE);
                    } else {
                        hideQuickLinks();
                    }
                } else {
                    hideQuickLinks();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                hideQuickLinks();
            }
        };
        widgetsAPI.getQuickLinksConfig(widget.getId(), httpCallback);
    }

    private void hideImageCarousel() {
        // INVISIBLE keeps the carousel's space in the layout, unlike the quick links, which go
        // GONE and give up their space.
        imageCarouselWidget.setVisibility(View.INVISIBLE);
    }

    private void hideQuickLinks() {
        quickLinksWidget.setVisibility(View.GONE);
    }

    private void setUpBottomSheet() {
        ViewGroup.LayoutParams layoutParams = bottomSheetWidget.getLayoutParams();
        // The sheet always starts collapsed; expandBottomSheet animates up from this same start
        // height.
        layoutParams.height = bottomSheetWidgetStartHeightPx;
        bottomSheetWidget.setLayoutParams(layoutParams);
        bottomSheetWidget.setVisibility(View.VISIBLE);
        getBottomSheetData(false);
    }

    private void getBottomSheetData(boolean forceRefresh) {
        WidgetsAPI widgetsAPI = new WidgetsAPI(mActivity);
        // Kept in a local variable because this inside the anonymous callback refers to the
        // callback, not the fragment.
        HomeScreenWidgetLayoutFragment mFragment = this;
        DefaultHttpCallback httpCallback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult result) {
                BottomSheetConfig config = result.getObj();
                if (config != null) {
                    // With null items nothing changes and no listener is set, so the sheet cannot
                    // call back into this fragment until a load succeeds.
                    if (config.getBottomSheetItems() != null) {
                        bottomSheetWidget.initData(config);
                        bottomSheetWidget.setListener(mFragment);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }
        };
        // forceRefresh is false on first setup and true from refreshBottomSheet.
        widgetsAPI.getBottomSheetConfig(mActivity, httpCallback, forceRefresh);
    }

    @Override
    public void expandBottomSheet() {
        // INVISIBLE hides these widgets but keeps their space while the sheet grows over them.
        if (hasImageCarousel) {
            imageCarouselWidget.setVisibility(View.INVISIBLE);
        }
        if (hasQuickLinks) {
            quickLinksWidget.setVisibility(View.INVISIBLE);
        }

        // The listener of the previous expansion is replaced, so one listener sets the height.
        bottomWidgetExpandAnimator.removeAllUpdateListeners();
        // Each animation frame writes the current height into the sheet's layout params.
        bottomWidgetExpandAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = bottomSheetWidget.getLayoutParams();
            layoutParams.height = value;
            bottomSheetWidget.setLayoutParams(layoutParams);
        });

        // Runs from the 22% height to the 74% height over 500 ms.
        bottomWidgetExpandAnimator.start();
    }

    @Override
    public void retractBottomSheet() {
        // The listener of the previous retraction is replaced, as on expand.
        bottomWidgetRetractAnimator.removeAllUpdateListeners();
        bottomWidgetRetractAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = bottomSheetWidget.getLayoutParams();
            layoutParams.height = value;
            bottomSheetWidget.setLayoutParams(layoutParams);
        });

        // The animator runs asynchronously, so the widgets below are re-shown as the sheet starts
        // shrinking, not after it finishes.
        bottomWidgetRetractAnimator.start();

        if (hasImageCarousel) {
            imageCarouselWidget.setVisibility(View.VISIBLE);
        }
        if (hasQuickLinks) {
            quickLinksWidget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshBottomSheet() {
        // Fetches the bottom-sheet config again with forceRefresh set to true.
        getBottomSheetData(true);
    }

    @Override
    public void onMainViewInit() {
        // Reruns the title bar and background styling now that the activity reports its main view
        // is ready.
        processOnViewCreated();
    }
}
