/*
 * Robolectric tests of the Home screen on phone and tablet, each launching the activity and
 * reading its views back. Tests change what the stub serves with serve and unserve before launch.
 * They then poll with waitFor until an image load, a quote fetch or a fragment change has shown
 * up. The static helpers read views by id, read pixel colors from loaded bitmaps and find the
 * fragment in the content frame. content calls idle before each lookup, so a check made right
 * after a click sees the screen that click opened, and back uses content to decide that Home is up
 * again.
 */
package com.fenravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravio.core.CarouselFragment;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.phone.fragments.AnnouncementsFragment;
import com.fenravio.ui.phone.fragments.FinancialCalendarFragment;
import com.fenravio.ui.phone.fragments.FinancialResultsFragment;
import com.fenravio.ui.phone.fragments.HomeFragment;
import com.fenravio.ui.phone.fragments.PresentationsFragment;
import com.fenravio.ui.tablet.fragments.AnnouncementsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.FinancialCalendarFragment_Tablet;
import com.fenravio.ui.tablet.fragments.FinancialResultsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.HomeFragment_Tablet;
import com.fenravio.ui.tablet.fragments.PresentationsFragment_Tablet;
import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Home on phone and tablet: carousel (and tablet banner), the two quotes, the tiles.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {

	/**
	 * Base address of the stub server, read from a system property when it is set and otherwise
	 * localhost on port 8089. carousel builds from it the image URL whose cached copy it drops.
	 */
	static final String SERVER = System.getProperty("fenravio.server", "http://localhost:8089");

	/** Presses Back and waits for Home to be shown again. */
	static void back(Activity a, Class<?> home) {
		// Home counts as shown only when four things hold: the content frame holds an instance of
		// home, its view exists, and the calendar tile is found both in that view and through the
		// activity. A Home that is only partly restored does not pass.
		a.onBackPressed();
		waitFor("home", () -> home.isInstance(content(a)) && ((android.support.v4.app.Fragment) content(a)).getView() != null
				&& ((android.support.v4.app.Fragment) content(a)).getView().findViewById(R.id.financialcalendarsTextView) != null
				&& a.findViewById(R.id.financialcalendarsTextView) != null);
	}

	/**
	 * Generic so callers can assign the result to any View subtype without a cast; a wrong type
	 * fails with ClassCastException where the result is assigned.
	 */
	static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	static int color(ImageView view) {
		Drawable d = view.getDrawable();
		// Samples pixel (1, 1) of a loaded bitmap. Any other drawable, such as the placeholder, or
		// no drawable at all, gives 0, which none of the expected opaque colors equals, so waitFor
		// keeps polling until the real image arrives.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
	}

	static int backgroundColor(View view) {
		// Throws ClassCastException unless the background is a ColorDrawable, so the percentage
		// boxes must be filled with a plain color for these checks to run.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	// ---- carousel and banner ----

	void carousel(boolean tablet, int placeholderWidth, int placeholderHeight) throws IOException {
		// The first image cannot be decoded, so its page keeps the placeholder.
		serve("images/carousel1.png", "not a png");
		// The body just served for the first image is not a PNG, and any cached copy of that image
		// is dropped here. Picasso therefore has to fetch it again and fail, rather than reuse a
		// bitmap cached earlier.
		Picasso.with(RuntimeEnvironment.getApplication()).invalidate(SERVER + "/images/carousel1.png");
		Activity a = launch(tablet).get();
		ViewPager pager = view(a, R.id.imagesliderPager);
		// One page per carousel image, three in all.
		assertEquals(3, pager.getAdapter().getCount());
		CarouselFragment second = (CarouselFragment) pager.getAdapter().instantiateItem(pager, 1);
		waitFor("the second image", () -> color(second.carouselImageView) == 0xFF2E8B57);
		// Page 0 still holds the placeholder GradientDrawable, and its intrinsic size must match
		// the caller's numbers: 320 by 234 on phone, 961 by 200 on tablet.
		Drawable placeholder = ((CarouselFragment) pager.getAdapter().instantiateItem(pager, 0)).carouselImageView.getDrawable();
		assertTrue(placeholder instanceof GradientDrawable);
		assertEquals(placeholderWidth, placeholder.getIntrinsicWidth());
		assertEquals(placeholderHeight, placeholder.getIntrinsicHeight());
		// Jumps straight to the last page without smooth scrolling; the wait below polls until
		// that page's fragment exists before its image is checked.
		pager.setCurrentItem(2, false);
		waitFor("the third page", () -> pager.getAdapter().instantiateItem(pager, 2) != null);
		CarouselFragment third = (CarouselFragment) pager.getAdapter().instantiateItem(pager, 2);
		waitFor("the third image", () -> color(third.carouselImageView) == 0xFFC0392B);
	}

	@Test
	public void phoneCarouselShowsOnePagePerImage() throws IOException {
		carousel(false, 320, 234);
	}

	@Test
	public void tabletCarouselShowsOnePagePerImage() throws IOException {
		carousel(true, 961, 200);
	}

	@Test
	public void tabletBannerFollowsOrientation() {
		// The controller is kept so the same activity can go through a configuration change later.
		ActivityController<? extends Activity> controller = launch(true);
		ImageView banner = view(controller.get(), R.id.homepageBannerImageView);
		// The two banners are told apart only by bitmap width: 64 for landscape, 32 for portrait.
		waitFor("the landscape banner", () -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 64);
		// Adds the port qualifier so resources resolve to portrait, then applies it to the running
		// activity. The banner view is looked up again in the next wait because the change may
		// rebuild the layout.
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		waitFor("the portrait banner", () -> ((ImageView) view(controller.get(), R.id.homepageBannerImageView)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view(controller.get(), R.id.homepageBannerImageView)).getDrawable()).getBitmap().getWidth() == 32);
	}

	// ---- quotes ----

	@Test
	public void phoneQuotesShownAfterFailedFetchIsRetried() throws IOException {
		// A cut-off XML body makes the quote fetch fail, so after 1.5 seconds the spinner must
		// still be visible.
		serve("api/tcellinfo.xml", "<Hisse><Son>13");
		Activity a = launch(false).get();
		pause(1500);
		assertEquals(View.VISIBLE, view(a, R.id.spinnerRelativeLayout).getVisibility());
		// With the override gone, a later retry can succeed. The spinner then hides and the fields
		// fill from the served quotes.
		unserve("api/tcellinfo.xml");
		waitFor("the quotes", () -> view(a, R.id.spinnerRelativeLayout).getVisibility() == View.GONE);
		assertEquals("13.72 TL", ((TextView) view(a, R.id.tcelldefaultpriceTextView)).getText().toString());
		assertEquals("12.06.2015 17:30", ((TextView) view(a, R.id.tcelldefaultdateTextView)).getText().toString());
		assertEquals("+1,25%", ((TextView) view(a, R.id.tcellpercentageTextView)).getText().toString());
		// A rising share gets a green box and an arrow in 0xFF006400; the falling one below gets a
		// red box and an arrow in 0xFF8B0000.
		assertEquals(Color.GREEN, backgroundColor(view(a, R.id.tcellpercentageRelativeLayout)));
		assertEquals(0xFF006400, arrow(view(a, R.id.tcellpercentagesymbolImageView)));
		assertEquals("14.18 $", ((TextView) view(a, R.id.tkcdefaultpriceTextView)).getText().toString());
		assertEquals("-0,80%", ((TextView) view(a, R.id.tkcpercentageTextView)).getText().toString());
		assertEquals(Color.RED, backgroundColor(view(a, R.id.tkcpercentageRelativeLayout)));
		assertEquals(0xFF8B0000, arrow(view(a, R.id.tkcpercentagesymbolImageView)));
	}

	static int arrow(ImageView view) {
		// Fails first unless the arrow is visible, then returns the fill color of its
		// GradientDrawable. For a zero change the arrow is checked as GONE instead.
		assertEquals(View.VISIBLE, view.getVisibility());
		return ((GradientDrawable) view.getDrawable()).getColor().getDefaultColor();
	}

	@Test
	public void tabletQuotesDropCommasAndShowStable() throws IOException {
		// Every price in this body carries a thousands comma, and the change is exactly 0,00%.
		serve("api/tkcinfo.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><Hisse><Son>1,014.18</Son><Degisimyuzde>0,00%</Degisimyuzde>"
				+ "<Tarih>12.06.2015 16:00</Tarih><DunkuKapanis>1,014.18</DunkuKapanis><Acilis>1,010.00</Acilis><Yuksek>1,020.50</Yuksek>"
				+ "<Dusuk>1,001.25</Dusuk><YilYuksek>1,100.00</YilYuksek><YilDusuk>900.75</YilDusuk></Hisse>");
		Activity a = launch(true).get();
		waitFor("the quotes", () -> view(a, R.id.spinnerRelativeLayout).getVisibility() == View.GONE);
		assertEquals("13.72 TL", ((TextView) view(a, R.id.tcelldefaultpriceTextView)).getText().toString());
		assertEquals("+1,25%", ((TextView) view(a, R.id.tcellpercentageTextView)).getText().toString());
		assertEquals(0xFF006400, arrow(view(a, R.id.tcellpercentagesymbolImageView)));
		// Six values, each followed by a space and a newline, in the same order as the served body
		// lists DunkuKapanis, Acilis, Yuksek, Dusuk, YilYuksek and YilDusuk.
		assertEquals("13.55 TL \n13.56 TL \n13.80 TL \n13.50 TL \n16.35 TL \n12.10 TL \n",
				((TextView) view(a, R.id.tcelldefaultmoreinfoValueTextView)).getText().toString());
		// 1,014.18 is shown as 1014.18 with the comma dropped. A zero change still gets the green
		// box, but no arrow.
		assertEquals("1014.18 $", ((TextView) view(a, R.id.tkcdefaultpriceTextView)).getText().toString());
		assertEquals("0,00%", ((TextView) view(a, R.id.tkcpercentageTextView)).getText().toString());
		assertEquals(Color.GREEN, backgroundColor(view(a, R.id.tkcpercentageRelativeLayout)));
		assertEquals(View.GONE, view(a, R.id.tkcpercentagesymbolImageView).getVisibility());
		assertEquals("1014.18 $ \n1010.00 $ \n1020.50 $ \n1001.25 $ \n1100.00 $ \n900.75 $ \n",
				((TextView) view(a, R.id.tkcdefaultmoreinfoValueTextView)).getText().toString());
	}

	// ---- tiles ----

	static TextView groupRow(BaseExpandableListAdapter adapter, ViewGroup list, int group) {
		// Inflates a fresh group row from the adapter with no view to reuse, so its text color
		// reflects the adapter's current state even when the drawer is closed.
		return adapter.getGroupView(group, false, null, list).findViewById(R.id.mainNavigationTitle);
	}

	static Object content(Activity a) {
		idle();
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
	}

	@Test
	public void phoneTilesOpenTheirScreensAndMarkTheMenu() {
		Activity a = launch(false).get();
		// On phone the menu adapter and list are static fields of the activity class, read after
		// launch.
		BaseExpandableListAdapter menu = MainActivity_Phone.expListAdapter;
		ViewGroup list = MainActivity_Phone.drawerMenuListView;

		view(a, R.id.financialresultsTextView).performClick();
		assertTrue(content(a) instanceof FinancialResultsFragment);
		// The results tile also expands drawer group 2.
		assertTrue(MainActivity_Phone.drawerMenuListView.isGroupExpanded(2));
		back(a, HomeFragment.class);

		view(a, R.id.presentationsTextView).performClick();
		assertTrue(content(a) instanceof PresentationsFragment);
		// In English, Presentations is child 4 of group 2, and its row turns white while that
		// screen is shown.
		TextView child = menu.getChildView(2, 4, false, null, list).findViewById(R.id.mainNavigationTitle);
		assertEquals("Presentations", child.getText().toString());
		assertEquals(Color.WHITE, child.getCurrentTextColor());
		back(a, HomeFragment.class);

		view(a, R.id.announcementsTextView).performClick();
		assertTrue(content(a) instanceof AnnouncementsFragment);
		// Announcements collapses group 2 and marks group 3 white.
		assertFalse(MainActivity_Phone.drawerMenuListView.isGroupExpanded(2));
		assertEquals(Color.WHITE, groupRow(menu, list, 3).getCurrentTextColor());
		back(a, HomeFragment.class);

		view(a, R.id.financialcalendarsTextView).performClick();
		assertTrue(content(a) instanceof FinancialCalendarFragment);
		assertEquals(Color.WHITE, groupRow(menu, list, 4).getCurrentTextColor());
		// Opening the calendar moves the white mark to group 4, and group 3 returns to 0xFF5E5E5E.
		assertEquals(0xFF5E5E5E, groupRow(menu, list, 3).getCurrentTextColor());
	}

	@Test
	public void phonePresentationsTileMarksItsRowInTurkish() {
		// Screen qualifiers and the saved language must be set before startApp, so the app starts
		// in Turkish.
		RuntimeEnvironment.setQualifiers("normal-port");
		saveLanguage("tr");
		Activity a = startApp();
		view(a, R.id.presentationsTextView).performClick();
		// In Turkish, Presentations sits at child 3 of group 2, one place earlier than in English,
		// and its label is the localized string.
		TextView child = MainActivity_Phone.expListAdapter.getChildView(2, 3, false, null, MainActivity_Phone.drawerMenuListView)
				.findViewById(R.id.mainNavigationTitle);
		assertEquals(a.getString(R.string.presentations), child.getText().toString());
		assertEquals(Color.WHITE, child.getCurrentTextColor());
	}

	@Test
	public void tabletTilesOpenTheirScreensAndMarkTheMenu() {
		Activity a = launch(true).get();
		BaseExpandableListAdapter menu = MainActivity_Tablet.expListAdapter;
		// Unlike on phone, the tablet list is found in the layout by id.
		ViewGroup list = view(a, R.id.drawerMenuListView);

		view(a, R.id.financialresultsRelativeLayout).performClick();
		assertTrue(content(a) instanceof FinancialResultsFragment_Tablet);
		// On tablet the results tile marks group 2 white instead of expanding it.
		assertEquals(Color.WHITE, groupRow(menu, list, 2).getCurrentTextColor());
		back(a, HomeFragment_Tablet.class);

		view(a, R.id.presentationsRelativeLayout).performClick();
		assertTrue(content(a) instanceof PresentationsFragment_Tablet);
		back(a, HomeFragment_Tablet.class);

		view(a, R.id.announcementsRelativeLayout).performClick();
		assertTrue(content(a) instanceof AnnouncementsFragment_Tablet);
		assertEquals(Color.WHITE, groupRow(menu, list, 3).getCurrentTextColor());
		back(a, HomeFragment_Tablet.class);

		view(a, R.id.financialcalendarsRelativeLayout).performClick();
		assertTrue(content(a) instanceof FinancialCalendarFragment_Tablet);
		assertEquals(Color.WHITE, groupRow(menu, list, 4).getCurrentTextColor());
		assertEquals(0xFF5E5E5E, groupRow(menu, list, 3).getCurrentTextColor());
	}
}
