/*
 * Shows pages in a ViewFlipper with arrow buttons, swipe gestures, a dot indicator and optional
 * timed rotation. addFlipperView adds plain pages, shows the arrows and gives every page a dot
 * that moves with a wrapping index. addFlipperViewWidgetLayout adds rounded image cards loaded
 * through Universal Image Loader, keeps at most three dots and opens the card's link on a tap.
 * Arrows, swipes and the timer all call showNext or showPrevious and then nextCurDot or
 * previousCurDot, so the dots follow the displayed page. imageCarouselItems is read by the
 * displayed child index, so it lines up with the pages only when every page came from the widget
 * method.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.models.Widgets.ImageCarouselItem;
import com.seltetor.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FlipperView extends FrameLayout implements View.OnClickListener {

    private ViewFlipper flipper;
    private FrameLayout flipperWrapper;
    private TextView previous;
    private TextView next;
    private LinearLayout indicator;
    /**
     * One dot per page in plain mode; in widget mode capped at three, standing for first, middle
     * and last.
     */
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Stepped only in plain mode; widget mode derives the dot from the displayed child instead.
     */
    private int currentIndex = 0;
    private Handler handler;
    /**
     * Set only by rotateItems; the getters let a caller cancel the rotation with
     * handler.removeCallbacks(runnable).
     */
    private Runnable runnable;
    /**
     * Set by the first widget add and cast to MainActivity when a card is tapped.
     */
    private Context context;

    /**
     * Switched on by the first widget add and never reset; it changes the dot limit, dot movement
     * and tap handling.
     */
    private boolean isWidgetLayout = false;
    private List<ImageCarouselItem> imageCarouselItems = new ArrayList<>();

    /**
     * Returns the rotation handler instead of the view's own handler, so it is null until
     * rotateItems runs.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public FrameLayout getFlipperWrapper() {
        return flipperWrapper;
    }

    public FlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }


    private void initialize(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.widget_flipper_view, this, true);

            flipper = layout.findViewById(R.id.view_flipper);
            flipperWrapper = layout.findViewById(R.id.view_flipper_wrapper);

            previous = layout.findViewById(R.id.previous_button);
            previous.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("accommodations_btn_left_bg"));
            previous.setTextColor(SingleAppConfig.getInstance().colorForKey("accommodations_btn_left_arrow"));
            // Both arrows stay hidden until addFlipperView; widget pages never show them.
            previous.setVisibility(GONE);

            next = layout.findViewById(R.id.next_button);
            next.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("accommodations_btn_right_bg"));
            next.setTextColor(SingleAppConfig.getInstance().colorForKey("accommodations_btn_right_arrow"));
            next.setVisibility(GONE);

            indicator = layout.findViewById(R.id.indicator);

            previous.setOnClickListener(this);
            next.setOnClickListener(this);

            // Swipes are judged from the x position at touch down and at touch up; movement in
            // between is only logged.
            flipper.setOnTouchListener(new OnTouchListener() {
                float sFirstMotionX = 0;
                float sLastMotionX = 0;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    float x = event.getX();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            sFirstMotionX = 0;
                            sLastMotionX = 0;

                            sFirstMotionX = event.getX();
                            Log.d("onTouch", "down");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Log.d("onTouch", "move");
                            break;
                        case MotionEvent.ACTION_UP:
                            sLastMotionX = x;
                            // An offset above 100 px is a right swipe to the previous page and
                            // below -100 a left swipe to the next; for example, down at 300 and up
                            // at 150 gives -150, so the next page shows. Anything in between
                            // counts as a tap.
                            final int XOffSet = (int) (sLastMotionX - sFirstMotionX);
                            if (XOffSet > 100) { // swiped right
                                if (flipper.getChildCount() > 0) {
                                    flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_right_in));
                                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_right_out));
                                    flipper.showPrevious();

                                    previousCurDot();
                                }
                            } else if (XOffSet < -100) { // swiped left
                                if (flipper.getChildCount() > 0) {
                                    flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_in));
                                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_out));
                                    flipper.showNext();

                                    nextCurDot();
                                }
                            } else {
                                if(isWidgetLayout){
                                    navigateToItem();
                                }
                            }

                            Log.d("onTouch", "up");
                            break;
                    }
                    // Returning true consumes every event, so this listener receives the whole
                    // gesture including the up event.
                    return true;
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Using to add view to ViewFlipper.
     *
     * @param view View
     */
    public void addFlipperView(View view) {
        setUpFlipperView(view);
        previous.setVisibility(VISIBLE);
        next.setVisibility(VISIBLE);
    }

    public void addFlipperViewWidgetLayout(Context context, ImageCarouselItem imageCarouselItem){
        isWidgetLayout = true;
        // Only the first context passed in is kept.
        this.context = this.context==null ? context : this.context;
        // Appended in the same order as the page added below, so a card's position in this list
        // matches its child index in the flipper.
        imageCarouselItems.add(imageCarouselItem);

        int hMargin = Utils.dpToPixels(context, 20);
        int radius = Utils.dpToPixels(context, 15);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins( hMargin, 0, hMargin, 0 );

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);

        ImageView view = new ImageView(context);
        view.setLayoutParams(layoutParams);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping to the outline of the rounded background gives the image 15dp rounded corners.
        view.setClipToOutline(true);
        view.setBackground(drawable);

        setUpFlipperView(view);

        // Results are cached on disk, an empty or failed URI shows the same placeholder, and
        // RGB_565 uses 2 bytes per pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.image_not_available)
                .showImageOnFail(R.drawable.image_not_available)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The image loads asynchronously into the view already placed in the flipper.
        ImageLoader.getInstance().displayImage(imageCarouselItem.getImagePath(), view, options);
    }

    /**
     * Setup flipperView.
     *
     * @param view View will be added to ViewFlipper
     */
    private void setUpFlipperView(View view) {
        // The page is added whether or not it gets a dot.
        flipper.addView(view);

        ImageView dotImage = new ImageView(getContext());
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mParams.gravity = Gravity.CENTER_HORIZONTAL;

        dotImage.setLayoutParams(mParams);

        dotImage.setImageResource(R.drawable.s_dot);
        dotImage.setPadding(5, 5, 5, 5);
        dotImage.setClickable(true);
        dotImage.setEnabled(true);

        // In widget mode only the first three pages add a dot, so later pages share the three
        // existing ones.
        if(!isWidgetLayout || (isWidgetLayout && dots.size() < 3))
        {
            indicator.addView(dotImage);

            dots.add(dotImage);
            // Each add puts the highlight back on the first dot; the disabled state marks the
            // current dot.
            currentIndex = 0;
            dots.get(0).setEnabled(false);
        }

    }

    /**
     * Using to change Dots when next the viewFlipper.
     */
    private void nextCurDot() {
        if(isWidgetLayout){
            // Widget mode recomputes the dot from the displayed page instead of stepping an index.
            widgetLayoutDot();
        } else {
            dots.get(currentIndex).setEnabled(true);
            // Moves the highlight forward by one in the non-widget layout and wraps to 0 after
            // the last dot. With 4 dots, 3 becomes 0.
            currentIndex = (currentIndex + 1) % dots.size();

            dots.get(currentIndex).setEnabled(false);
        }
    }

    /**
     * Using to change Dots when previous the viewFlipper.
     */
    private void previousCurDot() {
        if(isWidgetLayout){
            widgetLayoutDot();
        } else {
            dots.get(currentIndex).setEnabled(true);
            // Moves the highlight back by one and wraps to the last dot before the first. With 4
            // dots, 0 becomes 3.
            currentIndex = (currentIndex - 1 + dots.size()) % dots.size();

            dots.get(currentIndex).setEnabled(false);
        }

    }

    /**
     * widgetLayoutDot, Using to change dots for flipper view for Widget Layout
     */
    private void widgetLayoutDot(){
        // reset all dots
        for (ImageView dot: dots) {
            dot.setEnabled(true);
        }
        // get index
        int displayedChildIndex = flipper.getDisplayedChild();
        // First page maps to dot 0, any middle page to dot 1 and the last page to dot 2 after the
        // clamp below. With 5 pages, child 0 gives 0, children 1 to 3 give 1, child 4 gives 4,
        // clamped to 2.
        int targetIndex = 2; // has to be a number between 0 - 2

        if(displayedChildIndex > 0 && displayedChildIndex < flipper.getChildCount()-1){ // in the middle flip, current dot is the middle dot
            targetIndex = 1;
        } else {
            if(displayedChildIndex == 0){
                targetIndex = 0;
            } else if(displayedChildIndex == flipper.getChildCount()-1){ // on the last flip
                targetIndex = flipper.getChildCount()-1;
            }
        }

        // Keeps the index within the three dots allowed in widget mode.
        targetIndex = targetIndex < 3 ? targetIndex : 2;

        dots.get(targetIndex).setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The next button uses the left-push animations and the previous button the right-push
        // ones, the same as the matching swipes.
        switch (v.getId()) {
            case R.id.next_button:
                if (flipper.getChildCount() > 0) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_out));
                    flipper.showNext();

                    nextCurDot();
                }
                break;
            case R.id.previous_button:
                if (flipper.getChildCount() > 0) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_right_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_right_out));
                    flipper.showPrevious();

                    previousCurDot();
                }

                break;
        }
    }

    private void navigateToItem(){
        // Reads the card at the displayed child index; a null or empty link makes a tap do
        // nothing.
        int index =  flipper.getDisplayedChild();
        ImageCarouselItem item = imageCarouselItems.get(index);
        if(item.getImageLinkUrl() == null || item.getImageLinkUrl().length() <= 0)
        {
            return;
        }

        MenuItem menuItem = new MenuItem();
        menuItem.setIsGated(item.isGated());
        menuItem.setDelayedTransition(false);
        menuItem.setIsCustomContent(item.isGated());
        // Gated links starting with "/custom" become a link target and other gated links a
        // custom-content URL; links on cards that are not gated always become a link target.
        if(item.isGated())
        {
            String customLinkPrefix = "/custom";
            if(item.getImageLinkUrl().startsWith(customLinkPrefix)) // in-app deep link
            {
                menuItem.setLinkTarget(item.getImageLinkUrl());
            }
            else{
                menuItem.setCustomContentTargetUrl(item.getImageLinkUrl());
            }
        }
        else{
            menuItem.setLinkTarget(item.getImageLinkUrl());
        }
        ((MainActivity)this.context).navigate(menuItem);
    }

    /**
     * Creates a new Handler and a runnable that advances one page, updates the dots and posts
     * itself again, so pages keep turning every timeInterval milliseconds until the runnable is
     * removed. A later call replaces the stored handler and runnable.
     */
    public void rotateItems(int timeInterval){
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_out));
                flipper.showNext();
                nextCurDot();
                handler.postDelayed(this, timeInterval);
            }
        };
        handler.postDelayed(runnable, timeInterval);
    }
}
