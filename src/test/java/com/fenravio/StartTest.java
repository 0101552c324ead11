/*
 * Checks that the start from SplashActivity ends on the right main activity with the main data
 * loaded. shows looks a fragment up by its class name used as the tag, so the tests rely on
 * fragments being added under that tag. The phone test checks Home at once, while the tablet test
 * waits for it. The offline test starts once with no network, then once online to load the data,
 * and then offline again to start from that data.
 */
package com.fenravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.SplashActivity;
import com.fenravio.ui.phone.fragments.HomeFragment;
import com.fenravio.ui.tablet.fragments.HomeFragment_Tablet;
import com.turkcell.clients.fenravio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: SplashActivity loads the main data and opens the main screen for the device. */
public class StartTest extends AppTestBase {

	private static boolean shows(Activity main, Class<?> fragment) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(fragment.getName()) != null;
	}

	@Test
	public void phoneStartLoadsTheMainDataAndShowsHome() {
		Activity main = startApp();
		assertTrue(main instanceof MainActivity_Phone);
		assertEquals("Announcements", FenraVioManager.getheaderAppdata("announcements").getTitle());
		assertTrue(shows(main, HomeFragment.class));
	}

	@Test
	public void tabletStartOpensTheTabletMainScreen() {
		// The qualifiers are set before startApp so that the splash picks the tablet main
		// activity.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		Activity main = startApp();
		assertTrue(main instanceof MainActivity_Tablet);
		waitFor("tablet Home", () -> shows(main, HomeFragment_Tablet.class));
	}

	@Test
	public void offlineStartUsesTheCachedDataOrSaysTheSyncFailed() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that it can be restored after the offline start.
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog dialog = latestDialog();
		assertNotNull(dialog);
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.synchronizationfailed)));
		// Offline, before any data has been loaded, the splash shows the sync failure text and
		// starts no activity.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// One online start loads the main data; the offline start after it must still reach the
		// phone main screen with the English header title.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		startApp();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity main = startApp();
		assertTrue(main instanceof MainActivity_Phone);
		assertEquals("Announcements", FenraVioManager.getheaderAppdata("announcements").getTitle());
	}
}
