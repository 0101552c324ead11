/*
 * Checks four content pages on both screen sizes in one activity per test: each page is opened
 * with the menu helper shared from CalendarAndContactTest, then its header title and description
 * are compared, the header image is awaited, and the HTML last loaded into the content web view is
 * inspected. The phone and tablet tests run the same path and differ only in how the menu entry is
 * reached.
 */
package com.fenravio;

import static com.fenravio.CalendarAndContactTest.open;
import static com.fenravio.CalendarAndContactTest.string;
import static com.fenravio.CalendarAndContactTest.waitForImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.turkcell.clients.fenravio.R;

import org.junit.Test;

/**
 * Shareholder Structure, Bond Information, Corporate Governance and Management Team: each shows its
 * page's title, description, image and HTML content, reached from the drawer ("More") on the phone
 * and from the side menu on the tablet.
 */
public class ContentPagesTest extends AppTestBase {

	@Test
	public void contentPagesPhone() {
		pages(false);
	}

	@Test
	public void contentPagesTablet() {
		pages(true);
	}

	private void pages(boolean tablet) {
		Activity main = startApp(tablet);
		// Each HTML argument is a fragment of that page's content; the check also requires the
		// title in bold, so both must appear in the loaded HTML.
		page(main, tablet, R.string.shareholderstructure, "Shareholder Structure", "Who owns the company.", "<br/>Holding B: 13.2%");
		page(main, tablet, R.string.bondinformation, "Bond Information", "Outstanding bonds.", "<p>USD 500 million, 5.75% coupon");
		page(main, tablet, R.string.corporategovermance, "Corporate Governance", "Principles and committees.", "three of them independent");
		page(main, tablet, R.string.managementteam, "Management Team", "Executive management.", "Officer<br/>Chief Financial");
	}

	private void page(Activity main, boolean tablet, int entry, String title, String description, String html) {
		// On the tablet the entry is top-level; on the phone it sits under "More", and open() does
		// not tap an already expanded group again, so the four pages can be opened one after
		// another.
		View screen = tablet ? open(main, string(entry)) : open(main, string(R.string.more), string(entry));
		assertEquals(title, ((TextView) screen.findViewById(R.id.headertitleTextView)).getText().toString());
		assertEquals(description, ((TextView) screen.findViewById(R.id.headerdescriptionTextView)).getText().toString());
		ImageView image = (ImageView) screen.findViewById(R.id.headerImageView);
		waitForImage(image);
		// Reads the data string last passed to loadDataWithBaseURL, so the check covers only
		// content loaded that way.
		String content = shadowOf((WebView) screen.findViewById(R.id.contentWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(title + " content: " + content, content.contains("<b>" + title + "</b>") && content.contains(html));
	}
}
