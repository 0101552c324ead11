/*
 * Opens the Share Information screen on phone and tablet through the drawer menu, then checks its
 * charts by drawing them into bitmaps and looking for pixels of known colours. open stores the
 * activity and the fragment's root view in fields that view, draws, touch and select all read, so
 * open must run first in each test. chartJobs holds the checks both layouts share: the chart
 * colours, the info box read by touching a chosen bar, the comparison toggles, the company spinner
 * and the annual period. The phone test adds the full-screen overlay and orientation changes, and
 * a separate test serves edited chart data to check how high the volume bars reach.
 */
package com.fenravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.phone.fragments.ShareInformationFragment;
import com.fenravio.ui.tablet.fragments.ShareInformationFragment_Tablet;
import com.turkcell.clients.fenravio.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Share Information on phone and tablet: period and company spinners, the charts, the comparison
 * toggles, the info box, and on the phone the full screen chart in landscape.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareInformationTest extends AppTestBase {

	/**
	 * GOLD is expected on the line chart and BARS on the bar chart; both are matched within a
	 * tolerance, never exactly.
	 */
	static final int GOLD = 0xFFE2C44A, BARS = 0xFF00D2FA;
	/**
	 * TOGGLES and COLORS are parallel arrays: clicking TOGGLES[i] must add a line drawn in
	 * COLORS[i], so both need the same order and length.
	 */
	static final int[] TOGGLES = { R.id.bist100TextView, R.id.vodafoneTextView, R.id.teliasoneraTextView, R.id.dowjonesTextView, R.id.turktelekomTextView };
	static final int[] COLORS = { 0xFF520000, 0xFFFF0000, 0xFF6629CF, 0xFFCCCCCC, 0xFF0D45FF };

	/**
	 * Set by open and read by every helper; screen is the content fragment's root view, not the
	 * activity's.
	 */
	Activity activity;
	View screen;

	<T extends View> T view(int id) {
		// The generic return lets callers assign the result without a cast; a wrong type fails
		// only at the assignment.
		return screen.findViewById(id);
	}

	/** Opens Share Information from the menu and waits for the charts. */
	ActivityController<? extends Activity> open(boolean tablet) {
		// The activity is kept so that its own views (drawer, menu panel, header) can be checked
		// apart from the fragment's.
		ActivityController<? extends Activity> controller = launch(tablet);
		activity = controller.get();
		// The phone opens its drawer first unless MainActivity_Phone.isExpandedData is already
		// set; the tablet reaches the menu without a click.
		if (!tablet && !MainActivity_Phone.isExpandedData) {
			activity.findViewById(R.id.openDrawerImageView).performClick();
		}
		ExpandableListView menu = activity.findViewById(R.id.drawerMenuListView);
		waitFor("the menu", () -> menu.getChildCount() > 1);
		// Position 1 of the menu leads to Share Information; getChildAt takes an index among
		// visible rows, so the first visible position is subtracted. For example, with position 0
		// at the top, row 1 is clicked.
		menu.performItemClick(menu.getChildAt(1 - menu.getFirstVisiblePosition()), 1, 1);
		// The content fragment is replaced asynchronously, and the expected class depends on the
		// layout.
		waitFor("the share information screen", () -> {
			Object f = HomeTest.content(activity);
			return tablet ? f instanceof ShareInformationFragment_Tablet : f instanceof ShareInformationFragment;
		});
		screen = ((Fragment) HomeTest.content(activity)).getView();
		waitCharts();
		return controller;
	}

	void waitCharts() {
		// Charts count as ready when the progress bar is gone and each container holds exactly one
		// child of nonzero height; drawing earlier would give an empty bitmap.
		waitFor("the charts", () -> view(R.id.chartProgressBar).getVisibility() == View.GONE
				&& ((ViewGroup) view(R.id.barChart)).getChildCount() == 1 && ((ViewGroup) view(R.id.barChart)).getChildAt(0).getHeight() > 0
				&& ((ViewGroup) view(R.id.lineChart)).getChildCount() == 1 && ((ViewGroup) view(R.id.lineChart)).getChildAt(0).getHeight() > 0);
	}

	/** Whether the chart in the container draws pixels of about this colour. */
	boolean draws(int container, int color) {
		waitCharts();
		View chart = ((ViewGroup) view(container)).getChildAt(0);
		// The chart draws into a bitmap of its own size; the class's native graphics mode gives
		// real pixels to scan.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int p = bitmap.getPixel(x, y);
				// A pixel matches when its red, green and blue differences sum below 24, so
				// anti-aliased edges still count. For example, 10 off in red and 10 off in blue
				// sums to 20 and matches; alpha is ignored.
				if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 24) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether a bar reaches the top row of the bar chart, where one higher than the axis is cut. */
	boolean barReachesTheTop() {
		waitCharts();
		View chart = ((ViewGroup) view(R.id.barChart)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// Only row 0 is scanned, and only blue and red are compared with BARS.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			if (Math.abs(Color.blue(bitmap.getPixel(x, 0)) - Color.blue(BARS)) + Math.abs(Color.red(bitmap.getPixel(x, 0)) - Color.red(BARS)) < 24) {
				return true;
			}
		}
		return false;
	}

	/** Touches the bar chart over bar k of n and returns the info box: date | names | values. */
	String touch(int k, int n) {
		waitCharts();
		View bars = view(R.id.barChart);
		int width = ((ViewGroup) bars).getChildAt(0).getWidth();
		// Bars are taken as spread evenly between 40 px from each edge, so bar k of n lies at 40 +
		// k·(width − 80)/(n − 1). For example, width 680 with k 3 and n 5 gives 40 + 3·600/4 =
		// 490. n must be at least 2.
		float x = 40 + k * (width - 80f) / (n - 1);
		long now = SystemClock.uptimeMillis();
		// The info box shows only while the finger is down; the UP event at the same point must
		// hide it again.
		bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
		assertEquals(View.VISIBLE, view(R.id.paperinfoLinearLayout).getVisibility());
		// Date, names and values are joined with '|', and each text keeps its own line breaks.
		String info = ((TextView) view(R.id.paperdateTextView)).getText() + "|" + ((TextView) view(R.id.companyNameTextView)).getText()
				+ "|" + ((TextView) view(R.id.companyValueTextView)).getText();
		bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 20, 0));
		assertTrue(view(R.id.paperinfoLinearLayout).getVisibility() != View.VISIBLE);
		return info;
	}

	void select(int spinner, int position) {
		((Spinner) view(spinner)).setSelection(position);
		// A selection can arrive later than setSelection, so the position is polled for.
		waitFor("the selection", () -> ((Spinner) view(spinner)).getSelectedItemPosition() == position);
	}

	/** The chart jobs both screens share. */
	void chartJobs() {
		// One month is the period in force before any spinner change.
		assertEquals("oneMonth", FenraVioManager.fenraVioChartDate);
		assertTrue(draws(R.id.lineChart, GOLD));
		assertTrue(draws(R.id.barChart, BARS));
		// TCELL alone: its holiday (04.06) is left out, so bar 3 of 5 is 08.06.
		assertEquals("08.06.2015|TCELL: \nVolume: \n|13.44\n1.825.470", touch(3, 5));

		// Each toggle's colour is checked right after its click, so a missing line is tied to that
		// toggle.
		for (int i = 0; i < TOGGLES.length; i++) {
			view(TOGGLES[i]).performClick();
			assertTrue(draws(R.id.lineChart, COLORS[i]));
		}
		// With every comparison on, the same date is touched as bar 4 of 6, and the box lists one
		// value for each shown series plus the volume.
		assertEquals("08.06.2015|TCELL: \nBIST 100: \nVodafone: \nTeliaSonera: \nDow Jones: \nTurk Telekom: \nVolume: \n"
				+ "|100.30\n97.06\n98.73\n106.93\n103.58\n101.99\n1.825.470", touch(4, 6));
		// A second click on each toggle turns it off, and the next touch must give the
		// single-company box again.
		for (int i = 0; i < TOGGLES.length; i++) {
			view(TOGGLES[i]).performClick();
		}
		assertEquals("08.06.2015|TCELL: \nVolume: \n|13.44\n1.825.470", touch(3, 5));

		// Position 1 switches to the second company, whose series includes 04.06, so its bar 3 of
		// 6 falls on that date.
		select(R.id.companySpinner, 1);
		waitCharts();
		assertEquals("04.06.2015|TKC: \nVolume: \n|13.80\n782.344", touch(3, 6));

		// Position 3 is the annual period, which must load twelve points for every series held in
		// FenraVioManager.
		select(R.id.periodSpinner, 3);
		assertEquals("annual", FenraVioManager.fenraVioChartDate);
		waitCharts();
		assertEquals(12, FenraVioManager.tcellChartData.size());
		assertEquals(12, FenraVioManager.tkcChartData.size());
		assertEquals(12, FenraVioManager.bist100ChartData.size());
		assertEquals(12, FenraVioManager.vodafoneChartData.size());
		assertEquals(12, FenraVioManager.teliasoneraChartData.size());
		assertEquals(12, FenraVioManager.dowjonesChartData.size());
		assertEquals(12, FenraVioManager.turktelekomChartData.size());
		assertTrue(draws(R.id.lineChart, GOLD));
	}

	Configuration turned(int orientation) {
		// Copies the current configuration and swaps its width and height in dp along with the
		// orientation, as a real rotation would.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = orientation;
		int width = config.screenWidthDp;
		config.screenWidthDp = config.screenHeightDp;
		config.screenHeightDp = width;
		return config;
	}

	@Test
	public void phoneChartsSpinnersTogglesInfoBoxAndFullScreen() {
		ActivityController<? extends Activity> controller = open(false);
		chartJobs();

		// Full screen first shows an info overlay, and one click on it hides it.
		view(R.id.fullscreenButton).performClick();
		assertEquals(View.VISIBLE, view(R.id.overlayinfoRelativeLayout).getVisibility());
		view(R.id.overlayinfoRelativeLayout).performClick();
		assertEquals(View.GONE, view(R.id.overlayinfoRelativeLayout).getVisibility());

		// The phone activity handles orientation and screen size itself, as on a device.
		controller.configurationChange(turned(Configuration.ORIENTATION_LANDSCAPE));
		// In landscape only the line chart stays visible; portrait must bring back all six
		// surrounding views.
		assertChromeVisibility(View.GONE);
		assertEquals(View.VISIBLE, view(R.id.lineChart).getVisibility());

		controller.configurationChange(turned(Configuration.ORIENTATION_PORTRAIT));
		assertChromeVisibility(View.VISIBLE);
	}

	/** Everything around the chart: the screen's header, spinners and bottom rows, and the activity's menu panel and header. */
	private void assertChromeVisibility(int visibility) {
		// The first four ids belong to the fragment's view and the last two to the activity, so
		// both lookups are needed.
		for (int id : new int[] { R.id.headerFrameLayout, R.id.spinnersLinearLayout, R.id.bottomfirstrowLinearLayout, R.id.bottomsecondrowLinearLayout }) {
			assertEquals(visibility, view(id).getVisibility());
		}
		assertEquals(visibility, activity.findViewById(R.id.menuPanel).getVisibility());
		assertEquals(visibility, activity.findViewById(R.id.headerRelativeLayout).getVisibility());
	}

	/** Whatever the highest volume of the period, the volume axis of three steps reaches it. */
	@Test
	public void volumeAxisReachesTheHighestVolume() throws Exception {
		// The periods follow the period spinner's positions 0 to 3, so selecting position i shows
		// periods[i].
		String[] periods = { "oneMonth", "threeMonths", "sixMonths", "annual" };
		long[] highest = { 4000000, 1800000, 40000000, 90000000 };
		for (int i = 0; i < periods.length; i++) {
			// Each period's chart data is read from the file under stubs/server-data, the first
			// entry's volume is raised to the chosen highest value, and the result is served for
			// that period.
			JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data/api/chartdata/" + periods[i])), "UTF-8"));
			data.getJSONArray("tcell").getJSONObject(0).put("volume", highest[i]);
			serve("api/chartdata/" + periods[i], data.toString());
		}
		// Both layouts are opened in turn with the same served data.
		for (boolean tablet : new boolean[] { false, true }) {
			open(tablet);
			for (int i = 0; i < periods.length; i++) {
				select(R.id.periodSpinner, i);
				waitCharts();
				// The period name is the failure message, so a failing period names itself.
				assertFalse(periods[i], barReachesTheTop());
			}
		}
	}

	@Test
	public void tabletChartsSpinnersTogglesAndInfoBox() {
		open(true);
		chartJobs();
	}
}
