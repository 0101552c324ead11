package com.fenravio.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenravio.ui.MainActivity_Phone;

/**
 * Gesture listener attached to the content views of the screens. Presses and taps are left to
 * the views (they return false). A leftward horizontal fling closes the phone drawer when it is
 * open; only that fling is consumed.
 */
public class FenraVioGestureDetector extends GestureDetector.SimpleOnGestureListener {

	public FenraVioGestureDetector() {
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// false lets the touched view (a WebView, a list row) handle the press itself. Taps keep
		// the SimpleOnGestureListener default, false, for the same reason.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// Only the phone drawer is touched, and only while it is open; on the tablet
		// isExpandedData stays false.
		if (MainActivity_Phone.isExpandedData && velocityX < 0
				&& Math.abs(velocityX) > Math.abs(velocityY)
				&& FenraVioManager.fenraVioActivity != null) {
			MainActivity_Phone.closenavigationmenu(FenraVioManager.fenraVioActivity);
			return true;
		}
		return false;
	}
}
