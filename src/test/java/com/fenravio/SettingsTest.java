/*
 * Drives the language and terms dialog under Robolectric and checks both what it shows and what it
 * changes in the app. The two helpers read a dialog's text view and the URL last loaded into its
 * contract web view, so each test can check the chosen language without rendering. The first-run
 * test switches languages, saves, confirms the information dialog and then follows the rebuilt
 * main screen. The phone test waits for the drawer to close before the dialog appears, and the
 * tablet test removes the network before saving and checks that nothing is committed.
 */
package com.fenravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.MainActivity_Phone;
import com.turkcell.clients.fenravio.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The language and terms dialog: first run, the settings icon, and a save without a connection. */
public class SettingsTest extends AppTestBase {

	/**
	 * Casts to TextView, so the id must name a text view inside this dialog's layout or the cast
	 * fails.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the shadow's last loaded URL rather than the page content, so callers compare it with
	 * the contract constants of FenraVioManager.
	 */
	private static String contract(Dialog dialog) {
		return shadowOf((WebView) dialog.findViewById(R.id.contentWebView)).getLastLoadedUrl();
	}

	@Test
	public void firstRunChoiceRebuildsThePhoneInTurkish() {
		Activity main = startApp();
		// With no language saved yet, the settings dialog is expected to be the newest dialog once
		// the app has started.
		Dialog settings = latestDialog();
		settings.findViewById(R.id.turkishTextView).performClick();
		assertEquals(main.getString(R.string.defaultpleaseselectlanguageTR), text(settings, R.id.pleaseselectlanguageTextView));
		assertEquals(main.getString(R.string.defaultsaveTR), text(settings, R.id.saveTextView));
		assertEquals(FenraVioManager.fenraVioContractTR, contract(settings));
		// Switching to English and back checks that every click reloads the texts and the
		// contract, not only the first click.
		settings.findViewById(R.id.englishTextView).performClick();
		assertEquals(main.getString(R.string.defaultpleaseselectlanguageEN), text(settings, R.id.pleaseselectlanguageTextView));
		assertEquals(FenraVioManager.fenraVioContractEN, contract(settings));
		settings.findViewById(R.id.turkishTextView).performClick();

		// Saving opens a separate information dialog, and the language stays unsaved (null) until
		// that dialog's OK is touched.
		settings.findViewById(R.id.saveTextView).performClick();
		Dialog information = latestDialog();
		assertNotSame(settings, information);
		assertEquals(main.getString(R.string.pushnotificationinformationTR), text(information, R.id.descriptionTextView));
		assertEquals(null, FenraVioManager.getlanguage(main));
		touch(information.findViewById(R.id.dialogButtonOk));
		assertEquals("tr", FenraVioManager.getlanguage(main));
		// The rebuild starts the next activity asynchronously, so the started intent is polled for
		// before the old screen is checked for finishing.
		waitFor("the main screen to be rebuilt", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(main.isFinishing());
		assertFalse(settings.isShowing());
		// A progress dialog must have been shown during the reload and dismissed afterwards; get()
		// fails the test if none was ever shown.
		Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertTrue(shadowOf(loading).hasBeenDismissed());
		// A Turkish header title shows that the app data was reloaded for the new language.
		assertEquals("Hisse Bilgileri", FenraVioManager.getheaderAppdata("shareInformation").getTitle());

		// The checks below run on the screen obtained from the intent that the old main screen
		// started.
		Activity rebuilt = follow(shadowOf(main).getNextStartedActivity());
		// These counts describe the Turkish menu: 20 cached fragments, four children under group
		// 2, and no webcast entry in the drawer.
		assertEquals(20, MainActivity_Phone.cachedFragments.size());
		assertEquals(4, MainActivity_Phone.expListAdapter.getChildrenCount(2));
		assertFalse(texts(rebuilt.findViewById(R.id.drawerMenuListView)).contains(rebuilt.getString(R.string.webcast)));
		assertEquals("Finansal Sonuçlar", MainActivity_Phone.expListAdapter.getGroup(2));
	}

	@Test
	public void phoneSettingsIconOpensTheDialogOnceTheDrawerIsClosed() {
		// A language is saved first, so the test reaches the dialog through the icon and not
		// through the first-run path.
		saveLanguage("en");
		Activity main = startApp();
		main.findViewById(R.id.openDrawerImageView).performClick();
		main.findViewById(R.id.settingsImageView).performClick();
		// The click only sets the flag while the drawer is open; after the main looper has run for
		// a second, the dialog appears and the flag is cleared.
		assertTrue(MainActivity_Phone.issettingsImageViewclicked);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		waitFor("the settings dialog", () -> latestDialog() != null);
		assertFalse(MainActivity_Phone.issettingsImageViewclicked);
		assertEquals(FenraVioManager.fenraVioContractEN, contract(latestDialog()));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletSettingsIconOpensTheDialogAndAChangeNeedsAConnection() {
		saveLanguage("en");
		Activity main = startApp();
		main.findViewById(R.id.settingsImageView).performClick();
		Dialog settings = latestDialog();
		assertEquals(main.getString(R.string.defaultpleaseselectlanguageEN), text(settings, R.id.pleaseselectlanguageTextView));
		settings.findViewById(R.id.turkishTextView).performClick();
		assertEquals(FenraVioManager.fenraVioContractTR, contract(settings));
		// Clearing the active network makes the save fail: the dialog stays open, the saved
		// language stays "en" and the activity does not finish.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		settings.findViewById(R.id.saveTextView).performClick();
		Dialog failed = latestDialog();
		assertEquals(main.getString(R.string.synchronizationfailed), text(failed, R.id.descriptionTextView));
		assertTrue(settings.isShowing());
		assertEquals("en", FenraVioManager.getlanguage(main));
		assertFalse(main.isFinishing());
	}
}
