package com.fenravio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.fenravio.ui.MainActivity_Phone;
import com.turkcell.clients.fenravio.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Financial calendar, analyst coverage and contact, reached from the drawer (phone) or the side
 * menu (tablet), against the server stand-in's data.
 */
public class CalendarAndContactTest extends AppTestBase {

	/** Taps the menu entries in turn (a group, then maybe its child) and returns the screen's view. */
	static View open(Activity main, String... entries) {
		if (main instanceof MainActivity_Phone) {
			main.findViewById(R.id.openDrawerImageView).performClick();
		}
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.drawerMenuListView);
		for (int i = 0; i < entries.length; i++) {
			View row = row(menu, entries[i]);
			int position = menu.getPositionForView(row);
			// A group left open by an earlier visit stays open: tapping it again would close it.
			boolean open = menu.isGroupExpanded(ExpandableListView.getPackedPositionGroup(menu.getExpandableListPosition(position)));
			if (i == entries.length - 1 || !open) {
				menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
				idle();
			}
		}
		final View[] screen = new View[1];
		waitFor("the screen of " + entries[entries.length - 1], () -> {
			screen[0] = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout).getView();
			return screen[0] != null && texts(screen[0]).size() > 0;
		});
		return screen[0];
	}

	/** The shown row of a list that has this text, scrolling the list down to it. */
	static View row(ListView list, String text) {
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-list.getHeight());
		}
		while (true) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
			if (list.getLastVisiblePosition() >= list.getCount() - 1) {
				throw new AssertionError("no row shows " + text + " in " + texts(list));
			}
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	/** Waits for Picasso to put an image into the view. */
	static void waitForImage(ImageView image) {
		waitFor("an image", () -> image.getDrawable() != null);
	}

	/** The texts of the dialog shown last, then it is dismissed. */
	static List<String> dialogTexts() {
		Dialog dialog = latestDialog();
		assertNotNull("a dialog is shown", dialog);
		List<String> out = texts(dialog.getWindow().getDecorView());
		dialog.dismiss();
		return out;
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void calendarPhone() throws Exception {
		calendar(false);
	}

	@Test
	public void calendarTablet() throws Exception {
		calendar(true);
	}

	private void calendar(boolean tablet) throws Exception {
		Activity main = startApp(tablet);
		View screen = open(main, string(R.string.financialCalendar));
		ListView list = (ListView) screen.findViewById(R.id.docsListView);
		assertTrue(texts(screen).containsAll(List.of("Financial Calendar", "Coming investor events.")));
		assertTrue(texts(row(list, "Q1 2015 Results Announcement")).contains("29.04.2015"));
		View coming = row(list, "Q1 2029 Results Announcement");
		assertTrue(texts(coming).contains("26.04.2099"));

		coming.findViewById(R.id.readdocumentTextView).performClick();
		Intent insert = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Q1 2029 Results Announcement", insert.getStringExtra(CalendarContract.Events.TITLE));
		long begin = new SimpleDateFormat("dd.MM.yyyy").parse("26.04.2099").getTime();
		assertEquals(begin, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

		// A past date, no date and a malformed date each show their dialog and start nothing.
		String[][] cases = { { "Q1 2015 Results Announcement", string(R.string.eventdateisinpast) },
				{ "Capital Markets Day", string(R.string.eventdateisnotdefined) },
				{ "Annual General Meeting", string(R.string.eventdateisnotdefined) } };
		for (String[] c : cases) {
			row(list, c[0]).findViewById(R.id.readdocumentTextView).performClick();
			assertTrue(c[0], dialogTexts().contains(c[1]));
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	/** An event today can be added, one yesterday is past, one with no end date has no date. */
	@Test
	public void calendarDateRules() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		Calendar day = Calendar.getInstance();
		String today = format.format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = format.format(day.getTime());
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data/api/appdata/en.json")), "UTF-8"));
		data.getJSONObject("pages").getJSONObject("financialCalendar").put("events", new JSONArray()
				.put(new JSONObject().put("content", "Today").put("startDate", today).put("endDate", today))
				.put(new JSONObject().put("content", "Yesterday").put("startDate", yesterday).put("endDate", yesterday))
				.put(new JSONObject().put("content", "No end").put("startDate", today).put("endDate", "")));
		serve("api/appdata/en.json", data.toString());
		Activity main = startApp(false);
		ListView list = (ListView) open(main, string(R.string.financialCalendar)).findViewById(R.id.docsListView);
		row(list, "Today").findViewById(R.id.readdocumentTextView).performClick();
		assertEquals("Today", shadowOf(main).getNextStartedActivity().getStringExtra(CalendarContract.Events.TITLE));
		row(list, "Yesterday").findViewById(R.id.readdocumentTextView).performClick();
		assertTrue(dialogTexts().contains(string(R.string.eventdateisinpast)));
		row(list, "No end").findViewById(R.id.readdocumentTextView).performClick();
		assertTrue(dialogTexts().contains(string(R.string.eventdateisnotdefined)));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void analystsPhone() {
		analysts(false);
	}

	@Test
	public void analystsTablet() {
		analysts(true);
	}

	private void analysts(boolean tablet) {
		Activity main = startApp(tablet);
		View screen = tablet ? open(main, string(R.string.analystcoverage))
				: open(main, string(R.string.more), string(R.string.analystcoverage));
		assertTrue(texts(screen).containsAll(List.of("Analyst Coverage", "Analysts who follow the company.")));
		View jane = row((ListView) screen.findViewById(R.id.docsListView), "Jane Doe");
		assertTrue(texts(jane).containsAll(List.of("Example Securities", "+90 212 555 0101", "jane.doe@example.com")));
		ImageView logo = (ImageView) jane.findViewById(R.id.companylogoImageView);
		waitForImage(logo);

		// E-mail goes through a chooser over a send intent to the analyst.
		jane.findViewById(R.id.sendemailTextView).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] { "jane.doe@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The phone dials the analyst; the tablet shows the call action greyed out, with no action.
		View call = jane.findViewById(R.id.callanalystTextView);
		call.performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		if (tablet) {
			assertNull(dial);
		} else {
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + Uri.encode("+90 212 555 0101"), dial.getDataString());
		}
	}

	@Test
	public void contactPhone() {
		contact(false);
	}

	@Test
	public void contactTablet() {
		contact(true);
	}

	private void contact(boolean tablet) {
		Activity main = startApp(tablet);
		View screen = open(main, string(R.string.contact));
		assertTrue(texts(screen).containsAll(List.of(string(R.string.nihatnarin), string(R.string.turkcelliraddress),
				string(R.string.investorrelationsemail), string(R.string.investorrelationsphone))));

		// The office on the map: one marker, the camera on it at zoom 10 after the zoom-out.
		GoogleMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
		List<Marker> markers = field(map, "markers");
		assertEquals(1, markers.size());
		Marker office = markers.get(0);
		LatLng position = field(office, "position");
		assertEquals(40.918735, position.latitude, 1e-9);
		assertEquals(29.178006, position.longitude, 1e-9);
		assertEquals(position, field(map, "cameraTarget"));
		assertEquals(10f, (Float) field(map, "cameraZoom"), 0f);
		// A marker tap opens a map app at the marker when one is installed, and does nothing otherwise.
		((GoogleMap.OnMarkerClickListener) field(map, "onMarkerClickListener")).onMarkerClick(office);
		assertNull(shadowOf(main).getNextStartedActivity());
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Map");
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, geo);
		((GoogleMap.OnMarkerClickListener) field(map, "onMarkerClickListener")).onMarkerClick(office);
		assertEquals("geo:40.918735,29.178006?q=40.918735%2C29.178006&z=16",
				shadowOf(main).getNextStartedActivity().getDataString());

		// E-mail to either address; with no app to send it, the no-account dialog.
		screen.findViewById(R.id.investorrelationsemailTextView).performClick();
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { string(R.string.investorrelationsemail) }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		screen.findViewById(R.id.nihatnarinemailTextView).performClick();
		assertArrayEquals(new String[] { string(R.string.nihatnarinemail) },
				shadowOf(main).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.findViewById(R.id.nihatnarinemailTextView).performClick();
		assertTrue(dialogTexts().contains(string(R.string.youdonthaveemailaccount)));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// Call: the dialer with the office number; on the tablet not while a call is going on.
		View phone = screen.findViewById(R.id.investorrelationsphoneTextView);
		phone.performClick();
		assertEquals("tel:" + string(R.string.investorrelationsphone), shadowOf(main).getNextStartedActivity().getDataString());
		if (tablet) {
			TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
			phone.performClick();
			assertNull(shadowOf(main).getNextStartedActivity());
			assertTrue(dialogTexts().contains(string(R.string.wecantstartcall)));
		}
	}

	/** A field of the Maps stand-in, as a map tap or a look at the map would reach it. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
