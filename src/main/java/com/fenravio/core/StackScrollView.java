package com.fenravio.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.turkcell.clients.fenravio.R;
import com.fenravio.ui.phone.fragments.BaseFragment;

/**
 * Content area of the tablet. It lies over the side menu and holds the frame (id
 * contentFrameLayout) the screens are shown in. The frame rests at startX, right of the menu. A
 * horizontal drag or fling on it slides it left to realStartPosition, so only the settings icon
 * column of the menu stays uncovered, and back again. Presses left of the frame are not taken, so
 * they reach the menu below.
 */
public class StackScrollView extends FrameLayout {

	/**
	 * While true the frame does not slide. Screens set it while a finger is on a view that needs
	 * horizontal moves itself (the home carousel, the share charts); showFragment clears it.
	 */
	public static boolean disablegesture = false;
	/**
	 * True while the frame is being dragged or is sliding to a side.
	 */
	public static boolean isScrolling = false;

	/**
	 * The side menu list and settings icon of the activity; they lie under the sliding frame.
	 */
	public ExpandableListView drawerMenuListView;
	public ImageView settingsImageView;

	/**
	 * Left edge of the frame while the menu is uncovered (the menu width).
	 */
	private int startX;
	/**
	 * x of the touch a drag is measured from.
	 */
	private int startXPosition;
	/**
	 * Left edge of the frame while it is slid over the menu (the settings icon column width).
	 */
	private int realStartPosition;
	/**
	 * True while the frame rests at realStartPosition, false while it rests at startX.
	 */
	private boolean slidLeft = false;
	/**
	 * Where the frame's left edge is on screen now, during a drag as well.
	 */
	private float currentX;
	private float touchDownY;
	private int touchSlop;
	private FrameLayout contentFrameLayout;

	public StackScrollView(Context context, int startX, int startXPosition, int realStartPosition) {
		super(context);
		this.startX = startX;
		this.startXPosition = startXPosition;
		this.realStartPosition = realStartPosition;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The fragments are placed in this frame, so it carries the id their transactions use.
		contentFrameLayout = new FrameLayout(context);
		contentFrameLayout.setId(R.id.contentFrameLayout);
		// Opaque, so the frame hides the menu where it covers it.
		contentFrameLayout.setBackgroundColor(Color.WHITE);
		addView(contentFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		placeContentFrame();
	}

	public void setStartX(int startX) {
		this.startX = startX;
		placeContentFrame();
	}

	public void setStartXPosition(int startXPosition) {
		this.startXPosition = startXPosition;
	}

	public void setRealStartPosition(int realStartPosition) {
		this.realStartPosition = realStartPosition;
		placeContentFrame();
	}

	/**
	 * Shows fragment in the content frame. replace swaps out what the frame shows (otherwise the
	 * fragment is added over it); dontanimate skips the slide animations; addToBackStack also
	 * records the transaction in the FragmentManager's back stack (the activities keep their own
	 * stacks in cachedFragments, so they pass false).
	 */
	public void addViewInSlider(BaseFragment fragment, FragmentManager fragmentManager,
			boolean replace, boolean dontanimate, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (!dontanimate) {
			fragmentTransaction.setCustomAnimations(R.anim.trans_right_in, R.anim.trans_right_out,
					R.anim.trans_left_in, R.anim.trans_left_out);
		}
		// The class name is the tag, as in the screens' own transactions.
		if (replace) {
			fragmentTransaction.replace(R.id.contentFrameLayout, fragment, fragment.getClass().getName());
		} else {
			fragmentTransaction.add(R.id.contentFrameLayout, fragment, fragment.getClass().getName());
		}
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Public so the activity can pass its rotation on. The frame goes back to its resting place;
	 * its width follows the new screen width by itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isScrolling = false;
		placeContentFrame();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (disablegesture) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startXPosition = (int) event.getX();
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that is mostly horizontal is taken from the screen's views and drags the
			// frame instead; vertical moves stay with lists and scroll views.
			float dx = event.getX() - startXPosition;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - touchDownY)) {
				startXPosition = (int) event.getX();
				isScrolling = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int restX = slidLeft ? realStartPosition : startX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no view of the screen took the press (onInterceptTouchEvent has
			// recorded it). A press left of the frame is refused so that it goes to the menu below.
			return !disablegesture && event.getX() >= restX;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				float dx = event.getX() - startXPosition;
				if (disablegesture || Math.abs(dx) <= touchSlop) {
					return true;
				}
				startXPosition = (int) event.getX();
				isScrolling = true;
			}
			float x = restX + event.getX() - startXPosition;
			moveContentFrame(Math.max(realStartPosition, Math.min(startX, x)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				// The frame goes on to the side the finger moved toward.
				float moved = currentX - restX;
				if (moved < 0) {
					slideContentFrame(true);
				} else if (moved > 0) {
					slideContentFrame(false);
				} else {
					isScrolling = false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Puts the frame's left edge at x by translation. The frame is first laid out from
	 * realStartPosition to the right edge, so it fills the screen at every x up to startX.
	 */
	private void moveContentFrame(float x) {
		LayoutParams params = (LayoutParams) contentFrameLayout.getLayoutParams();
		if (params.leftMargin != realStartPosition) {
			params.leftMargin = realStartPosition;
			contentFrameLayout.setLayoutParams(params);
		}
		contentFrameLayout.setTranslationX(x - realStartPosition);
		currentX = x;
	}

	/**
	 * Animates the frame to realStartPosition (toLeft) or to startX and leaves it resting there.
	 */
	private void slideContentFrame(final boolean toLeft) {
		int target = toLeft ? realStartPosition : startX;
		// moveContentFrame has already laid the frame out from realStartPosition.
		contentFrameLayout.animate().translationX(target - realStartPosition).setDuration(250)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						slidLeft = toLeft;
						isScrolling = false;
						placeContentFrame();
					}
				});
	}

	/**
	 * Lays the frame out at its resting place, from there to the right edge, with no translation.
	 */
	private void placeContentFrame() {
		LayoutParams params = (LayoutParams) contentFrameLayout.getLayoutParams();
		params.leftMargin = slidLeft ? realStartPosition : startX;
		contentFrameLayout.setTranslationX(0);
		contentFrameLayout.setLayoutParams(params);
		currentX = params.leftMargin;
	}
}
