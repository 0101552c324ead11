package com.fenravio.core;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Holds the screen size in pixels. The tablet activity sizes its side menu from these values.
 */
public class DisplayUtil {

	/**
	 * Screen width in pixels for the current orientation.
	 */
	public int displayWidth;
	/**
	 * Screen height in pixels for the current orientation.
	 */
	public int displayHeight;

	/**
	 * Reads the display metrics of the activity's window into displayWidth and displayHeight.
	 * Called again after a rotation, since width and height swap.
	 */
	public void calculateScreenBounds(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
	}
}
