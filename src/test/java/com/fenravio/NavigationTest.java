/*
 * Robolectric tests that walk every phone drawer entry and tablet menu entry, check Back against
 * Home and the exit dialog, slide the tablet content with synthetic drags, and watch the
 * saved-document badge. shown polls until the fragment in the content frame is resumed and returns
 * its class, so each assertion compares against the screen actually displayed. tapRow turns a
 * packed group or child position into a flat index and clicks the on-screen row at that index.
 * Several checks read static state of the activity and manager classes, such as the drawer's open
 * flag, the gesture switch and the exit flag.
 */
package com.fenravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenravio.core.FenraVioDoc;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.StackScrollView;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.phone.fragments.*;
import com.fenravio.ui.tablet.fragments.*;
import com.turkcell.clients.fenravio.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Drawer and side-menu navigation, the screens' own stacks with Back, the exit question and the saved-document badge. */
public class NavigationTest extends AppTestBase {

	/** The screen in the content frame once its view is up. */
	public static Class<?> shown(Activity activity) {
		// Waiting for isResumed, not just for a non-null fragment, keeps a screen that is still
		// being added from counting as shown.
		waitFor("a screen", () -> screen(activity) != null && screen(activity).isResumed());
		return screen(activity).getClass();
	}

	private static Fragment screen(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
	}

	/** Taps the list row at the flat position as the list does on a tap. */
	private static void tapRow(ExpandableListView list, long packedPosition) {
		int flat = list.getFlatListPosition(packedPosition);
		// getChildAt counts only visible rows, so the flat position is offset by the first visible
		// position. A row scrolled off screen gives null here.
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
		// A condition that is already true means this call is relied on only to let the work
		// queued by the click run.
		waitFor("the tap to be handled", () -> true);
	}

	@Test
	public void everyPhoneDrawerEntryShowsItsScreen() {
		saveLanguage("en");
		Activity main = startApp();
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.drawerMenuListView);
		// {group, child or -1, screen}: the English drawer, in order
		Object[][] entries = { { 1, -1, ShareInformationFragment.class }, { 2, 0, FinancialReportsFragment.class },
				{ 2, 1, PressReleasesFragment.class }, { 2, 2, OperationalDataFragment.class }, { 2, 3, WebcastFragment.class },
				{ 2, 4, PresentationsFragment.class }, { 3, -1, AnnouncementsFragment.class },
				{ 4, -1, FinancialCalendarFragment.class }, { 5, 0, AnnualReportsFragment.class },
				{ 5, 1, InteractiveAnnualReportsFragment.class }, { 6, 0, AnalystCoverageFragment.class },
				{ 6, 1, BondInformationFragment.class }, { 6, 2, ShareholderStructureFragment.class },
				{ 6, 3, CorporateGovermanceFragment.class }, { 6, 4, ManagementTeamFragment.class },
				{ 7, -1, SavedDocumentsFragment.class }, { 8, -1, ContactFragment.class }, { 0, -1, HomeFragment.class } };
		for (Object[] entry : entries) {
			int group = (Integer) entry[0], child = (Integer) entry[1];
			// Each entry starts by opening the drawer, which must set the open flag.
			main.findViewById(R.id.openDrawerImageView).performClick();
			assertTrue(MainActivity_Phone.isExpandedData);
			// A group is tapped when it is the target or is still closed. An already expanded
			// group is not tapped, since tapping it would collapse it and hide the child row.
			if (child < 0 || !drawer.isGroupExpanded(group)) {
				tapRow(drawer, ExpandableListView.getPackedPositionForGroup(group));
			}
			if (child >= 0) {
				tapRow(drawer, ExpandableListView.getPackedPositionForChild(group, child));
			}
			assertEquals("group " + group + " child " + child, entry[2], shown(main));
			// Choosing any entry must close the drawer again.
			assertFalse(MainActivity_Phone.isExpandedData);
		}
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void everyTabletMenuEntryShowsItsScreen() {
		saveLanguage("en");
		Activity main = startApp();
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.drawerMenuListView);
		// The tablet menu has no child rows, so an index in this list is also the group position.
		List<Class<?>> screens = Arrays.asList(HomeFragment_Tablet.class, ShareInformationFragment_Tablet.class,
				FinancialResultsFragment_Tablet.class, AnnouncementsFragment_Tablet.class, FinancialCalendarFragment_Tablet.class,
				AnnualReportsFragment_Tablet.class, AnalystCoverageFragment_Tablet.class, BondInformationFragment_Tablet.class,
				ShareholderStructureFragment_Tablet.class, CorporateGovermanceFragment_Tablet.class,
				ManagementTeamFragment_Tablet.class, SavedDocumentsFragment_Tablet.class, ContactFragment_Tablet.class);
		// Starting on Home (group 0) and walking from group 12 down to 0 means every tap opens a
		// screen other than the one shown, ending on Home.
		for (int group = screens.size() - 1; group >= 0; group--) {
			tapRow(menu, ExpandableListView.getPackedPositionForGroup(group));
			assertEquals("menu entry " + group, screens.get(group), shown(main));
		}
	}

	/** Home's tile pushes a screen; Back brings Home back, then asks before leaving: cancel stays, OK leaves. */
	private void backComesBackThenAsksBeforeLeaving(int tile, Class<?> home, Class<?> pushed) {
		saveLanguage("en");
		Activity main = startApp();
		assertEquals(home, shown(main));
		main.findViewById(tile).performClick();
		assertEquals(pushed, shown(main));
		// The first Back pops the pushed screen; the second, on Home, shows the exit question
		// instead of leaving.
		main.onBackPressed();
		assertEquals(home, shown(main));
		main.onBackPressed();
		Dialog exit = latestDialog();
		assertEquals(main.getString(R.string.exitapplicationquestion),
				((TextView) exit.findViewById(R.id.descriptionTextView)).getText().toString());
		// Cancel closes the dialog and the activity keeps running. A third Back asks again, and OK
		// sets the exit flag and finishes the activity.
		touch(exit.findViewById(R.id.dialogButtonCancel));
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		touch(latestDialog().findViewById(R.id.dialogButtonOk));
		assertTrue(FenraVioManager.exitbuttonclicked);
		assertTrue(main.isFinishing());
	}

	/** A horizontal drag slides the tablet's content over the menu and back, unless gestures are off. */
	@Test
	public void tabletContentSlidesOverTheMenu() {
		MainActivity_Tablet main = (MainActivity_Tablet) startApp(true);
		View frame = main.findViewById(R.id.contentFrameLayout);
		// rest is the frame's left edge before any drag.
		int rest = frame.getLeft();
		StackScrollView.disablegesture = true;
		drag(main.getStackScrollView(), rest + 300, rest - 200);
		// With gestures off, a leftward drag of 500 pixels must leave the frame where it was,
		// counting translation as well as layout.
		assertEquals(rest, frame.getLeft() + (int) frame.getTranslationX());
		StackScrollView.disablegesture = false;
		drag(main.getStackScrollView(), rest + 300, rest - 200);
		// With gestures on, the same drag settles the frame at realstartposition, and a rightward
		// drag of 300 from there brings it back to rest.
		assertEquals(main.realstartposition, frame.getLeft());
		drag(main.getStackScrollView(), main.realstartposition + 100, main.realstartposition + 400);
		assertEquals(rest, frame.getLeft());
	}

	private static void drag(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// Down, two moves and up, 50 ms apart at y 300, all sharing the down time. The pause lets
		// any settling finish, and the view is then laid out again at its current bounds before
		// the caller reads positions.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, 300, 0));
		pause(500);
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	@Test
	public void phoneBackComesBackThenAsksBeforeLeaving() {
		backComesBackThenAsksBeforeLeaving(R.id.financialresultsTextView, HomeFragment.class, FinancialResultsFragment.class);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletBackComesBackThenAsksBeforeLeaving() {
		backComesBackThenAsksBeforeLeaving(R.id.financialresultsRelativeLayout, HomeFragment_Tablet.class,
				FinancialResultsFragment_Tablet.class);
	}

	@Test
	public void savedDocumentsBadgeShowsOneToNinetyNine() {
		saveLanguage("en");
		Activity main = startApp();
		main.findViewById(R.id.openDrawerImageView).performClick();
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.drawerMenuListView);
		// The badge should be hidden for 0 and 100 and show the count for 1 and 99. saved carries
		// over between passes, so each pass adds only the difference: 1, then 98, then 1 more.
		int[] counts = { 0, 1, 99, 100 };
		int saved = 0;
		for (int count : counts) {
			while (saved < count) {
				FenraVioDoc doc = new FenraVioDoc();
				doc.setTitle("Report " + saved);
				doc.setType("pdf");
				// Each document gets its own URL by swapping /api/ in the manager's base URL for a
				// report path ending in n=saved, so no two count as the same document.
				doc.setUrl(FenraVioManager.fenraVioMainURL.replace("/api/", "/docs/report.pdf?n=" + saved++));
				FenraVioManager.reinitializesaveddocs(doc, true);
			}
			waitFor("the drawer to be redrawn", () -> true);
			// Group 7 is the Saved Documents row, found among the visible children as in tapRow.
			View row = drawer.getChildAt(drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(7))
					- drawer.getFirstVisiblePosition());
			TextView badge = (TextView) row.findViewById(R.id.saveddocumentcountTextView);
			assertEquals("count " + count, count >= 1 && count <= 99, badge.getVisibility() == View.VISIBLE);
			if (badge.getVisibility() == View.VISIBLE) {
				assertEquals("" + count, badge.getText().toString());
			}
		}
	}
}
