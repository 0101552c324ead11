/*
 * Robolectric tests of offline documents on phone and tablet. They cover saving from document
 * lists into the app's external files folder, and reading saved files through a viewer intent or
 * the interactive report's WebView. They also cover deleting from Saved Documents. saved reads the
 * manager's offline list from shared preferences and keeps each URL's last path segment, which the
 * tests also pass to file, so the same names compare the list with the files on disk. save taps a
 * row's label and polls until it reads Saved, and screens are opened with helpers from
 * DocumentListTest.
 */
package com.fenravio;

import static com.fenravio.DocumentListTest.dialogText;
import static com.fenravio.DocumentListTest.openPhone;
import static com.fenravio.DocumentListTest.openTablet;
import static com.fenravio.DocumentListTest.row;
import static com.fenravio.DocumentListTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenravio.core.FenraVioDoc;
import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.phone.fragments.InteractiveDocumentDetailFragment;
import com.fenravio.ui.tablet.fragments.AnnualReportsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.InteractiveDocumentDetailFragment_Tablet;
import com.fenravio.ui.tablet.fragments.SavedDocumentsFragment_Tablet;
import com.turkcell.clients.fenravio.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Saving documents for offline reading, reading them, the interactive report and Saved Documents. */
public class OfflineDocumentTest extends AppTestBase {

	@Before
	public void mountStorage() {
		// Runs before each test so external storage is reported as mounted when documents are
		// saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
	}

	static List<String> saved() {
		List<String> urls = new ArrayList<String>();
		for (FenraVioDoc doc : FenraVioManager.getofflinedocs(RuntimeEnvironment.getApplication().getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, 0))) {
			// Keeps only what follows the last slash; a URL with no slash is kept whole, since
			// lastIndexOf gives -1.
			urls.add(doc.getUrl().substring(doc.getUrl().lastIndexOf('/') + 1));
		}
		return urls;
	}

	static String label(ListView list, int i) {
		return text(row(list, i), R.id.savedocumentTextView);
	}

	/** Taps the save label of document i and waits until its row reads "Saved". */
	static void save(Activity main, ListView list, int i) {
		row(list, i).findViewById(R.id.savedocumentTextView).performClick();
		waitFor("saved", () -> label(list, i).equals(main.getString(R.string.saved)));
	}

	static int shown(String text) {
		int count = 0;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog counts once if any text in its decor view equals text, so a notice shown
			// twice yields 2.
			count += texts(dialog.getWindow().getDecorView()).contains(text) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void saveDownloadsTheDocumentAndA404IsToldOnceAndGoesLast() throws Exception {
		Activity main = startApp(false);
		ListView list = (ListView) openPhone(main, 2, 0).findViewById(R.id.docsListView);
		// Row 1 is a document the server does not have. Tapping save adds it to the offline list
		// at once, and a single not-found notice names it by title in quotes, while its label
		// stays Downloading.
		assertEquals(main.getString(R.string.save), label(list, 1));
		row(list, 1).findViewById(R.id.savedocumentTextView).performClick();
		assertEquals(List.of("missing.pdf"), saved());
		String notice = main.getString(R.string.notfounddocumentinformation).replace("[:DOCUMENTNAME]", "\"Q4 2014 Financial Report\"");
		waitFor("the not-found notice", () -> shown(notice) == 1);
		assertEquals(main.getString(R.string.downloading), label(list, 1));
		// The missing document is not asked for again and again, refreshing the list and closing its dialogs.
		row(list, 0).findViewById(R.id.readdocumentTextView).performClick();
		// Reading a row not yet saved asks the user to download it first.
		pause(1000);
		assertTrue(dialogText().contains(main.getString(R.string.requiredownloaddoctoread)));
		latestDialog().dismiss();

		// Saving row 0 must write the stub file byte for byte. The list must then hold report.pdf
		// before missing.pdf, and the not-found notice must still have been shown only once.
		save(main, list, 0);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/docs/report.pdf").toPath()), Files.readAllBytes(file("report.pdf").toPath()));
		waitFor("the 404 document last", () -> saved().equals(List.of("report.pdf", "missing.pdf")));
		assertEquals(1, shown(notice));
		assertEquals(main.getString(R.string.downloading), label(list, 1));
		// The badge on group 7 counts both entries, the failed download included.
		View badge = MainActivity_Phone.expListAdapter.getGroupView(7, false, null, MainActivity_Phone.drawerMenuListView);
		assertEquals("2", text(badge, R.id.saveddocumentcountTextView));
		assertEquals(View.VISIBLE, badge.findViewById(R.id.saveddocumentcountTextView).getVisibility());
	}

	@Test
	public void readOpensTheSavedFileInAReaderOrAsksToSaveItFirst() {
		Activity main = startApp(false);
		ListView list = (ListView) openPhone(main, 2, 2).findViewById(R.id.docsListView);
		// On an unsaved row, Read asks first; OK in that question saves the document and adds it
		// to the list at once.
		row(list, 0).findViewById(R.id.readdocumentTextView).performClick();
		assertTrue(dialogText().contains(main.getString(R.string.requiredownloaddoctoread)));
		touch(latestDialog().findViewById(R.id.dialogButtonOk));
		assertEquals(List.of("data.xlsx"), saved());
		waitFor("saved", () -> label(list, 0).equals(main.getString(R.string.saved)));
		save(main, list, 1);

		// For each row: the file name, the MIME type expected in the viewer intent, and the name
		// of the string shown when no app can open it.
		String[][] reads = { { "data.xlsx", "application/vnd.ms-excel", "requireexcelreader" }, { "operational2014.pdf", "application/pdf", "requireadobereader" } };
		for (int i = 0; i < 2; i++) {
			// With activity checks off, Robolectric records the intent even though nothing handles
			// it. With them on, starting it fails and the app must show the reader-required
			// message instead.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
			row(list, i).findViewById(R.id.readdocumentTextView).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(reads[i][1], intent.getType());
			assertEquals(Uri.fromFile(file(reads[i][0])), intent.getData());
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			row(list, i).findViewById(R.id.readdocumentTextView).performClick();
			int message = main.getResources().getIdentifier(reads[i][2], "string", main.getPackageName());
			assertTrue(dialogText().contains(main.getString(message)));
			latestDialog().dismiss();
		}
	}

	static void checkWebView(View detail) {
		WebView web = (WebView) detail.findViewById(R.id.contentWebView);
		// The report's index page must exist in the interactive folder and be the last URL loaded.
		assertTrue(file("interactive/index.html").isFile());
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(file("interactive/index.html").getPath()));
		// The report's page and a page reached from it, as the WebView's history.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// Two history entries give the back and forward buttons somewhere to go. Each button must
		// then call goBack, goForward or reload exactly once.
		shadowOf(web).pushEntryToHistory("file://" + file("interactive/page2.html"));
		detail.findViewById(R.id.previouspageImageView).performClick();
		detail.findViewById(R.id.nextpageImageView).performClick();
		detail.findViewById(R.id.refreshpageImageView).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	static View fragmentView(Activity main, Class<?> fragment) {
		// Detail fragments are found by tag, using the class name as the tag.
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	@Test
	public void interactiveReportUnpacksAndLoadsInTheWebView() {
		Activity main = startApp(false);
		// On phone the interactive report is child 1 of group 5. On tablet, below, it is row 2 of
		// the Annual Reports list.
		ListView list = (ListView) openPhone(main, 5, 1).findViewById(R.id.docsListView);
		save(main, list, 0);
		row(list, 0).findViewById(R.id.readdocumentTextView).performClick();
		idle();
		checkWebView(fragmentView(main, InteractiveDocumentDetailFragment.class));

		main = startApp(true);
		list = (ListView) openTablet(main, 5, 0, AnnualReportsFragment_Tablet.class).findViewById(R.id.docsListView);
		save(main, list, 2);
		row(list, 2).findViewById(R.id.readdocumentTextView).performClick();
		idle();
		checkWebView(fragmentView(main, InteractiveDocumentDetailFragment_Tablet.class));
		// A linked spreadsheet on a secure address opens in the document viewer.
		WebView web = (WebView) fragmentView(main, InteractiveDocumentDetailFragment_Tablet.class).findViewById(R.id.contentWebView);
		// An https link to a spreadsheet is passed to the WebView's client, which must load it
		// behind the fragment's googleDocs prefix.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://localhost/docs/data.xlsx");
		InteractiveDocumentDetailFragment_Tablet detail = (InteractiveDocumentDetailFragment_Tablet) ((FragmentActivity) main)
				.getSupportFragmentManager().findFragmentByTag(InteractiveDocumentDetailFragment_Tablet.class.getName());
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(detail.googleDocs));
	}

	/** Lists the saved documents, reads the first and deletes it. */
	static void checkSavedDocuments(Activity main, View screen) {
		ListView list = (ListView) screen.findViewById(R.id.docsListView);
		List<String> files = saved();
		// Exactly two saved rows besides header rows are expected, in the same order as the
		// manager's offline list.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		ArrayList<FenraVioDoc> docs = FenraVioManager.getofflinedocs(main.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, 0));
		assertEquals(docs.get(0).getTitle(), text(row(list, 0), R.id.doctitleTextView));
		row(list, 0).findViewById(R.id.readdocumentTextView).performClick();
		assertEquals(Uri.fromFile(file(files.get(0))), shadowOf(main).getNextStartedActivity().getData());
		// On this screen the save label deletes. The row goes at once and the list entry goes with
		// it, while the file is removed later, so it is polled for; the second file must remain.
		row(list, 0).findViewById(R.id.savedocumentTextView).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(docs.get(1).getTitle(), text(row(list, 0), R.id.doctitleTextView));
		assertEquals(files.subList(1, 2), saved());
		waitFor("the deleted file to go", () -> !file(files.get(0)).exists());
		assertTrue(file(files.get(1)).exists());
	}

	static void saveTwo() {
		// Saves the first announcement and the first press release through the manager, as a tap
		// would, then waits for both files.
		FenraVioManager.reinitializesaveddocs(FenraVioManager.getheaderAppdata("announcements").getDocs().get(0), true);
		FenraVioManager.reinitializesaveddocs(FenraVioManager.getheaderAppdata("pressReleases").getDocs().get(0), true);
		waitFor("both files", () -> file("announcement.pdf").exists() && file("press.pdf").exists());
	}

	@Test
	public void downloadsGoOnAfterAPassThatCannotListTheFolder() throws Exception {
		startApp(false);
		File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// Empties the folder, then puts a plain file in its place, so a save cannot write and
		// listing the folder fails. After the folder is restored, saving two documents must still
		// finish.
		for (File old : folder.listFiles()) {
			old.delete();
		}
		// A plain file where the folder was: the save fails and the pass cannot list the folder.
		assertTrue(folder.delete() && folder.createNewFile());
		FenraVioManager.reinitializesaveddocs(FenraVioManager.getheaderAppdata("announcements").getDocs().get(0), true);
		pause(1000);
		assertTrue(folder.delete() && folder.mkdirs());
		saveTwo();
	}

	@Test
	public void savedDocumentsListsReadsAndDeletes() {
		Activity main = startApp(false);
		saveTwo();
		// Saved Documents is group 7 on phone and menu group 11 on tablet.
		checkSavedDocuments(main, openPhone(main, 7, -1));
		main = startApp(true);
		saveTwo();
		checkSavedDocuments(main, openTablet(main, 11, 0, SavedDocumentsFragment_Tablet.class));
	}
}
