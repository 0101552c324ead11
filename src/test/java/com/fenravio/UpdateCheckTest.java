/*
 * Exercises the app's own jobs around the screens: the update check run by SplashActivity, the
 * crash notice, and the data refresh on a return to the main screen, on phone and tablet. serve
 * sets the response for a path before the splash is built, so each case sets up its answer first.
 * The updater's dialog is taken as the latest AlertDialog, and press idles after each click so
 * that the button's effect is visible to the next assertion. awayFor changes a private static
 * timestamp through reflection, so time seems to pass without any waiting.
 */
package com.fenravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.SplashActivity;
import com.turkcell.clients.fenravio.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's own jobs around the screens: the update check at start, the crash notice, the refresh after a return. */
public class UpdateCheckTest extends AppTestBase {

	/**
	 * setup runs the whole create-to-resume cycle, after which the tests expect the update check
	 * to answer.
	 */
	private static Activity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static AlertDialog updaterDialog() {
		// The check answers asynchronously, so the dialog is polled for before it is read.
		waitFor("the updater's dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent mainStarted(Activity splash) {
		// peek leaves the intent in place while polling; get then takes it.
		waitFor("the main screen to be started", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void updateFoundOffersInstallAndRemindLaterOrExitWhenRequired() throws Exception {
		saveLanguage("en");
		// An optional update hides the warning and holds the start on the dialog; the negative
		// button goes on to the phone main screen.
		serve("update/check.json", "{\"update\": {\"required\": false, \"whatIsNew\": \"Faster charts\", \"url\": \"http://example.invalid/app\"}}");
		Activity splash = splash();
		AlertDialog update = updaterDialog();
		assertEquals(splash.getString(R.string.install), update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.dialog_update_found_warning).getVisibility());
		assertTrue(texts(update.getWindow().getDecorView()).contains("Faster charts"));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		press(update, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainActivity_Phone.class.getName(), mainStarted(splash).getComponent().getClassName());

		// A required update shows the warning and turns the negative button into exit, which
		// finishes the splash and starts nothing.
		serve("update/check.json", "{\"update\": {\"required\": true, \"whatIsNew\": \"Security fix\", \"url\": \"http://example.invalid/app\"}}");
		splash = splash();
		update = updaterDialog();
		assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_update_found_warning).getVisibility());
		assertEquals(splash.getString(R.string.exit_application), update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(update, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void aMessageIsShownBeforeTheStartGoesOnAndAFailedCheckGoesOn() throws Exception {
		saveLanguage("en");
		// A message holds the start until its positive button is pressed, after which the tablet
		// main screen starts.
		serve("update/check.json", "{\"message\": {\"text\": \"Maintenance tonight\", \"url\": \"\"}}");
		Activity splash = splash();
		AlertDialog message = updaterDialog();
		assertEquals("Maintenance tonight", ((TextView) message.findViewById(R.id.dialog_update_message_text)).getText().toString());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		press(message, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity_Tablet.class.getName(), mainStarted(splash).getComponent().getClassName());

		// A reply that is not JSON counts as a failed check: the start goes on and no dialog is
		// shown.
		serve("update/check.json", "<html>not found</html>");
		splash = splash();
		assertEquals(MainActivity_Tablet.class.getName(), mainStarted(splash).getComponent().getClassName());
		assertNull(latestDialog());
	}

	/** A crash reaches lastBreath through Mint; the next main screen shows the notice once and its OK clears it. */
	private void crashNoticeShowsOnce() throws Exception {
		saveLanguage("en");
		Activity main = startApp();
		// The thread dies with an uncaught exception, and join makes sure the crash has been
		// handled before the flag is read.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("test crash");
		});
		crashing.start();
		crashing.join();
		assertTrue(main.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, 0).getBoolean("crashed", false));

		main = startApp();
		Dialog notice = latestDialog();
		assertEquals(main.getString(R.string.crashtext), ((TextView) notice.findViewById(R.id.descriptionTextView)).getText().toString());
		touch(notice.findViewById(R.id.dialogButtonCancel));
		assertFalse(notice.isShowing());
		// With true as the default, this passes only if "crashed" is stored as false, not if the
		// key was removed.
		assertFalse(main.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, 0).getBoolean("crashed", true));
		// A third start must show no dialog once the flag is cleared.
		startApp();
		assertNull(latestDialog());
	}

	@Test
	public void phoneCrashNoticeShowsOnce() throws Exception {
		crashNoticeShowsOnce();
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletCrashNoticeShowsOnce() throws Exception {
		crashNoticeShowsOnce();
	}

	/**
	 * Sends the main screen to the background and brings it back as if the given seconds had
	 * passed: the app reads the real clock, so the time it noted on leaving is moved back.
	 */
	private static void awayFor(ActivityController<?> main, int seconds) throws Exception {
		// The whole path to the background is run, so that the leaving time is noted before it is
		// moved.
		main.pause().windowFocusChanged(false).stop();
		Field left = main.get().getClass().getDeclaredField("lastAppWentBackTimeStamp");
		left.setAccessible(true);
		// The field is static, so null is the target; it is read as an int and decreased by the
		// given seconds, which makes the absence look that long.
		left.setInt(null, left.getInt(null) - seconds);
		// Restart and resume bring the screen back, which is when the absence is measured.
		main.restart().resume();
	}

	/** A return after more than checkforUpdateSecond (151) seconds fetches the main data again; a shorter absence does not. */
	private void returnFetchesAfterLongAbsence() throws Exception {
		saveLanguage("en");
		Activity splash = splash();
		Intent intent = mainStarted(splash);
		// The main screen is built from the splash's own intent, so the qualifiers decide between
		// the phone and tablet activity.
		ActivityController<?> main = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		assertEquals("Share Information", FenraVioManager.getheaderAppdata("shareInformation").getTitle());
		// Only the share information title is changed in the served English data, so a fetch shows
		// up as "Share Info 2".
		String changed = new String(Files.readAllBytes(new File("stubs/server-data/api/appdata/en.json").toPath()),
				StandardCharsets.UTF_8).replace("\"Share Information\"", "\"Share Info 2\"");
		serve("api/appdata/en.json", changed);

		// 140 seconds is below the threshold, so even after a wait the old title must still be
		// there.
		awayFor(main, 140);
		pause(1500);
		assertEquals("Share Information", FenraVioManager.getheaderAppdata("shareInformation").getTitle());

		// 152 seconds is past 151, so this return must fetch the changed data.
		awayFor(main, 152);
		waitFor("the main data to be fetched again",
				() -> "Share Info 2".equals(FenraVioManager.getheaderAppdata("shareInformation").getTitle()));
	}

	@Test
	public void phoneReturnFetchesAfterLongAbsence() throws Exception {
		returnFetchesAfterLongAbsence();
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletReturnFetchesAfterLongAbsence() throws Exception {
		returnFetchesAfterLongAbsence();
	}
}
