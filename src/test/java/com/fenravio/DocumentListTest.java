/*
 * Drives the document list screens of phone and tablet: screens are opened by packed group and
 * child positions in the menu, each row is compared with FenraVioManager's parsed page data, the
 * filter pickers are set by their shown labels, and the remaining titles are returned for
 * comparison. Several tests first change FenraVioManager's in-memory documents, or serve altered
 * app data, before opening a screen, so what a screen shows follows from that shared state. Rows
 * outside the visible part of a list are built through the adapter instead of being scrolled to.
 */
package com.fenravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenravio.core.FenraVioDoc;
import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.tablet.fragments.AnnouncementsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.AnnualReportsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.FinancialResultsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.PresentationsFragment_Tablet;
import com.turkcell.clients.fenravio.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The document lists of the phone and the tablet: rows, filters and webcast rows. */
public class DocumentListTest extends AppTestBase {

	/** Taps a phone drawer entry (child < 0: the group) and returns the content frame. */
	static View openPhone(Activity main, int group, int child) {
		// The drawer button is pressed only while this static flag is false; startServer resets
		// the flag before each test.
		if (!MainActivity_Phone.isExpandedData) {
			main.findViewById(R.id.openDrawerImageView).performClick();
		}
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.drawerMenuListView);
		// A child can be tapped only once its group is expanded; tapping a group that is already
		// expanded would collapse it, so the group is tapped only when it is closed.
		if (child >= 0 && !menu.isGroupExpanded(group)) {
			menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		}
		// A negative child taps the group itself, as for Home (group 0) or the announcements
		// (group 3).
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
		menu.performItemClick(null, menu.getFlatListPosition(packed), 0);
		idle();
		// Returns the whole content frame, not a fragment view; callers look up list and filter
		// views beneath it.
		return main.findViewById(R.id.contentFrameLayout);
	}

	/** Taps a tablet menu entry, or a Home tile when tile != 0, and returns the view of fragment. */
	static View openTablet(Activity main, int group, int tile, Class<?> fragment) {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.drawerMenuListView);
		// The group is tapped every time, even when that group's screen is already shown.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		idle();
		// A tile of 0 means no Home tile is tapped after the group.
		if (tile != 0) {
			main.findViewById(tile).performClick();
			idle();
		}
		// Relies on the fragment having been added with its class name as its tag; otherwise
		// findFragmentByTag returns null and getView fails.
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	/** The row of document i: the shown one, or else the one the list's adapter makes for it. */
	static View row(ListView list, int i) {
		// Adapter positions count the header views first: with one header and the list at the top,
		// document 0 is at position 1 and child index 1.
		int position = i + list.getHeaderViewsCount();
		int shown = position - list.getFirstVisiblePosition();
		if (shown >= 0 && shown < list.getChildCount()) {
			return list.getChildAt(shown);
		}
		// An off-screen row is built fresh with no view to reuse; it is not attached to the list,
		// but its texts and click listeners can still be checked.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		// Trimmed, so whitespace around a label does not fail an equality check.
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	static int docs(ListView list) {
		// The count of documents only, with header rows left out.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Every row shows its document's title, type label and (where shown) date, in the page's order. */
	static void assertShowsPage(View screen, String page) {
		ListView list = (ListView) screen.findViewById(R.id.docsListView);
		// The expected documents come from FenraVioManager's data for the page key, in the same
		// order the list is expected to show them.
		ArrayList<FenraVioDoc> expected = FenraVioManager.getheaderAppdata(page).getDocs();
		// A page with no documents would let the loop below pass without checking anything.
		assertTrue(page, expected.size() > 0);
		assertEquals(page, expected.size(), docs(list));
		for (int i = 0; i < expected.size(); i++) {
			View row = row(list, i);
			assertEquals(page, expected.get(i).getTitle(), text(row, R.id.doctitleTextView));
			assertEquals(page, FenraVioManager.gettypename(expected.get(i).getType()), text(row, R.id.doctypeTextView));
			// The date is compared only when its view is shown, since some rows hide it.
			if (row.findViewById(R.id.docdateTextView).getVisibility() == View.VISIBLE) {
				assertEquals(page, expected.get(i).getDate(), text(row, R.id.docdateTextView));
			}
		}
	}

	/** Filter, pick the labels (year, second picker, document type; null leaves one), done. */
	static List<String> filter(View screen, String... labels) {
		TextView button = (TextView) screen.findViewById(R.id.filterbuttonTextView);
		// When the button reads something other than "filter", it is pressed once first, so that
		// the next press opens the filter panel from a known state.
		if (!button.getText().toString().equals(screen.getContext().getString(R.string.filter))) {
			button.performClick();
		}
		button.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yearquarterfilterdialog).getVisibility());
		// Labels map by order onto the year, second and document type pickers; with fewer labels,
		// the later pickers keep their values.
		int[] pickers = { R.id.year, R.id.quarter, R.id.doctype };
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null) {
				NumberPicker picker = (NumberPicker) screen.findViewById(pickers[i]);
				// The picker value is offset by its minimum: with minimum 0 and "2014" shown
				// second, index 1 gives value 1.
				int index = Arrays.asList(picker.getDisplayedValues()).indexOf(labels[i]);
				assertTrue(labels[i], index >= 0);
				picker.setValue(picker.getMinValue() + index);
			}
		}
		// This press applies the picked values and closes the panel.
		button.performClick();
		idle();
		ListView list = (ListView) screen.findViewById(R.id.docsListView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < docs(list); i++) {
			titles.add(text(row(list, i), R.id.doctitleTextView));
		}
		// The no-result label must be visible exactly when no titles remain, and hidden otherwise.
		boolean noresult = screen.findViewById(R.id.noresultTextView).getVisibility() == View.VISIBLE;
		assertEquals(titles.toString(), titles.isEmpty(), noresult);
		return titles;
	}

	@Test
	public void phoneListsShowTheirPagesDocuments() {
		Activity main = startApp(false);
		// Group 0 is Home, whose financial results tile opens the list checked next.
		View home = openPhone(main, 0, -1);
		home.findViewById(R.id.financialresultsTextView).performClick();
		idle();
		assertShowsPage(main.findViewById(R.id.contentFrameLayout), "financialResults");
		// Child indexes of group 2 follow this order, so child 3 is the webcasts list.
		String[] pages = { "financialReports", "pressReleases", "operationalData", "webcasts", "investorKitPresentations" };
		for (int child = 0; child < pages.length; child++) {
			assertShowsPage(openPhone(main, 2, child), pages[child]);
		}
		assertShowsPage(openPhone(main, 3, -1), "announcements");
		assertShowsPage(openPhone(main, 5, 0), "pdfAnnualReports");
		assertShowsPage(openPhone(main, 5, 1), "interactiveAnnualReports");
	}

	@Test
	public void tabletListsShowTheirPagesDocuments() {
		Activity main = startApp(true);
		assertShowsPage(openTablet(main, 2, 0, FinancialResultsFragment_Tablet.class), "financialResults");
		assertShowsPage(openTablet(main, 3, 0, AnnouncementsFragment_Tablet.class), "announcements");
		// The tablet shows a single annual reports list, checked against the combined
		// "allAnnualReports" page.
		assertShowsPage(openTablet(main, 5, 0, AnnualReportsFragment_Tablet.class), "allAnnualReports");
		// Presentations are reached through a Home tile, not through a menu group.
		assertShowsPage(openTablet(main, 0, R.id.presentationsRelativeLayout, PresentationsFragment_Tablet.class), "presentations");
	}

	@Test
	public void filtersKeepTheMatchingDocumentsOrSayNoResult() {
		Activity main = startApp(false);
		View screen = openPhone(main, 3, -1);
		NumberPicker year = (NumberPicker) screen.findViewById(R.id.year);
		// The year picker lists the years found in the data, newest first.
		assertEquals(Arrays.asList("2015", "2014"), Arrays.asList(year.getDisplayedValues()));
		// The picker's first child must draw its text in opaque black.
		assertEquals(0xFF000000, ((TextView) year.getChildAt(0)).getCurrentTextColor());
		// The announcements filter by month, so the second label is a month name.
		assertEquals(Arrays.asList("Notice of Ordinary General Assembly"), filter(screen, "2015", "March"));
		assertEquals(Arrays.asList(), filter(screen, "2015", "January"));
		// Each pair holds a child index in group 2 and the one title expected for Q2 2015.
		String[][] quarterly = { { "0", "Q2 2015 Financial Report" }, { "1", "Q2 2015 Results Press Release" },
				{ "4", "Q2 2015 Investor Presentation" } };
		for (String[] each : quarterly) {
			screen = openPhone(main, 2, Integer.parseInt(each[0]));
			assertEquals(Arrays.asList(each[1]), filter(screen, "2015", "Q2"));
			assertEquals(Arrays.asList(), filter(screen, "2015", "Q4"));
		}
		screen = openPhone(main, 2, 2);
		assertEquals(Arrays.asList("Q1 2015 Operational Data"), filter(screen, "2015", "Q1"));
		assertEquals(Arrays.asList(), filter(screen, "2014", "Q1"));
		assertEquals(Arrays.asList("2013 Annual Report"), filter(openPhone(main, 5, 0), "2014"));
		assertEquals(Arrays.asList("2014 Interactive Annual Report"), filter(openPhone(main, 5, 1), "2015"));

		// A second launch in the same test, on the tablet, where the financial results filter has
		// a third picker for the document type.
		main = startApp(true);
		screen = openTablet(main, 2, 0, FinancialResultsFragment_Tablet.class);
		assertEquals(Arrays.asList("Q3 2014 Results Press Release"), filter(screen, "2014", "Q3", main.getString(R.string.pressreleases)));
		assertEquals(Arrays.asList(), filter(screen, "2014", "Q3", main.getString(R.string.financialreports)));
		screen = openTablet(main, 5, 0, AnnualReportsFragment_Tablet.class);
		assertEquals(Arrays.asList("2014 Interactive Annual Report"), filter(screen, "2015", main.getString(R.string.interactiveannualreports)));
		assertEquals(Arrays.asList(), filter(screen, "2014", main.getString(R.string.interactiveannualreports)));
		assertEquals(Arrays.asList("Dividend Distribution Announcement"), filter(openTablet(main, 3, 0, AnnouncementsFragment_Tablet.class), "2014", "December"));
		screen = openTablet(main, 0, R.id.presentationsRelativeLayout, PresentationsFragment_Tablet.class);
		assertEquals(Arrays.asList(), filter(screen, "2014", "December"));
	}

	/** A document without a date or quarter is left out by a filter and listed again on reset. */
	@Test
	public void filtersLeaveOutDocumentsWithoutDateOrQuarter() {
		Activity main = startApp(false);
		// These edits change the data already loaded, so only screens opened afterwards read them.
		FenraVioManager.getheaderAppdata("announcements").getDocs().get(1).setDate(null);
		FenraVioManager.getheaderAppdata("pdfAnnualReports").getDocs().get(0).setDate(null);
		FenraVioManager.getheaderAppdata("interactiveAnnualReports").getDocs().get(0).setDate(null);
		FenraVioManager.getheaderAppdata("financialResults").getDocs().get(3).setQuarter(null);
		FenraVioManager.getheaderAppdata("investorKitPresentations").getDocs().get(0).setQuarter(null);
		View screen = openPhone(main, 3, -1);
		assertEquals(Arrays.asList("Notice of Ordinary General Assembly"), filter(screen, "2015", "March"));
		// Pressing the button again after a filter lists both announcements again, the dateless
		// one included.
		screen.findViewById(R.id.filterbuttonTextView).performClick();
		assertEquals(2, docs((ListView) screen.findViewById(R.id.docsListView)));
		assertEquals(Arrays.asList("2013 Annual Report"), filter(openPhone(main, 5, 0), "2014"));
		// With the first interactive report's date cleared, a year filter no longer matches it,
		// and the list is left empty.
		assertEquals(Arrays.asList(), filter(openPhone(main, 5, 1), "2014"));
		assertEquals(Arrays.asList(), filter(openPhone(main, 2, 4), "2015", "Q2"));
		openPhone(main, 0, -1).findViewById(R.id.financialresultsTextView).performClick();
		idle();
		// With the fourth financial results document's quarter cleared, the investor presentation
		// is the only remaining Q3 2014 match.
		assertEquals(Arrays.asList("Q3 2014 Investor Presentation"), filter(main.findViewById(R.id.contentFrameLayout), "2014", "Q3"));
	}

	/** Filter, then done and a refresh of the lists, on a list whose page is missing: nothing changes. */
	static void filterWithoutPage(View screen) {
		TextView button = (TextView) screen.findViewById(R.id.filterbuttonTextView);
		// Opens the panel, then presses done; with the page removed, the button must still read
		// "done" after the views are refreshed.
		button.performClick();
		button.performClick();
		FenraVioManager.refreshviews();
		idle();
		assertEquals(screen.getContext().getString(R.string.done), button.getText().toString());
	}

	@Test
	public void listsWithoutTheirPageIgnoreTheFilter() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data/api/appdata/en.json")), "UTF-8"));
		for (String page : new String[] { "financialResults", "financialReports", "pressReleases", "operationalData",
				"investorKitPresentations", "announcements", "pdfAnnualReports", "interactiveAnnualReports", "allAnnualReports", "presentations" }) {
			// Every page behind a filterable list is removed; the served file overrides the stub
			// data only for this test.
			data.getJSONObject("pages").remove(page);
		}
		serve("api/appdata/en.json", data.toString());
		Activity main = startApp(false);
		openPhone(main, 0, -1).findViewById(R.id.financialresultsTextView).performClick();
		idle();
		filterWithoutPage(main.findViewById(R.id.contentFrameLayout));
		// Child 3 (webcasts) is left out, since its page is not removed.
		int[][] entries = { { 2, 0 }, { 2, 1 }, { 2, 2 }, { 2, 4 }, { 3, -1 }, { 5, 0 }, { 5, 1 } };
		for (int[] entry : entries) {
			filterWithoutPage(openPhone(main, entry[0], entry[1]));
		}
		main = startApp(true);
		// On the tablet this passes when opening each screen and refreshing the views raise
		// nothing.
		openTablet(main, 2, 0, FinancialResultsFragment_Tablet.class);
		FenraVioManager.refreshviews();
		openTablet(main, 3, 0, AnnouncementsFragment_Tablet.class);
		FenraVioManager.refreshviews();
		openTablet(main, 5, 0, AnnualReportsFragment_Tablet.class);
		FenraVioManager.refreshviews();
		openTablet(main, 0, R.id.presentationsRelativeLayout, PresentationsFragment_Tablet.class);
		FenraVioManager.refreshviews();
		idle();
	}

	/**
	 * On the tablet, a document without a date or quarter is left out by a year filter and kept
	 * without one; a page without a document list shows none.
	 */
	@Test
	public void tabletFiltersLeaveOutDocumentsWithoutDateOrQuarter() {
		Activity main = startApp(true);
		// The "all" label picked in every picker lifts every restriction.
		String all = main.getString(R.string.all);
		FenraVioManager.getheaderAppdata("announcements").getDocs().get(1).setDate(null);
		FenraVioManager.getheaderAppdata("presentations").getDocs().get(0).setDate(null);
		FenraVioManager.getheaderAppdata("financialResults").getDocs().get(3).setQuarter(null);
		assertEquals(Arrays.asList("Notice of Ordinary General Assembly"), filter(openTablet(main, 3, 0, AnnouncementsFragment_Tablet.class), "2015"));
		assertEquals(Arrays.asList("Q3 2014 Investor Presentation"),
				filter(openTablet(main, 0, R.id.presentationsRelativeLayout, PresentationsFragment_Tablet.class), "2014"));
		View screen = openTablet(main, 2, 0, FinancialResultsFragment_Tablet.class);
		assertEquals(Arrays.asList("Q3 2014 Investor Presentation"), filter(screen, "2014", "Q3"));
		// With no restriction, documents without a date or quarter stay in the result.
		assertTrue(filter(screen, all, all, all).contains("Q3 2014 Results Press Release"));

		// After the documents are set to null, a different screen is opened first so that the
		// financial results fragment is built again from the null list.
		FenraVioManager.getheaderAppdata("financialResults").setDocs(null);
		openTablet(main, 3, 0, AnnouncementsFragment_Tablet.class);
		screen = openTablet(main, 2, 0, FinancialResultsFragment_Tablet.class);
		assertEquals(0, docs((ListView) screen.findViewById(R.id.docsListView)));
		assertEquals(Arrays.asList(), filter(screen, all, all, all));
	}

	/** The text of the dialog shown last, or "" when none shows. */
	static String dialogText() {
		// Looks up the latest dialog twice; each lookup gives null once the dialog stops showing.
		return latestDialog() == null ? "" : texts(latestDialog().getWindow().getDecorView()).toString();
	}

	/**
	 * Webcast rows of Webcasts and Financial Results (first webcast at first): a past one launches
	 * its address, a coming one adds to the calendar or says its date is undefined or has passed;
	 * a past webcast bound into a recycled row does nothing on its blank save slot.
	 */
	private void checkWebcastRows(Activity main, View screen, int first) {
		ListView list = (ListView) screen.findViewById(R.id.docsListView);
		// Items are read from the adapter past its headers: the past webcast at first, the coming
		// one right after it.
		FenraVioDoc past = (FenraVioDoc) list.getAdapter().getItem(first + list.getHeaderViewsCount());
		FenraVioDoc coming = (FenraVioDoc) list.getAdapter().getItem(first + 1 + list.getHeaderViewsCount());
		View row = row(list, first);
		assertEquals(main.getString(R.string.launchwebcast), text(row, R.id.readdocumentTextView));
		row.findViewById(R.id.readdocumentTextView).performClick();
		Intent launched = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, launched.getAction());
		assertEquals(past.getUrl(), launched.getDataString());

		row = row(list, first + 1);
		assertEquals(main.getString(R.string.register), text(row, R.id.readdocumentTextView));
		assertEquals(main.getString(R.string.addtocalendar), text(row, R.id.savedocumentTextView));
		row.findViewById(R.id.savedocumentTextView).performClick();
		Intent calendar = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals(coming.getTitle(), calendar.getStringExtra(CalendarContract.Events.TITLE));
		// The row was drawn as coming; by the time of the tap the date has passed.
		String date = coming.getDate();
		coming.setDate("01.01.2000");
		row.findViewById(R.id.savedocumentTextView).performClick();
		coming.setDate(date);
		assertTrue(dialogText().contains(main.getString(R.string.eventdateisinpast)));
		latestDialog().dismiss();

		// The webcast after the coming one has no usable date, so its save action shows the
		// undefined-date dialog.
		row(list, first + 2).findViewById(R.id.savedocumentTextView).performClick();
		assertTrue(dialogText().contains(main.getString(R.string.eventdateisnotdefined)));
		latestDialog().dismiss();

		// Reuses the coming webcast's row for the past webcast, then checks that its blank save
		// slot starts nothing, shows no dialog and saves no offline document.
		View recycled = list.getAdapter().getView(first + list.getHeaderViewsCount(), row(list, first + 1), list);
		recycled.findViewById(R.id.savedocumentTextView).performClick();
		idle();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals("", dialogText());
		assertEquals(0, FenraVioManager.getofflinedocs(main.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, 0)).size());
	}

	@Test
	public void webcastRowsLaunchOrOfferTheCalendar() {
		Activity main = startApp(false);
		// Child 3 of group 2 is the webcasts list, whose webcasts start at index 0.
		checkWebcastRows(main, openPhone(main, 2, 3), 0);
		openPhone(main, 0, -1).findViewById(R.id.financialresultsTextView).performClick();
		idle();
		// In the financial results list the first webcast is document 8.
		checkWebcastRows(main, main.findViewById(R.id.contentFrameLayout), 8);
		main = startApp(true);
		// The tablet financial results list is checked with the same first index, 8.
		checkWebcastRows(main, openTablet(main, 2, 0, FinancialResultsFragment_Tablet.class), 8);
	}
}
