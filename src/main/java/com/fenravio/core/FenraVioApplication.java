/*
 * Loads five Roboto typefaces from assets and reads the default display metrics once, when the
 * application starts. The getters then return those same objects for the whole life of the
 * process.
 */
package com.fenravio.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FenraVioApplication extends Application {

	private Typeface regularTypeface;

	private Typeface mediumTypeface;

	private Typeface lightTypeface;

	private Typeface boldTypeface;

	private Typeface thinTypeface;

	private DisplayMetrics displayMetrics;

	@Override
	public void onCreate() {

		super.onCreate();

		// Each typeface is created once here and shared through the getters, so screens do not
		// read the font files again.
		regularTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		lightTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		boldTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Bold.ttf");
		mediumTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");
		thinTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");

		// These metrics are filled only here, at startup; later rotations or display changes are
		// not reflected in them.
		displayMetrics = new DisplayMetrics();
		
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


		wm.getDefaultDisplay().getMetrics(displayMetrics);

	}

	public Typeface getRegularTypeface() {
		return regularTypeface;

	}

	public Typeface getMediumTypeface() {
		return mediumTypeface;

	}

	public Typeface getLightTypeface() {
		return lightTypeface;

	}

	public Typeface getBoldTypeface() {
		return boldTypeface;

	}

	public Typeface getThinTypeface() {
		return thinTypeface;

	}


	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;

	}

}
