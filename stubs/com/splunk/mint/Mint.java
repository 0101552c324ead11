// Stand-in for com.splunk.mint.Mint of Splunk MINT (crash reporting service), which no registry
// serves. Nothing is sent anywhere: crashes are handed to the registered MintCallback, everything
// else is written to the log.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Crash reporting sessions and events.
 */
public class Mint {
	private static final String TAG = "Mint";

	private static boolean handlerSet = false;
	private static MintCallback mintCallback;
	private static int logLevel;

	/**
	 * Sets the default uncaught-exception handler (once) and starts a session. The handler logs
	 * the crash, hands it to the registered callback's lastBreath, then to the handler that was
	 * there before.
	 */
	public static synchronized void initAndStartSession(Context context, String apiKey) {
		if (!handlerSet) {
			handlerSet = true;
			final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Log.e(TAG, "crash " + UUID.randomUUID(), ex);
					if (mintCallback != null) {
						// lastBreath takes an Exception, so an Error is wrapped in one.
						mintCallback.lastBreath(ex instanceof Exception ? (Exception) ex : new Exception(ex));
					}
					if (previousHandler != null) {
						previousHandler.uncaughtException(thread, ex);
					}
				}
			});
		}
		Log.i(TAG, "init with api key " + apiKey);
		startSession(context);
	}

	public static void setLogging(int level) {
		logLevel = level;
	}

	public static void setMintCallback(MintCallback callback) {
		mintCallback = callback;
	}

	public static void startSession(Context context) {
		Log.i(TAG, "session started");
	}

	public static void closeSession(Context context) {
		Log.i(TAG, "session closed");
	}

	public static void flush() {
		Log.i(TAG, "flush");
	}

	public static void clearTotalCrashesNum() {
		Log.i(TAG, "crash count cleared");
	}

	public static void logEvent(String event) {
		Log.i(TAG, "event: " + event);
	}
}
