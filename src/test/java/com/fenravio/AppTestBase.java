package com.fenravio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravio.core.FenraVioManager;
import com.fenravio.stubserver.StubServer;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the server stand-in and drives the app the way the system would: the launcher activity
 * first, then each activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private File overlay;

	/**
	 * Starts the server stand-in, and resets the app's statics that outlive a test, as a new start
	 * of the process would find them.
	 */
	@Before
	public void startServer() throws IOException {
		StubServer.start(new File("stubs/server-data"));
		MainActivity_Phone.isExpandedData = false;
		MainActivity_Phone.getInstance().selectedlanguage = null;
		MainActivity_Tablet.getInstance().selectedlanguage = null;
		FenraVioManager.exitbuttonclicked = false;
	}

	@After
	public void clearOverlay() {
		System.clearProperty("fenravio.server.overlay");
	}

	/** Makes the server stand-in answer the path with the text, for this test. */
	public void serve(String path, String text) throws IOException {
		if (overlay == null) {
			overlay = Files.createTempDirectory("overlay").toFile();
			System.setProperty("fenravio.server.overlay", overlay.getPath());
		}
		File file = new File(overlay, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Ends an answer given by serve. */
	public void unserve(String path) {
		new File(overlay, path).delete();
	}

	/** Saves the language the way the settings dialog does, so no first-run dialog opens. */
	public static void saveLanguage(String language) {
		RuntimeEnvironment.getApplication().getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, 0).edit()
				.putString("language", language).commit();
	}

	/**
	 * Runs the main looper, letting its clock run, while worker threads work, until the condition
	 * holds (20 s at most).
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for the given real time while worker threads work. */
	public static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor("time", () -> System.currentTimeMillis() > end);
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A press and lift on a view, for the buttons that listen to touches. */
	public static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor("the touch to be handled", () -> true);
	}

	/** Launches SplashActivity and follows the activity it starts; returns that activity. */
	public static Activity startApp() {
		return launch().get();
	}

	/** Starts the app in English on a phone or a tablet screen; returns the main activity. */
	public static Activity startApp(boolean tablet) {
		return launch(tablet).get();
	}

	/** Starts the app in English on a phone or a tablet screen; returns the main activity's controller. */
	public static ActivityController<? extends Activity> launch(boolean tablet) {
		RuntimeEnvironment.setQualifiers(tablet ? "en-xlarge-land" : "en-normal-port");
		saveLanguage("en");
		return launch();
	}

	private static ActivityController<? extends Activity> launch() {
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("the main screen to be started", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return controller(shadowOf(splash).getNextStartedActivity());
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity follow(Intent intent) {
		return controller(intent).get();
	}

	private static ActivityController<? extends Activity> controller(Intent intent) {
		assertNotNull(intent);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of the shown views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The dialog shown last, or null. */
	public static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}
}
