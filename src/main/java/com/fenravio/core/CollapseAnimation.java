package com.fenravio.core;

import android.app.Activity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenravio.ui.MainActivity_Phone;

/**
 * Closes the phone drawer: slides the content panel back to the left edge. The animation starts
 * as soon as the object is built. If the drawer was closed by the settings icon, the settings
 * dialog opens once the panel is back.
 */
public class CollapseAnimation extends TranslateAnimation implements Animation.AnimationListener {

	private Activity activity;
	private LinearLayout slidingLayout;

	/**
	 * width is the open drawer's width. It is not needed here: the panel's margin goes back to 0
	 * first and the translation values carry it from the open position to the edge.
	 */
	public CollapseAnimation(Activity activity, LinearLayout layout, int width, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);

		this.activity = activity;
		slidingLayout = layout;
		setDuration(400);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);

		// The margin set by ExpandAnimation is cleared before the animation starts, so the
		// translation is measured from the left edge.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		params.leftMargin = 0;
		slidingLayout.setLayoutParams(params);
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
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		params.leftMargin = 0;
		slidingLayout.clearAnimation();
		slidingLayout.setLayoutParams(params);

		// The settings icon only sets the flag and closes the drawer; the dialog is opened here,
		// after the panel is back. displaysettingsdialog clears the flag.
		if (MainActivity_Phone.issettingsImageViewclicked) {
			MainActivity_Phone.getInstance().displaysettingsdialog(activity);
		}
	}
}
