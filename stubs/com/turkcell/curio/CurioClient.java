// Stand-in for com.turkcell.curio.CurioClient of the Curio SDK (analytics service), which no
// registry serves. Nothing is sent anywhere: sessions and screens are recorded and written to the
// log.
package com.turkcell.curio;

import android.content.Context;
import android.util.Log;

/**
 * Analytics sessions and screen views.
 */
public class CurioClient {
	private static final String TAG = "Curio";
	private static CurioClient instance;

	private boolean sessionStarted = false;
	private String currentScreenTitle;
	private String currentScreenPath;

	private CurioClient() {
	}

	/**
	 * The one client of the process.
	 */
	public static synchronized CurioClient getInstance(Context context) {
		if (instance == null) {
			instance = new CurioClient();
		}
		return instance;
	}

	public void startSession() {
		sessionStarted = true;
		Log.i(TAG, "session started");
	}

	public void endSession() {
		sessionStarted = false;
		Log.i(TAG, "session ended");
	}

	/**
	 * Records the screen being shown.
	 */
	public void startScreen(Context context, String title, String path) {
		currentScreenTitle = title;
		currentScreenPath = path;
		Log.i(TAG, "screen started: " + title + " " + path);
	}

	/**
	 * Records that the current screen is left.
	 */
	public void endScreen(Context context) {
		Log.i(TAG, "screen ended: " + currentScreenTitle + " " + currentScreenPath);
		currentScreenTitle = null;
		currentScreenPath = null;
	}
}
