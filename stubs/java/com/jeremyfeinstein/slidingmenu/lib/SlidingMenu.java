// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves: a small replacement with only what MainActivity calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and, on showMenu, slides a menu view in from the right over it
 * (RIGHT is the only mode; the touch mode is kept but no gesture opens the menu;
 * menu width = own width minus the behind offset) until showContent. The content underneath is
 * dimmed by the fade degree; a tap on the dimmed part shows the content again.
 *
 * attachToActivity with SLIDING_CONTENT moves the decor's content view under this view. A second
 * SlidingMenu attached to the same activity wraps the first one, so each menu slides over all of it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_MILLIS = 250;

	private int mode = RIGHT;
	private int touchModeAbove = TOUCHMODE_NONE;
	private int behindOffset = 0;
	private float fadeDegree = 0f;
	private boolean menuShowing = false;

	private final View fadeView;
	private final FrameLayout menuFrame;

	public SlidingMenu(Context context) {
		super(context);

		fadeView = new View(context);
		fadeView.setBackgroundColor(Color.BLACK);
		fadeView.setAlpha(0f);
		fadeView.setVisibility(View.GONE);
		fadeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(fadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Clickable so taps on the menu's empty parts do not reach the content or the fade view.
		menuFrame = new FrameLayout(context);
		menuFrame.setClickable(true);
		menuFrame.setVisibility(View.GONE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * Moves the activity's content view (the decor child that holds android.R.id.content) under this
	 * view and puts this view in its place in the decor.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is never read. This always moves the decor child holding
		// android.R.id.content, title bar included, whereas the library's SLIDING_CONTENT moves
		// only the child of android.R.id.content.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i).findViewById(android.R.id.content) != null) {
				content = decor.getChildAt(i);
				break;
			}
		}
		int index = decor.indexOfChild(content);
		ViewGroup.LayoutParams params = content.getLayoutParams();
		decor.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, index, params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		menuFrame.removeAllViews();
		if (menu.getParent() != null) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		menuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		menuFrame.setVisibility(View.VISIBLE);
		fadeView.setVisibility(View.VISIBLE);
		menuFrame.animate().cancel();
		fadeView.animate().cancel();
		int width = menuWidth();
		menuFrame.setTranslationX(width);
		menuFrame.animate().translationX(0).setDuration(ANIMATION_MILLIS).start();
		fadeView.animate().alpha(fadeDegree).setDuration(ANIMATION_MILLIS).start();
	}

	public void showContent() {
		menuShowing = false;
		menuFrame.animate().cancel();
		fadeView.animate().cancel();
		int width = menuWidth();
		menuFrame.animate().translationX(width).setDuration(ANIMATION_MILLIS)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!menuShowing) {
							menuFrame.setVisibility(View.GONE);
							fadeView.setVisibility(View.GONE);
						}
					}
				}).start();
		fadeView.animate().alpha(0f).setDuration(ANIMATION_MILLIS).start();
	}

	private int menuWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		menuFrame.getLayoutParams().width = Math.max(0, width - behindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
