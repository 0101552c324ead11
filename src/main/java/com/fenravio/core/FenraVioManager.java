package com.fenravio.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.turkcell.clients.fenravio.R;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.phone.fragments.AnnouncementsFragment;
import com.fenravio.ui.phone.fragments.AnnualReportsFragment;
import com.fenravio.ui.phone.fragments.FinancialReportsFragment;
import com.fenravio.ui.phone.fragments.FinancialResultsFragment;
import com.fenravio.ui.phone.fragments.InteractiveAnnualReportsFragment;
import com.fenravio.ui.phone.fragments.OperationalDataFragment;
import com.fenravio.ui.phone.fragments.PresentationsFragment;
import com.fenravio.ui.phone.fragments.PressReleasesFragment;
import com.fenravio.ui.phone.fragments.SavedDocumentsFragment;
import com.fenravio.ui.tablet.fragments.AnnouncementsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.AnnualReportsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.FinancialResultsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.PresentationsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.SavedDocumentsFragment_Tablet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uygulamanin ortak durumu ve yardimci metotlari. Everything is static: the current activity and
 * application, the parsed app data and chart data, the saved (offline) document list, the
 * language setting and the dialogs the screens share. It is used from the UI thread, the task
 * threads and the downloader thread.
 */
public class FenraVioManager {

	/**
	 * Base address of the server. The one setting, read from the system property fenravio.server.
	 */
	static String SERVER = System.getProperty("fenravio.server", "http://localhost:8089");

	/**
	 * Name of the SharedPreferences file that holds the language, the cached app data, the saved
	 * documents and the activities' crash flag.
	 */
	public static final String FENRAVIO_PREFS = "FenraVioPrefs";
	public static final String MINT_API_KEY = "YOUR_MINT_API_KEY";
	public static final String TURKCELL_IR_CHECKVERSION_URL = SERVER + "/update/check.json";
	/**
	 * Api methods are appended to this address with no separator.
	 */
	public static final String fenraVioMainURL = SERVER + "/api/";
	/**
	 * The chart period (fenraVioChartDate) is appended to this address.
	 */
	public static final String fenraVioGetChartDataURL = SERVER + "/api/chartdata/";
	/**
	 * "oneMonth", "threeMonths", "sixMonths" or "annual". Set by the share information screens.
	 */
	public static String fenraVioChartDate = "oneMonth";
	public static final String tcellinfo = "tcellinfo.xml";
	public static final String tkcinfo = "tkcinfo.xml";
	public static final String fenraVioContractEN = SERVER + "/terms/en.html";
	public static final String fenraVioContractTR = SERVER + "/terms/tr.html";

	/**
	 * Set by the "yes" button of the exit dialog, so the next Back at a root leaves the activity.
	 * The splash screen clears it.
	 */
	public static boolean exitbuttonclicked = false;
	/**
	 * The activity registered last. Used to reach the UI thread from other threads.
	 */
	public static Activity fenraVioActivity = null;
	private static FenraVioApplication fenraVioApplication = null;

	/**
	 * Carousel image URLs for this device's image size, in the order of the app data.
	 */
	public static ArrayList<String> homepageCarousels = null;
	public static String bannerLandscapeImage = null;
	public static String bannerPortraitImage = null;

	/**
	 * Chart series of the last loaded period. All seven have the same length, index-aligned by
	 * day. tcellChartData stays null until the first chart data has loaded.
	 */
	public static ArrayList<FenraVioChartData> tcellChartData = null;
	public static ArrayList<FenraVioChartData> tkcChartData = null;
	public static ArrayList<FenraVioChartData> bist100ChartData = null;
	public static ArrayList<FenraVioChartData> vodafoneChartData = null;
	public static ArrayList<FenraVioChartData> teliasoneraChartData = null;
	public static ArrayList<FenraVioChartData> dowjonesChartData = null;
	public static ArrayList<FenraVioChartData> turktelekomChartData = null;

	/**
	 * Latest quotes, set by the tcellinfo / tkcinfo tasks.
	 */
	public static FenraVioPaperInfo turkcellirtcellpaperinfo = null;
	public static FenraVioPaperInfo turkcellirtkcpaperinfo = null;

	/**
	 * Pages of the app data by page key. Null until app data (fresh or cached) has been loaded.
	 */
	private static volatile HashMap<String, FenraVioPage> appdatapages = null;
	private static String appdatabannerlandscape = null;
	private static String appdatabannerportrait = null;

	// FENRAVIO_PREFS keys
	private static final String LANGUAGE_KEY = "language";
	private static final String APPDATA_KEY = "appdata";
	private static final String OFFLINEDOCS_KEY = "offlinedocs";

	/**
	 * Every read-change-write of the saved document list holds this lock, because the UI thread
	 * and the downloader thread both change it.
	 */
	private static final Object OFFLINEDOCS_LOCK = new Object();

	/* ------------------------------------------------------------------------------------------
	 * Context registration
	 * ---------------------------------------------------------------------------------------- */

	public static void setturkcellIRactivity(Activity activity) {
		fenraVioActivity = activity;
	}

	public static void setturkcellIRapplication(FenraVioApplication application) {
		fenraVioApplication = application;
	}

	/**
	 * The application if it is registered, otherwise the activity.
	 */
	private static Context getcontext() {
		return (fenraVioApplication != null) ? fenraVioApplication : fenraVioActivity;
	}

	private static SharedPreferences getprefs() {
		return getcontext().getSharedPreferences(FENRAVIO_PREFS, Context.MODE_PRIVATE);
	}

	/* ------------------------------------------------------------------------------------------
	 * App data
	 * ---------------------------------------------------------------------------------------- */

	/**
	 * Parses the app data and keeps the raw JSON in FENRAVIO_PREFS, so checkAppdata can load it
	 * again without a connection. Bad JSON leaves the current data and the stored copy as they
	 * were.
	 */
	public static void loadAppdata(String json) throws JSONException {
		parseappdata(json);
		getprefs().edit().putString(APPDATA_KEY, json).commit();
	}

	/**
	 * Loads the app data stored by the last loadAppdata.
	 * @return true if stored data exists and was loaded
	 */
	public static boolean checkAppdata() {
		String json = getprefs().getString(APPDATA_KEY, null);
		if (json == null) {
			return false;
		}
		try {
			parseappdata(json);
			return true;
		}
		catch (JSONException exception) {
			return false;
		}
	}

	/**
	 * App data path of the current language, appended to fenraVioMainURL, e.g. "appdata/en.json".
	 */
	public static String getappdatapath(Activity activity) {
		return "appdata/" + getapplicationlocale(activity) + ".json";
	}

	/**
	 * @return the page with this key, or null if the app data has no such page
	 */
	public static FenraVioPage getheaderAppdata(String key) {
		ensureappdata();
		HashMap<String, FenraVioPage> pages = appdatapages;
		return (pages != null) ? pages.get(key) : null;
	}

	/**
	 * @return the carousel image URLs, the same list as homepageCarousels
	 */
	public static ArrayList<String> getcarouselImagesdata() {
		ensureappdata();
		return homepageCarousels;
	}

	/**
	 * Copies the banner URLs of the app data into bannerLandscapeImage and bannerPortraitImage.
	 */
	public static void setbannerImagesdata() {
		ensureappdata();
		bannerLandscapeImage = appdatabannerlandscape;
		bannerPortraitImage = appdatabannerportrait;
	}

	/**
	 * Image key of this device in the carousel entries: tablets by screen size, phones by density.
	 */
	public static String getimagesizePathName() {
		Resources resources = getcontext().getResources();
		if (islargescreen(resources)) {
			return "AndroidTabletImageUrl";
		}
		int densityDpi = resources.getDisplayMetrics().densityDpi;
		if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			return "AndroidPhoneXhdpi";
		}
		else if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
			return "AndroidPhoneHdpi";
		}
		return "AndroidPhoneMdpi";
	}

	/**
	 * A failed or skipped fetch leaves nothing in memory, so the readers fall back to the stored
	 * copy.
	 */
	private static void ensureappdata() {
		if (appdatapages == null) {
			checkAppdata();
		}
	}

	private static void parseappdata(String json) throws JSONException {
		JSONObject appdata = new JSONObject(json);

		HashMap<String, FenraVioPage> pages = new HashMap<String, FenraVioPage>();
		JSONObject pagesobject = appdata.optJSONObject("pages");
		if (pagesobject != null) {
			Iterator<String> keys = pagesobject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				pages.put(key, pagefromjson(pagesobject.getJSONObject(key)));
			}
		}

		// Each carousel entry carries one URL per image size; only this device's size is kept.
		ArrayList<String> carousels = new ArrayList<String>();
		JSONArray carouselarray = appdata.optJSONArray("carousel");
		if (carouselarray != null) {
			String imagesize = getimagesizePathName();
			for (int i = 0; i < carouselarray.length(); i++) {
				carousels.add(imageurl(carouselarray.getJSONObject(i), imagesize));
			}
		}

		JSONObject banner = appdata.optJSONObject("banner");
		appdatabannerlandscape = (banner != null) ? imageurl(banner, "landscape") : null;
		appdatabannerportrait = (banner != null) ? imageurl(banner, "portrait") : null;
		homepageCarousels = carousels;
		appdatapages = pages;
	}

	private static FenraVioPage pagefromjson(JSONObject pageobject) throws JSONException {
		FenraVioPage page = new FenraVioPage();
		page.setTitle(pageobject.optString("title", ""));
		page.setDescription(pageobject.optString("description", ""));
		page.setImagePath(imageurl(pageobject, "imagePath"));
		page.setContent(pageobject.optString("content", ""));

		ArrayList<FenraVioDoc> docs = new ArrayList<FenraVioDoc>();
		JSONArray docarray = pageobject.optJSONArray("docs");
		if (docarray != null) {
			for (int i = 0; i < docarray.length(); i++) {
				docs.add(docfromjson(docarray.getJSONObject(i)));
			}
		}
		page.setDocs(docs);

		ArrayList<FenraVioEvent> events = new ArrayList<FenraVioEvent>();
		JSONArray eventarray = pageobject.optJSONArray("events");
		if (eventarray != null) {
			for (int i = 0; i < eventarray.length(); i++) {
				JSONObject eventobject = eventarray.getJSONObject(i);
				FenraVioEvent event = new FenraVioEvent();
				event.setContent(eventobject.optString("content", ""));
				event.setStartDate(eventobject.optString("startDate", ""));
				event.setEndDate(eventobject.optString("endDate", ""));
				events.add(event);
			}
		}
		page.setEvents(events);

		ArrayList<FenraVioAnalyst> analysts = new ArrayList<FenraVioAnalyst>();
		JSONArray analystarray = pageobject.optJSONArray("analysts");
		if (analystarray != null) {
			for (int i = 0; i < analystarray.length(); i++) {
				JSONObject analystobject = analystarray.getJSONObject(i);
				FenraVioAnalyst analyst = new FenraVioAnalyst();
				analyst.setCompanyName(analystobject.optString("companyName", ""));
				analyst.setAnalystName(analystobject.optString("analystName", ""));
				analyst.setPhoneNumber(analystobject.optString("phoneNumber", ""));
				analyst.setEmailAddress(analystobject.optString("emailAddress", ""));
				analyst.setCompanyLogoImageUrl(imageurl(analystobject, "companyLogoImageUrl"));
				analysts.add(analyst);
			}
		}
		page.setAnalysts(analysts);

		return page;
	}

	/**
	 * Reads a page document or a stored saved document. Page documents have no status flags, so
	 * both read as false.
	 */
	private static FenraVioDoc docfromjson(JSONObject docobject) {
		FenraVioDoc doc = new FenraVioDoc();
		doc.setTitle(docobject.optString("title", ""));
		doc.setUrl(docobject.optString("url", ""));
		doc.setType(docobject.optString("type", ""));
		doc.setDate(docobject.optString("date", ""));
		doc.setCategory(docobject.optString("category", ""));
		doc.setQuarter(docobject.optString("quarter", ""));
		doc.setIsNotFoundDocumentErrorDisplayed(docobject.optBoolean("isNotFoundDocumentErrorDisplayed", false));
		doc.setIsDownloaded(docobject.optBoolean("isDownloaded", false));
		return doc;
	}

	private static JSONObject doctojson(FenraVioDoc doc) throws JSONException {
		JSONObject docobject = new JSONObject();
		docobject.put("title", doc.getTitle());
		docobject.put("url", doc.getUrl());
		docobject.put("type", doc.getType());
		docobject.put("date", doc.getDate());
		docobject.put("category", doc.getCategory());
		docobject.put("quarter", doc.getQuarter());
		docobject.put("isNotFoundDocumentErrorDisplayed", doc.getIsNotFoundDocumentErrorDisplayed());
		docobject.put("isDownloaded", doc.getIsDownloaded());
		return docobject;
	}

	/**
	 * Image URLs are null when missing or empty, because Picasso accepts null but not "".
	 */
	private static String imageurl(JSONObject object, String key) {
		String url = object.optString(key, "");
		return url.length() == 0 ? null : url;
	}

	/* ------------------------------------------------------------------------------------------
	 * Chart data and quotes
	 * ---------------------------------------------------------------------------------------- */

	/**
	 * Fills the seven chart series. tcellChartData is set last, because the screens read it as
	 * "chart data is ready".
	 */
	public static void loadChartData(String json) throws JSONException {
		JSONObject chartdata = new JSONObject(json);
		tkcChartData = chartseriesfromjson(chartdata, "tkc");
		bist100ChartData = chartseriesfromjson(chartdata, "bist100");
		vodafoneChartData = chartseriesfromjson(chartdata, "vodafone");
		teliasoneraChartData = chartseriesfromjson(chartdata, "teliasonera");
		dowjonesChartData = chartseriesfromjson(chartdata, "dowjones");
		turktelekomChartData = chartseriesfromjson(chartdata, "turktelekom");
		tcellChartData = chartseriesfromjson(chartdata, "tcell");
	}

	private static ArrayList<FenraVioChartData> chartseriesfromjson(JSONObject chartdata, String key) throws JSONException {
		ArrayList<FenraVioChartData> series = new ArrayList<FenraVioChartData>();
		JSONArray seriesarray = chartdata.optJSONArray(key);
		if (seriesarray != null) {
			for (int i = 0; i < seriesarray.length(); i++) {
				JSONObject pointobject = seriesarray.getJSONObject(i);
				FenraVioChartData point = new FenraVioChartData();
				point.setDate(pointobject.optString("date", ""));
				point.setPrice(pointobject.optDouble("price", 0));
				point.setVolume(pointobject.optDouble("volume", 0));
				point.setIndex(pointobject.optDouble("index", 0));
				point.setIsHoliday(pointobject.optInt("isHoliday", 0));
				point.setCompanyName(pointobject.optString("companyName", ""));
				series.add(point);
			}
		}
		return series;
	}

	/**
	 * Removes the thousands separators of a quote value ("1,234.50" gives "1234.50").
	 */
	public static String removecommafromstring(String value) {
		return value.replace(",", "");
	}

	/**
	 * Removes the "%" sign and keeps the "+" or "-" the parser reads the direction from.
	 */
	public static String removepercentagefromstring(String value) {
		return value.replace("%", "").trim();
	}

	/* ------------------------------------------------------------------------------------------
	 * Saved (offline) documents
	 * ---------------------------------------------------------------------------------------- */

	/**
	 * @return a new list of the saved documents on every call, empty when there are none
	 */
	public static ArrayList<FenraVioDoc> getofflinedocs(SharedPreferences prefs) {
		synchronized (OFFLINEDOCS_LOCK) {
			return readofflinedocs(prefs);
		}
	}

	/**
	 * true adds the document (if it is not saved yet) and wakes the downloader; false removes it,
	 * and the downloader's next pass deletes its file. The lists are refreshed in both cases.
	 */
	public static void reinitializesaveddocs(FenraVioDoc doc, boolean save) {
		synchronized (OFFLINEDOCS_LOCK) {
			SharedPreferences prefs = getprefs();
			ArrayList<FenraVioDoc> offlinedocs = readofflinedocs(prefs);
			int index = indexofdoc(offlinedocs, doc.getUrl());
			if (save && index == -1) {
				offlinedocs.add(doc);
				writeofflinedocs(prefs, offlinedocs);
			}
			else if (!save && index != -1) {
				offlinedocs.remove(index);
				writeofflinedocs(prefs, offlinedocs);
			}
		}
		FenraVioDownloader.getInstance().wake();
		refreshviews();
	}

	/**
	 * @return true while the document is saved but its download has not completed
	 */
	public static boolean checkofflinereadstate(FenraVioDoc doc) {
		synchronized (OFFLINEDOCS_LOCK) {
			ArrayList<FenraVioDoc> offlinedocs = readofflinedocs(getprefs());
			int index = indexofdoc(offlinedocs, doc.getUrl());
			return index != -1 && !offlinedocs.get(index).getIsDownloaded();
		}
	}

	/**
	 * @return true when the saved document with this url has been downloaded completely
	 */
	public static boolean checkDocumentStatus(String url) {
		synchronized (OFFLINEDOCS_LOCK) {
			ArrayList<FenraVioDoc> offlinedocs = readofflinedocs(getprefs());
			int index = indexofdoc(offlinedocs, url);
			return index != -1 && offlinedocs.get(index).getIsDownloaded();
		}
	}

	/**
	 * Marks the saved document as downloaded. Called by the downloader after the whole file is
	 * written.
	 */
	public static void updateDocumentStatus(FenraVioDoc doc) {
		synchronized (OFFLINEDOCS_LOCK) {
			SharedPreferences prefs = getprefs();
			ArrayList<FenraVioDoc> offlinedocs = readofflinedocs(prefs);
			int index = indexofdoc(offlinedocs, doc.getUrl());
			if (index != -1) {
				offlinedocs.get(index).setIsDownloaded(true);
				writeofflinedocs(prefs, offlinedocs);
			}
		}
	}

	/**
	 * Records that the "document not found" notice was shown for the saved document.
	 */
	public static void updateDocumentNotFoundErrorDisplay(FenraVioDoc doc) {
		synchronized (OFFLINEDOCS_LOCK) {
			SharedPreferences prefs = getprefs();
			ArrayList<FenraVioDoc> offlinedocs = readofflinedocs(prefs);
			int index = indexofdoc(offlinedocs, doc.getUrl());
			if (index != -1) {
				offlinedocs.get(index).setIsNotFoundDocumentErrorDisplayed(true);
				writeofflinedocs(prefs, offlinedocs);
			}
		}
	}

	/**
	 * Moves the saved document to the end of the list, so the downloader tries the others first.
	 */
	public static void pushDocumentToLast(FenraVioDoc doc) {
		synchronized (OFFLINEDOCS_LOCK) {
			SharedPreferences prefs = getprefs();
			ArrayList<FenraVioDoc> offlinedocs = readofflinedocs(prefs);
			int index = indexofdoc(offlinedocs, doc.getUrl());
			if (index != -1) {
				offlinedocs.add(offlinedocs.remove(index));
				writeofflinedocs(prefs, offlinedocs);
			}
		}
	}

	/**
	 * Refreshes the document lists and the saved-document badge of the menu. May be called from
	 * any thread: every refreshlist posts to the UI thread itself.
	 */
	public static void refreshviews() {
		AnnouncementsFragment.refreshlist();
		AnnualReportsFragment.refreshlist();
		FinancialReportsFragment.refreshlist();
		FinancialResultsFragment.refreshlist();
		InteractiveAnnualReportsFragment.refreshlist();
		OperationalDataFragment.refreshlist();
		PresentationsFragment.refreshlist();
		PressReleasesFragment.refreshlist();
		SavedDocumentsFragment.refreshlist();
		AnnouncementsFragment_Tablet.refreshlist();
		AnnualReportsFragment_Tablet.refreshlist();
		FinancialResultsFragment_Tablet.refreshlist();
		PresentationsFragment_Tablet.refreshlist();
		SavedDocumentsFragment_Tablet.refreshlist();

		// Only the menu of the running main activity is refreshed; the other main activity class
		// is not touched from this (possibly worker) thread.
		Activity activity = fenraVioActivity;
		if (activity instanceof MainActivity_Tablet) {
			MainActivity_Tablet.refreshlist();
		}
		else if (activity instanceof MainActivity_Phone) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (MainActivity_Phone.expListAdapter != null) {
						MainActivity_Phone.expListAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * The local file of a document, named as the downloader names it. The type does not change the
	 * name.
	 */
	public static File returnofflinefilepath(String url, String type) {
		return FenraVioDownloader.getInstance().getDownloadedDocumentFile(url);
	}

	/**
	 * Opens the file in a PDF reader. ActivityNotFoundException reaches the caller when none is
	 * installed.
	 */
	public static void loadDocInReader(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		activity.startActivity(intent);
	}

	/**
	 * Opens the file in a spreadsheet reader. ActivityNotFoundException reaches the caller when
	 * none is installed.
	 */
	public static void loadDocInExcelReader(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
		activity.startActivity(intent);
	}

	/**
	 * Label of the document type badge, e.g. "PDF".
	 */
	public static String gettypename(String type) {
		return (type != null) ? type.toUpperCase(Locale.ENGLISH) : "";
	}

	/**
	 * Extracts an interactive document's zip into a folder named like the zip without ".zip",
	 * beside it: "/dir/report.zip" gives "/dir/report/", where the viewer expects index.html.
	 * @param zipPath absolute path of the zip
	 * @param destDir folder of the zip, with the trailing "/"
	 * @return true if the whole archive was extracted
	 */
	public static boolean unpackZip(String zipPath, String destDir) {
		String zipname = zipPath.substring(zipPath.lastIndexOf("/") + 1);
		File targetfolder = new File(destDir + zipname.replace(".zip", ""));
		ZipInputStream zipinputstream = null;
		try {
			String targetpath = targetfolder.getCanonicalPath() + File.separator;
			zipinputstream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
			byte[] buffer = new byte[2048];
			ZipEntry zipentry;
			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				File entryfile = new File(targetfolder, zipentry.getName());
				// An entry that would land outside the target folder is refused.
				if (!entryfile.getCanonicalPath().startsWith(targetpath)) {
					return false;
				}
				if (zipentry.isDirectory()) {
					entryfile.mkdirs();
				}
				else {
					entryfile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(entryfile);
					try {
						int len;
						while ((len = zipinputstream.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
					}
					finally {
						fos.close();
					}
				}
				zipinputstream.closeEntry();
			}
			return true;
		}
		catch (IOException exception) {
			return false;
		}
		finally {
			try { if (zipinputstream != null) { zipinputstream.close(); } } catch (IOException e) { }
		}
	}

	private static ArrayList<FenraVioDoc> readofflinedocs(SharedPreferences prefs) {
		ArrayList<FenraVioDoc> offlinedocs = new ArrayList<FenraVioDoc>();
		String stored = prefs.getString(OFFLINEDOCS_KEY, null);
		if (stored != null) {
			try {
				JSONArray docarray = new JSONArray(stored);
				for (int i = 0; i < docarray.length(); i++) {
					offlinedocs.add(docfromjson(docarray.getJSONObject(i)));
				}
			}
			catch (JSONException exception) {
				// A broken stored list reads as empty.
			}
		}
		return offlinedocs;
	}

	private static void writeofflinedocs(SharedPreferences prefs, ArrayList<FenraVioDoc> offlinedocs) {
		JSONArray docarray = new JSONArray();
		try {
			for (FenraVioDoc offlinedoc : offlinedocs) {
				docarray.put(doctojson(offlinedoc));
			}
		}
		catch (JSONException exception) {
			return;
		}
		prefs.edit().putString(OFFLINEDOCS_KEY, docarray.toString()).commit();
	}

	/**
	 * Documents are matched by url, because page documents and stored ones are different objects.
	 */
	private static int indexofdoc(ArrayList<FenraVioDoc> offlinedocs, String url) {
		for (int i = 0; i < offlinedocs.size(); i++) {
			if (offlinedocs.get(i).getUrl().equals(url)) {
				return i;
			}
		}
		return -1;
	}

	/* ------------------------------------------------------------------------------------------
	 * Dialogs
	 * ---------------------------------------------------------------------------------------- */

	/**
	 * One-button information dialog showing message.
	 */
	public static void displaycustomdialog(Activity currentactivity, FenraVioApplication fenraVioApplication, String message) {
		if (currentactivity == null || currentactivity.isFinishing())
			return;
		displayinformationdialog(currentactivity, fenraVioApplication, new Dialog(currentactivity), message);
	}

	/**
	 * Asked on Back at a root screen. OK sets exitbuttonclicked and presses Back again, which now
	 * leaves the activity; cancel only closes the dialog.
	 */
	public static void displaybeforeexitappdialog(final Activity currentactivity, FenraVioApplication fenraVioApplication) {
		if (currentactivity == null || currentactivity.isFinishing())
			return;
		final Dialog customdialog = new Dialog(currentactivity);
		preparecustomdialog(customdialog, fenraVioApplication, currentactivity.getString(R.string.information), currentactivity.getString(R.string.exitapplicationquestion));
		preparedialogbutton(customdialog, R.id.dialogButtonOk, currentactivity.getString(R.string.ok), fenraVioApplication, new Runnable() {
			@Override
			public void run() {
				exitbuttonclicked = true;
				currentactivity.onBackPressed();
			}
		});
		preparedialogbutton(customdialog, R.id.dialogButtonCancel, currentactivity.getString(R.string.cancel), fenraVioApplication, null);
		customdialog.show();
	}

	/**
	 * Shown in the fragment's shared dialog when no PDF reader is installed.
	 */
	public static void displayrequireadobedialog(Activity currentactivity, FenraVioApplication fenraVioApplication, Dialog dialog) {
		if (currentactivity == null || currentactivity.isFinishing())
			return;
		displayinformationdialog(currentactivity, fenraVioApplication, dialog, currentactivity.getString(R.string.requireadobereader));
	}

	/**
	 * Shown in the fragment's shared dialog when no spreadsheet reader is installed.
	 */
	public static void displayrequireexceldialog(Activity currentactivity, FenraVioApplication fenraVioApplication, Dialog dialog) {
		if (currentactivity == null || currentactivity.isFinishing())
			return;
		displayinformationdialog(currentactivity, fenraVioApplication, dialog, currentactivity.getString(R.string.requireexcelreader));
	}

	/**
	 * Asks to save a document that is not offline yet. The save button starts its download.
	 */
	public static void displayrequiredownloaddoctoreaddialog(Activity currentactivity, FenraVioApplication fenraVioApplication, Dialog dialog, final FenraVioDoc doc) {
		if (currentactivity == null || currentactivity.isFinishing())
			return;
		preparecustomdialog(dialog, fenraVioApplication, currentactivity.getString(R.string.information), currentactivity.getString(R.string.requiredownloaddoctoread));
		preparedialogbutton(dialog, R.id.dialogButtonOk, currentactivity.getString(R.string.save), fenraVioApplication, new Runnable() {
			@Override
			public void run() {
				reinitializesaveddocs(doc, true);
			}
		});
		preparedialogbutton(dialog, R.id.dialogButtonCancel, currentactivity.getString(R.string.cancel), fenraVioApplication, null);
		dialog.show();
	}

	/**
	 * The information dialogs: the message with an OK button that only closes the dialog.
	 */
	private static void displayinformationdialog(Activity currentactivity, FenraVioApplication fenraVioApplication, Dialog dialog, String message) {
		preparecustomdialog(dialog, fenraVioApplication, currentactivity.getString(R.string.information), message);
		preparedialogbutton(dialog, R.id.dialogButtonOk, currentactivity.getString(R.string.ok), fenraVioApplication, null);
		dialog.findViewById(R.id.dialogButtonCancel).setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Puts custom_alert_window into the dialog, as the activities do for their own notices. The
	 * fragments hand in the same dialog again and again, so the title feature is requested only
	 * the first time (it cannot be requested once content is set).
	 */
	private static void preparecustomdialog(Dialog customdialog, FenraVioApplication fenraVioApplication, String title, String description) {
		if (!customdialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
			customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		customdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		customdialog.setContentView(R.layout.custom_alert_window);
		customdialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView titletextview = (TextView) customdialog.findViewById(R.id.titleTextView);
		titletextview.setText(title);
		titletextview.setTypeface(fenraVioApplication.getRegularTypeface());

		TextView descriptionTextView = (TextView) customdialog.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(description);
		descriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
	}

	/**
	 * ACTION_DOWN shows the pressed colour; ACTION_UP closes the dialog and then runs action, if
	 * any.
	 */
	private static void preparedialogbutton(final Dialog customdialog, int buttonid, String text, FenraVioApplication fenraVioApplication, final Runnable action) {
		final Button dialogButton = (Button) customdialog.findViewById(buttonid);
		dialogButton.setVisibility(View.VISIBLE);
		dialogButton.setText(text);
		dialogButton.setTypeface(fenraVioApplication.getBoldTypeface());
		dialogButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dialogButton.setBackgroundColor(0x00ffffff);
					customdialog.dismiss();
					if (action != null) {
						action.run();
					}
					return true;
				}
				else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialogButton.setBackgroundColor(0xffd9d9d9);
					return true;
				}
				return false;
			}
		});
	}

	/* ------------------------------------------------------------------------------------------
	 * Events and calendar (dates are dd.MM.yyyy)
	 * ---------------------------------------------------------------------------------------- */

	/**
	 * @return true if the date is today or later, or cannot be read
	 */
	public static boolean eventnotpassed(String date) {
		Date eventdate = parsedate(date);
		if (eventdate == null) {
			return true;
		}
		return !eventdate.before(today());
	}

	/**
	 * @return true if the date is before today
	 */
	public static boolean checkifeventinpass(String date) {
		return !eventnotpassed(date);
	}

	/**
	 * @return true if the date is missing or not a dd.MM.yyyy date
	 */
	public static boolean checkifeventdatewrong(String date) {
		return parsedate(date) == null;
	}

	/**
	 * Opens the calendar's new event screen with the title and the dates as an all-day event.
	 */
	public static void addEventToCalendar(Activity currentactivity, String title, String startdate, String enddate) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setData(CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
		Date begin = parsedate(startdate);
		Date end = parsedate(enddate);
		if (begin != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTime());
		}
		if (end != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());
		}
		currentactivity.startActivity(intent);
	}

	private static Date parsedate(String date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
		dateformat.setLenient(false);
		try {
			return dateformat.parse(date.trim());
		}
		catch (ParseException exception) {
			return null;
		}
	}

	/**
	 * Start of the current day.
	 */
	private static Date today() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/* ------------------------------------------------------------------------------------------
	 * Device, connectivity and language
	 * ---------------------------------------------------------------------------------------- */

	public static boolean istablet(Activity activity) {
		return islargescreen(activity.getResources());
	}

	private static boolean islargescreen(Resources resources) {
		return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * internet var mi?
	 */
	public static boolean hasConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getcontext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * @return true if a call can be started: the device has telephony and no call is going on
	 */
	public static boolean canStartCall() {
		TelephonyManager telephonyManager = (TelephonyManager) getcontext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null
				&& telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
				&& telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * getcontext().getResources().getDisplayMetrics().density);
	}

	/**
	 * @return the saved language ("tr" or "en"), or null before the first save
	 */
	public static String getlanguage(Activity activity) {
		return activity.getSharedPreferences(FENRAVIO_PREFS, Context.MODE_PRIVATE).getString(LANGUAGE_KEY, null);
	}

	public static void setlanguage(Activity activity, String language) {
		activity.getSharedPreferences(FENRAVIO_PREFS, Context.MODE_PRIVATE).edit().putString(LANGUAGE_KEY, language).commit();
	}

	/**
	 * @return the saved language, or else the language of the current configuration: "tr" for
	 * Turkish, "en" for every other language (the app has only these two)
	 */
	public static String getapplicationlocale(Activity activity) {
		String language = getlanguage(activity);
		if (language == null) {
			language = activity.getResources().getConfiguration().locale.getLanguage().equals("tr") ? "tr" : "en";
		}
		return language;
	}

	public static String getContractDocumentUrl(Activity activity) {
		return getapplicationlocale(activity).equals("tr") ? fenraVioContractTR : fenraVioContractEN;
	}

	/**
	 * Applies the saved language to the activity's resources again, because a configuration change
	 * brings back the system locale.
	 */
	public static void setLocaleData(Activity activity) {
		String language = getlanguage(activity);
		if (language != null) {
			Configuration conf = activity.getResources().getConfiguration();
			conf.locale = new Locale(language);
			activity.getBaseContext().getResources().updateConfiguration(conf, activity.getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/* ------------------------------------------------------------------------------------------
	 * UI helpers
	 * ---------------------------------------------------------------------------------------- */

	/**
	 * Colours the picker's edit text and the numbers drawn on its wheel.
	 */
	public static void setNumberPickerTextColor(NumberPicker numberPicker, int color) {
		for (int i = 0; i < numberPicker.getChildCount(); i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				((EditText) child).setTextColor(color);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			numberPicker.setTextColor(color);
		}
		else {
			try {
				Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
				selectorWheelPaintField.setAccessible(true);
				((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
			}
			catch (Exception exception) {
				// Without the field only the edit text is coloured.
			}
		}
		numberPicker.invalidate();
	}

	/**
	 * Phone menu highlight for screens opened from the home tiles. expand opens the group (it has
	 * children); otherwise every open group is closed.
	 */
	public static void setGroupAndChildHighLightedIcon(int group, int child, boolean expand) {
		MainActivity_Phone.selectedgroup = group;
		MainActivity_Phone.selectedchildatgroup = child;
		if (MainActivity_Phone.drawerMenuListView != null && MainActivity_Phone.expListAdapter != null) {
			if (expand) {
				MainActivity_Phone.drawerMenuListView.expandGroup(group);
			}
			else {
				for (int i = 0; i < MainActivity_Phone.expListAdapter.getGroupCount(); i++) {
					if (MainActivity_Phone.drawerMenuListView.isGroupExpanded(i)) {
						MainActivity_Phone.drawerMenuListView.collapseGroup(i);
					}
				}
			}
			MainActivity_Phone.expListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Tablet menu highlight for screens opened from the home tiles.
	 */
	public static void setGroupHighLightedIcon(int group) {
		MainActivity_Tablet.selectedgroup = group;
		if (MainActivity_Tablet.expListAdapter != null) {
			MainActivity_Tablet.expListAdapter.notifyDataSetChanged();
		}
	}
}
