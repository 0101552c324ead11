package com.fenravio.core;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Opens the phone drawer: slides the content panel to the right so the menu beneath it shows.
 * The animation starts as soon as the object is built. The translation values are those of
 * TranslateAnimation; when it ends, the panel is held at a left margin of the given width.
 */
public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {

	private LinearLayout slidingLayout;
	/**
	 * Width of the uncovered menu, in pixels: the panel's left margin once the drawer is open.
	 */
	private int panelWidth;

	public ExpandAnimation(LinearLayout layout, int width, int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);

		slidingLayout = layout;
		panelWidth = width;
		setDuration(400);
		// The end position comes from the layout params set in onAnimationEnd, not from the
		// animation itself.
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);
		slidingLayout.startAnimation(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The panel sits in a FrameLayout; its left margin keeps it where the slide ended.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		params.leftMargin = panelWidth;
		slidingLayout.clearAnimation();
		slidingLayout.setLayoutParams(params);
	}
}
