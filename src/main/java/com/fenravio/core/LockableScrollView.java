package com.fenravio.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off. While it is off, touches pass through to the
 * child views (the share information charts use this in landscape).
 */
public class LockableScrollView extends ScrollView {

	/**
	 * True while the view scrolls as a normal ScrollView.
	 */
	private boolean scrollingEnabled = true;

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When locked, the scroll view never takes a gesture away from its children.
		if (!scrollingEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollingEnabled) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
