/*
 * Hosts the tablet screen: a left menu of thirteen sections and a sliding content panel
 * (StackScrollView) that shows fragments. It also runs the settings/language dialog, the crash
 * notice and refreshes of the main data. Each menu position indexes a per-section back stack held
 * in the static cachedFragments list. showFragment shows the top of that stack, setcachedfragments
 * pushes onto it, and removelastfragmentsfromlist pops it. The flags fragmentIX and selectedgroup
 * are static, so other screens can read and change the same navigation state. onStart and onStop
 * track time spent in the background, and a long absence refetches the main data through
 * GetMainDataHttpTask, with onTaskFinished restarting the activity after a language change.
 */
package com.fenravio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.turkcell.clients.fenravio.R;
import com.splunk.mint.DataSaverResponse;
import com.splunk.mint.Mint;
import com.splunk.mint.MintCallback;
import com.splunk.mint.NetSenderResponse;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.DisplayUtil;
import com.fenravio.core.StackScrollView;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioDownloader;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.tasks.GetMainDataHttpTask;
import com.fenravio.core.tasks.Task;
import com.fenravio.core.tasks.TaskObserver;
import com.fenravio.ui.phone.fragments.BaseFragment;
import com.fenravio.ui.tablet.fragments.AnalystCoverageFragment_Tablet;
import com.fenravio.ui.tablet.fragments.AnnouncementsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.AnnualReportsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.BondInformationFragment_Tablet;
import com.fenravio.ui.tablet.fragments.ContactFragment_Tablet;
import com.fenravio.ui.tablet.fragments.CorporateGovermanceFragment_Tablet;
import com.fenravio.ui.tablet.fragments.FinancialCalendarFragment_Tablet;
import com.fenravio.ui.tablet.fragments.FinancialResultsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.HomeFragment_Tablet;
import com.fenravio.ui.tablet.fragments.ManagementTeamFragment_Tablet;
import com.fenravio.ui.tablet.fragments.SavedDocumentsFragment_Tablet;
import com.fenravio.ui.tablet.fragments.ShareInformationFragment_Tablet;
import com.fenravio.ui.tablet.fragments.ShareholderStructureFragment_Tablet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity_Tablet extends FragmentActivity implements
		TaskObserver, MintCallback {

	/**
	 * Debug tag
	 */
	public final String TAG = "FenraVio";

	// Fragment backstack needed attributes
	public static List<BaseFragment[]> cachedFragments = new ArrayList<BaseFragment[]>();
	/**
	 * Index of the section whose stack is active; it is -1 until onCreate shows section 0, so that
	 * first showFragment call always passes its check.
	 */
	public static int fragmentIX;

	/**
	 * Replaced by the live activity in onCreate; static helpers such as refreshlist reach the
	 * running screen through it.
	 */
	private static MainActivity_Tablet instance = new MainActivity_Tablet();

	public static boolean isBackPressed = false;
	public static boolean isAppWentToBg = false;
	/**
	 * Updated in onWindowFocusChanged; applicationdidenterbackground only records a background
	 * time when this is false.
	 */
	public static boolean isWindowFocused = false;
	public static boolean issettingsImageViewclicked = false;
	/**
	 * Shared preferences of the application
	 */
	private static SharedPreferences turkcellIRprefs;
	private static FenraVioApplication fenraVioApplication;
	/**
	 * Task Observer for managing asynch tasks
	 */
	public static TaskObserver taskObserver;

	/**
	 * Language picked in the open settings dialog ("en" or "tr"), or null while the user has not
	 * tapped one; checkLanguageState branches on it.
	 */
	public String selectedlanguage = null;
	/**
	 * Selected Group Position
	 */
	public static int selectedgroup = -1;

	/**
	 * Seconds since the epoch at which the app last went to the background; 0 means no time has
	 * been recorded in this activity instance.
	 */
	private static int lastAppWentBackTimeStamp = 0;
	private int ITEMS_LIST_ID = 0x101;
	private int ITEM_DETAILS_ID = 0x102;
	/**
	 * Background time, in seconds, that must be exceeded before returning to the foreground
	 * triggers a data refresh in checkforneedupdate.
	 */
	private int checkforUpdateSecond = 151;
	public RelativeLayout menuPanel;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private StackScrollView stackScrollView;
	// Properties of main panel
	private int xposition = 0;
	public int leftMenuViewWidth = 0;
	/**
	 * Left offset in pixels handed to StackScrollView; onCreate recomputes it from the settings
	 * icon width.
	 */
	public int realstartposition = 70;

	private TextView welcometoturkcellTextView;
	private TextView investorrelationsTextView;

	private static Dialog settingsdialog;
	// group and child for menu list adapter
	private List<Integer> groupImage;
	private List<String> groupList;
	public static ExpandableListAdapter expListAdapter;

	private static FrameLayout slidingPanel;

	/**
	 * Set when a language change starts a data fetch, so that onTaskFinished knows to restart the
	 * activity; it is cleared once that restart runs.
	 */
	private static boolean settingsSaveButtonClicked = false;
	private ImageView settingsImageView;
	private ExpandableListView drawerMenuListView;
	DisplayUtil displayUtil;
	public Dialog bugreportdialog;

	/**
	 * Gets the activity instance
	 * 
	 * @return Returns activity instance
	 */
	public static MainActivity_Tablet getInstance() {
		return instance;
	}

	/**
	 * Starts crash reporting before super.onCreate, so a failure during setup is also reported.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Mint.initAndStartSession(this, FenraVioManager.MINT_API_KEY);
		Mint.setLogging(100);
		Mint.setMintCallback(this);
		lastAppWentBackTimeStamp = 0;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must be set before any GetMainDataHttpTask starts, because getmainjsondata passes this
		// static observer to the task.
		taskObserver = this;
		setContentView(com.eightdigits.hello.R.layout.main);
		fenraVioApplication = (FenraVioApplication) getApplication();
		turkcellIRprefs = fenraVioApplication.getSharedPreferences(
				FenraVioManager.FENRAVIO_PREFS, Context.MODE_PRIVATE);
		// True when lastBreath recorded a crash in the previous run; it is read here so the crash
		// notice below can be shown.
		Boolean crashedstate = turkcellIRprefs.getBoolean("crashed", false);
		FenraVioManager.setturkcellIRactivity(this);
		FenraVioManager.setturkcellIRapplication(fenraVioApplication);
		// From here on, getInstance() returns this activity rather than the placeholder made at
		// class load.
		instance = this;

		// Reset so the first showFragment(0, ...) below sees a different index and installs the
		// home fragment.
		fragmentIX = -1;

		// Start Curio session
		CurioClient.getInstance(this).startSession();
		FenraVioDownloader.getInstance().setContext(getApplicationContext());
		FenraVioDownloader.getInstance().setFenraVioApplication(
				fenraVioApplication);

		// Add fragments that will be used in backstack manager, in place of an earlier activity's
		cachedFragments.clear();
		cachedFragments.add(0, new BaseFragment[] { new HomeFragment_Tablet() });
		cachedFragments.add(1, new BaseFragment[] { new ShareInformationFragment_Tablet() });
		cachedFragments.add(2, new BaseFragment[] { new FinancialResultsFragment_Tablet() });
		cachedFragments.add(3, new BaseFragment[] { new AnnouncementsFragment_Tablet() });
		cachedFragments.add(4, new BaseFragment[] { new FinancialCalendarFragment_Tablet() });
		cachedFragments.add(5, new BaseFragment[] { new AnnualReportsFragment_Tablet() });
		cachedFragments.add(6, new BaseFragment[] { new AnalystCoverageFragment_Tablet() });
		cachedFragments.add(7, new BaseFragment[] { new BondInformationFragment_Tablet() });
		cachedFragments.add(8, new BaseFragment[] { new ShareholderStructureFragment_Tablet() });
		cachedFragments.add(9, new BaseFragment[] { new CorporateGovermanceFragment_Tablet() });
		cachedFragments.add(10, new BaseFragment[] { new ManagementTeamFragment_Tablet() });
		cachedFragments.add(11, new BaseFragment[] { new SavedDocumentsFragment_Tablet() });
		cachedFragments.add(12, new BaseFragment[] { new ContactFragment_Tablet() });

		
		if (crashedstate) {
			displaycrashdialog();
		}
		welcometoturkcellTextView = (TextView) findViewById(R.id.welcometoturkcellTextView);
		welcometoturkcellTextView.setTypeface(fenraVioApplication
				.getRegularTypeface());
		investorrelationsTextView = (TextView) findViewById(R.id.investorrelationsTextView);
		investorrelationsTextView.setTypeface(fenraVioApplication
				.getRegularTypeface());

		menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);

		displayUtil = new DisplayUtil();
		displayUtil.calculateScreenBounds(this);
		// Menu width is 35% of the width in landscape and 30% of the height in portrait. For
		// example, a 1280-pixel landscape width gives 448, and a 1280-pixel portrait height gives
		// 384.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			leftMenuViewWidth = (int) (displayUtil.displayWidth * 0.35);
		} else {
			leftMenuViewWidth = (int) (displayUtil.displayHeight * 0.30);
		}

		menuPanel.setLayoutParams(new LayoutParams(leftMenuViewWidth,
				LayoutParams.MATCH_PARENT));

		/*** Menu List Adapter ****/
		createGroupList();
		createGroupImage();

		settingsImageView = (ImageView) findViewById(R.id.settingsImageView);
		drawerMenuListView = (ExpandableListView) findViewById(R.id.drawerMenuListView);

		expListAdapter = new ExpandableListAdapter(this, groupList, groupImage);
		drawerMenuListView.setAdapter(expListAdapter);
		drawerMenuListView
				.setOnGroupClickListener(new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// The clicked row position is used as the section index. Passing
						// removeallpreviousfragmentfromcurrent as true returns that section to its
						// root fragment.
						selectedgroup = groupPosition;
						showFragment(selectedgroup, false, true, false, true);
						// Returning false lets the list view run its own expand handling, which
						// then reaches onGroupExpanded in the adapter.
						return false;
					}
				});
		settingsImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getInstance().displaysettingsdialog(
						MainActivity_Tablet.this);
			}
		});
		slidingPanel = (FrameLayout) findViewById(R.id.contentFrameLayout);
		slidingPanel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int pixelforleftside = FenraVioManager
				.dpToPx(10);
		Drawable settingsDrawable = getResources().getDrawable(
				R.drawable.phone_sidemenu_settings);
		int settingsImageViewWidth = settingsDrawable.getIntrinsicWidth();
		// The start position is ten dp of padding on each side plus the icon width. For example,
		// at density 2.0 (20 px) with a 48-pixel icon it is 20*2+48 = 88.
		realstartposition = pixelforleftside * 2 + settingsImageViewWidth;
		stackScrollView = new StackScrollView(getApplicationContext(),
				leftMenuViewWidth, xposition, realstartposition);
		stackScrollView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stackScrollView.setStartX(leftMenuViewWidth);
		stackScrollView.setStartXPosition(xposition);
		stackScrollView.setRealStartPosition(realstartposition);
		// StackScrollView receives the menu list and settings icon directly so it can act on them
		// during its gestures.
		stackScrollView.drawerMenuListView = drawerMenuListView;
		stackScrollView.settingsImageView = settingsImageView;

		slidingPanel.setId(ITEM_DETAILS_ID);
		slidingPanel.addView(stackScrollView);

		// Shows the home section without animation. The index was reset to -1 above, so this call
		// is not skipped.
		showFragment(0, false, true, true, false);
		selectedgroup = 0;
		// No saved language means first run, so the settings dialog opens immediately; its save
		// and back handlers treat this case specially.
		if (FenraVioManager.getlanguage(this) == null) {
			getInstance().displaysettingsdialog(this);
		}
	}

	private void createGroupList() {
		// Order defines menu positions 0 to 12 and must stay aligned with createGroupImage and
		// cachedFragments.
		groupList = new ArrayList<String>();// maingroup titles

		groupList.add(getResources().getString(
				R.string.home));
		groupList.add(getResources().getString(
				R.string.shareinformation));
		groupList.add(getResources().getString(
				R.string.financialResults));
		groupList.add(getResources().getString(
				R.string.announcements));
		groupList.add(getResources().getString(
				R.string.financialCalendar));
		groupList.add(getResources().getString(
				R.string.annualreports));
		groupList.add(getResources().getString(
				R.string.analystcoverage));
		groupList.add(getResources().getString(
				R.string.bondinformation));
		groupList.add(getResources().getString(
				R.string.shareholderstructure));
		groupList.add(getResources().getString(
				R.string.corporategovermance));
		groupList.add(getResources().getString(
				R.string.managementteam));
		groupList.add(getResources().getString(
				R.string.saveddocuments));
		groupList.add(getResources().getString(
				R.string.contact));
	}

	private void createGroupImage() {
		// Icons in the same order as createGroupList; the adapter pairs the two lists by position.
		groupImage = new ArrayList<Integer>();
		groupImage.add(R.drawable.phone_sidemenu_home);
		groupImage.add(R.drawable.phone_sidemenu_share_information);
		groupImage.add(R.drawable.phone_sidemenu_financial_reports);
		groupImage.add(R.drawable.phone_sidemenu_announcements);
		groupImage.add(R.drawable.phone_sidemenu_financial_calendar);
		groupImage.add(R.drawable.phone_sidemenu_annual_report);
		groupImage.add(R.drawable.phone_sidemenu_analyst_coverage);
		groupImage.add(R.drawable.phone_sidemenu_bond);
		groupImage.add(R.drawable.phone_sidemenu_shareholder_structure);
		groupImage.add(R.drawable.phone_sidemenu_corporate_governance);
		groupImage.add(R.drawable.phone_sidemenu_management);
		groupImage.add(R.drawable.phone_sidemenu_saved_documents);
		groupImage.add(R.drawable.phone_sidemenu_contact);

	}

	/**
	 * Builds the full-screen language and terms dialog on the given activity. It highlights the
	 * current locale, loads the matching contract page into the WebView and wires the language and
	 * save buttons. Nothing happens if the activity is null or finishing.
	 */
	public void displaysettingsdialog(final Activity currentactivity) {
		if (currentactivity != null && !currentactivity.isFinishing()) {
			issettingsImageViewclicked = false;
			settingsdialog = new Dialog(currentactivity,
					R.style.DialogSlideAnim);
			settingsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			settingsdialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			settingsdialog.setContentView(R.layout.dialog_settings);
			settingsdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			final Configuration conf = currentactivity.getResources()
					.getConfiguration();
			final TextView saveTextView = (TextView) settingsdialog
					.findViewById(R.id.saveTextView);
			saveTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			saveTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// On first run, before the language is saved, an information dialog is shown
					// first. Its OK button then calls checkLanguageState.
					if (FenraVioManager.getlanguage(currentactivity) == null) {
						String pushNotificationInformation = "";
						String pushNotificationOk = "";
						String pushNotificationInfo = "";
						// No language tapped yet, so the dialog text follows the device locale:
						// "tr_TR" or "tr" gets Turkish strings, and anything else gets English.
						if (selectedlanguage == null) {
							final Locale currentlocale = currentactivity
									.getResources().getConfiguration().locale;
							if ((currentlocale.toString().equals("tr_TR"))
									|| (currentlocale.toString().equals("tr"))) {
								pushNotificationInformation = currentactivity
										.getString(R.string.pushnotificationinformationTR);
								pushNotificationOk = currentactivity
										.getString(R.string.okTR);
								pushNotificationInfo = currentactivity
										.getString(R.string.informationTR);

							} else {
								pushNotificationInformation = currentactivity
										.getString(R.string.pushnotificationinformationEN);
								pushNotificationOk = currentactivity
										.getString(R.string.okEN);
								pushNotificationInfo = currentactivity
										.getString(R.string.informationEN);
							}
						} else if (selectedlanguage == "tr") {
							pushNotificationInformation = currentactivity
									.getString(R.string.pushnotificationinformationTR);
							pushNotificationOk = currentactivity
									.getString(R.string.okTR);
							pushNotificationInfo = currentactivity
									.getString(R.string.informationTR);

						} else {
							pushNotificationInformation = currentactivity
									.getString(R.string.pushnotificationinformationEN);
							pushNotificationOk = currentactivity
									.getString(R.string.okEN);
							pushNotificationInfo = currentactivity
									.getString(R.string.informationEN);
						}

						displaypushnotificationinfodialog(currentactivity,
								fenraVioApplication, conf,
								pushNotificationInformation, pushNotificationOk,
								pushNotificationInfo);

					} else {
						// A language is already saved, so the choice is applied directly.
						checkLanguageState(conf, currentactivity);
					}
				}
			});
			// Only on first run: the back key leaves the app through SplashActivity, with an EXIT
			// extra and cleared top, instead of closing the dialog without a language.
			if (FenraVioManager.getlanguage(currentactivity) == null) {
				settingsdialog.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						boolean handled = false;
						if (KeyEvent.KEYCODE_BACK == keyCode) {
							Intent intent = new Intent(currentactivity,
									SplashActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXIT", true);
							currentactivity.startActivity(intent);
							currentactivity.finish();
							handled = true;
						}

						return handled;
					}
				});
			}

			final TextView pleaseselectlanguageTextView = (TextView) settingsdialog
					.findViewById(R.id.pleaseselectlanguageTextView);
			final TextView termofserviceTextView = (TextView) settingsdialog
					.findViewById(R.id.termofserviceTextView);
			final TextView turkishTextView = (TextView) settingsdialog
					.findViewById(R.id.turkishTextView);
			final TextView englishTextView = (TextView) settingsdialog
					.findViewById(R.id.englishTextView);
			final TextView turkcellinvestorTextView = (TextView) settingsdialog
					.findViewById(R.id.turkcellinvestorTextView);

			// Initial highlight and labels follow the stored application locale, not
			// selectedlanguage, which is still null when the dialog opens.
			if (FenraVioManager.getapplicationlocale(currentactivity)
					.equals("tr")) {
				turkishTextView
						.setBackgroundResource(R.drawable.roundedactiveedittext);
				turkishTextView.setTextColor(Color.WHITE);
				englishTextView
						.setBackgroundResource(R.drawable.roundedpassiveedittext);
				englishTextView.setTextColor(Color.BLACK);
				pleaseselectlanguageTextView
						.setText(R.string.defaultpleaseselectlanguageTR);
				termofserviceTextView
						.setText(R.string.defaulttermofserviceTR);
				
				saveTextView.setText(R.string.defaultsaveTR);
				turkcellinvestorTextView
						.setText(R.string.defaultturkcellinvestorTR);

			} else {
				englishTextView
						.setBackgroundResource(R.drawable.roundedactiveedittext);
				englishTextView.setTextColor(Color.WHITE);
				turkishTextView
						.setBackgroundResource(R.drawable.roundedpassiveedittext);
				turkishTextView.setTextColor(Color.BLACK);
				pleaseselectlanguageTextView
						.setText(R.string.defaultpleaseselectlanguageEN);
				termofserviceTextView
						.setText(R.string.defaulttermofserviceEN);
				saveTextView.setText(R.string.defaultsaveEN);
				turkcellinvestorTextView
						.setText(R.string.defaultturkcellinvestorEN);
			}

			final WebView browser = (WebView) settingsdialog
					.findViewById(R.id.contentWebView);
			final ProgressBar settingsprogressBar = (ProgressBar) settingsdialog
					.findViewById(R.id.loadingspinnerProgressBar);

			englishTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());
			englishTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the choice and switches the labels and the contract page to English
					// at once. Nothing is saved until the save button is pressed.
					selectedlanguage = "en";
					englishTextView
							.setBackgroundResource(R.drawable.roundedactiveedittext);
					englishTextView.setTextColor(Color.WHITE);
					turkishTextView
							.setBackgroundResource(R.drawable.roundedpassiveedittext);
					turkishTextView.setTextColor(Color.BLACK);
					pleaseselectlanguageTextView
							.setText(R.string.defaultpleaseselectlanguageEN);
					termofserviceTextView
							.setText(R.string.defaulttermofserviceEN);
					saveTextView.setText(R.string.defaultsaveEN);
					turkcellinvestorTextView
							.setText(R.string.defaultturkcellinvestorEN);
					browser.setWebViewClient(new AppWebViewClients(
							settingsprogressBar));
					browser.loadUrl(FenraVioManager.fenraVioContractEN);
				}
			});

			turkishTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());
			turkishTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Turkish counterpart of the English handler: it records "tr", swaps the
					// highlight and labels, and loads the Turkish contract.
					selectedlanguage = "tr";
					turkishTextView
							.setBackgroundResource(R.drawable.roundedactiveedittext);
					turkishTextView.setTextColor(Color.WHITE);
					englishTextView
							.setBackgroundResource(R.drawable.roundedpassiveedittext);
					englishTextView.setTextColor(Color.BLACK);
					pleaseselectlanguageTextView
							.setText(R.string.defaultpleaseselectlanguageTR);
					termofserviceTextView
							.setText(R.string.defaulttermofserviceTR);
					saveTextView.setText(R.string.defaultsaveTR);
					turkcellinvestorTextView
							.setText(R.string.defaultturkcellinvestorTR);
					browser.setWebViewClient(new AppWebViewClients(
							settingsprogressBar));
					browser.loadUrl(FenraVioManager.fenraVioContractTR);

				}
			});
			pleaseselectlanguageTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());
			termofserviceTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());

			turkcellinvestorTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());
			// Initial page is the contract URL for the current locale, chosen by FenraVioManager.
			browser.setWebViewClient(new AppWebViewClients(settingsprogressBar));
			browser.loadUrl(FenraVioManager
					.getContractDocumentUrl(currentactivity));
			settingsdialog.show();
		}
	}

	/**
	 * Applies the dialog result. With no language tapped, it closes the dialog and stores the
	 * current application locale as the language. With a tapped language and a connection, it
	 * updates the resource locale, saves the choice and refetches the main data. Without a
	 * connection it shows the synchronization-failed dialog and leaves the settings dialog open.
	 */
	protected void checkLanguageState(final Configuration conf,
			final Activity currentactivity) {
		if (selectedlanguage == null) {

			if (settingsdialog.isShowing()) {
				settingsdialog.dismiss();
			}
			settingsdialog = null;
			FenraVioManager.setlanguage(currentactivity,
					FenraVioManager.getapplicationlocale(currentactivity));
		} else {
			if (!FenraVioManager.hasConnection()) {
				FenraVioManager.displaycustomdialog(currentactivity,
						fenraVioApplication,
						currentactivity.getString(
								R.string.synchronizationfailed));
			} else {
				// The base context's resources are updated so that strings loaded after the
				// restart in onTaskFinished use the new language.
				conf.locale = new Locale(selectedlanguage);
				currentactivity
						.getBaseContext()
						.getResources()
						.updateConfiguration(
								conf,
								currentactivity.getBaseContext().getResources()
										.getDisplayMetrics());
				FenraVioManager.setlanguage(currentactivity,
						selectedlanguage);
				// Must be set before the fetch starts, since onTaskFinished checks it to restart
				// the activity.
				settingsSaveButtonClicked = true;
				getmainjsondata(currentactivity, true);

			}
		}
	}

	/**
	 * Starts an asynchronous main-data download that reports to taskObserver, with or without a
	 * loading indicator. The returned value is always false, and the callers shown ignore it.
	 */
	private boolean getmainjsondata(Activity currentactivity,
			boolean displayLoading) {
		GetMainDataHttpTask getmainjsondatahttptask = new GetMainDataHttpTask(
				currentactivity);
		getmainjsondatahttptask.setCurrentActivity(currentactivity);
		getmainjsondatahttptask.start(currentactivity, taskObserver,
				displayLoading, "", false);

		return false;
	}
	/**
	 * Shows the top fragment of a section's stack in the sliding panel. The call is skipped only
	 * when the index equals the current one, the stack holds exactly one fragment, and
	 * dontcheckcurrentfragment is false. For example, tapping Home while already on Home's root
	 * does nothing.
	 */
	private void showFragment(final int fragmentIX,
			boolean dontcheckcurrentfragment, boolean dontanimate,
			boolean disableopenandclosenavigation,
			boolean removeallpreviousfragmentfromcurrent) {

		if (dontcheckcurrentfragment
				|| MainActivity_Tablet.fragmentIX != fragmentIX
				|| cachedFragments == null
				|| cachedFragments.get(fragmentIX).length != 1) {

			// The static index is updated before removeallfragmentsfromcurrentlist, which reads it
			// to find the stack to trim.
			MainActivity_Tablet.fragmentIX = fragmentIX;
			StackScrollView.disablegesture = false;
			if (removeallpreviousfragmentfromcurrent) {
				// Trims the stack to its root, so the fragment fetched next is the section's first
				// fragment.
				removeallfragmentsfromcurrentlist();
			}

			// An empty stack yields null, and then nothing is added to the panel.
			BaseFragment baseFragment = getlastfragment(cachedFragments
					.get(fragmentIX));

			if (baseFragment != null) {

				final FragmentManager fm = getSupportFragmentManager();

					getStackScrollView().addViewInSlider(baseFragment, fm, true,
							dontanimate, false);

			}
		}
	}

	/**
	 * Removes all fragments from backstack.
	 * 
	 * Attention: Only removes from cache list!!
	 * 
	 */
	public static void removeallfragmentsfromcurrentlist() {

		// Replaces the active section's stack with a one-element array holding its root. For
		// example, [A, B, C] becomes [A]. An empty stack is left as is.
		BaseFragment[] currentselectedfragments = cachedFragments
				.get(fragmentIX);
		if (currentselectedfragments.length != 0) {
			BaseFragment[] newcurrentfragment = new BaseFragment[1];

			newcurrentfragment[0] = currentselectedfragments[0];

			cachedFragments.remove(fragmentIX);
			cachedFragments.add(fragmentIX, newcurrentfragment);
		}
	}

	/**
	 * Returns the top of a stack, meaning its last element, or null when the array is empty.
	 */
	public BaseFragment getlastfragment(
			BaseFragment[] relatedbaseFragments) {
		BaseFragment baseFragment = null;
		if (relatedbaseFragments.length == 0) {
			baseFragment = null;
		} else {
			baseFragment = relatedbaseFragments[relatedbaseFragments.length - 1];
		}
		return baseFragment;
	}

	@Override
	public void onBackPressed() {
		if (!(this instanceof MainActivity_Tablet)) {
			isBackPressed = true;
		}

		// With only the root fragment left, back asks before exiting, unless the exit flag in
		// FenraVioManager is already set, in which case the default back handling runs.
		if (cachedFragments.get(fragmentIX).length == 1) {

			if (FenraVioManager.exitbuttonclicked) {
				super.onBackPressed();
			} else {
				FenraVioManager.displaybeforeexitappdialog(this,
						fenraVioApplication);
			}
		} else {
			// Pops the top and redisplays the new top. dontcheckcurrentfragment is true because
			// the index does not change and would otherwise be skipped.
			removelastfragmentsfromlist();
			showFragment((fragmentIX == -1) ? 0 : MainActivity_Tablet.fragmentIX,
					true, true, true, false);
		}
	}

	/**
	 * Removes last item from backstack.
	 * 
	 * Attention: Only removes from cache list!!
	 */
	public static void removelastfragmentsfromlist() {
		// Copies all but the last element into a new array and puts it back at the same index. For
		// example, [A, B, C] becomes [A, B]. An empty stack is left unchanged.
		BaseFragment[] currentselectedfragments = cachedFragments
				.get(fragmentIX);
		if (currentselectedfragments.length != 0) {
			BaseFragment[] newcurrentfragment = new BaseFragment[currentselectedfragments.length - 1];
			for (int i = 0; i < newcurrentfragment.length; i++) {
				newcurrentfragment[i] = currentselectedfragments[i];
			}
			cachedFragments.remove(fragmentIX);
			cachedFragments.add(fragmentIX, newcurrentfragment);
		}
	}

	/**
	 * Sets fragments to backstack.
	 * 
	 * Attention: Only gets, and sets from cache list!!
	 * 
	 * @param currentfragment
	 */
	public static void setcachedfragments(BaseFragment currentfragment) {
		// Pushes a fragment onto the active section's stack unless that same instance, compared by
		// reference, is already in it. For example, [Home] plus F gives [Home, F], while pushing
		// Home again returns an unchanged copy.
		boolean fragmentcontains = false;
		BaseFragment[] currentselectedfragments = cachedFragments
				.get(fragmentIX);
		int newfragmentarraysize = currentselectedfragments.length + 1;

		for (int j = 0; j < currentselectedfragments.length; j++) {
			if (currentselectedfragments[j] == currentfragment) {
				fragmentcontains = true;
				newfragmentarraysize = currentselectedfragments.length;
			}
		}
		BaseFragment[] newcurrentfragment = new BaseFragment[newfragmentarraysize];

		for (int i = 0; i < currentselectedfragments.length; i++) {
			newcurrentfragment[i] = currentselectedfragments[i];
		}
		if (!fragmentcontains) {
			newcurrentfragment[currentselectedfragments.length] = currentfragment;
		}
		cachedFragments.remove(fragmentIX);
		cachedFragments.add(fragmentIX, newcurrentfragment);
	}

	private void applicationdidenterbackground() {
		// Only a loss of window focus counts as going to the background. onWindowFocusChanged
		// keeps the flag true right after a back press, so that case is not recorded.
		if (!isWindowFocused) {
			isAppWentToBg = true;
			// Stored in whole seconds to match the comparison in checkforneedupdate.
			lastAppWentBackTimeStamp = (int) (System.currentTimeMillis() / 1000L);

			Log.e("lastAppWentBackTimeStamp", lastAppWentBackTimeStamp + "");

		}
	}

	private void applicationWillEnterForeground() {
		// Runs only after applicationdidenterbackground marked a background period, and clears
		// that mark first. With no connection a fetch is forced. With a connection the
		// elapsed-time check runs, but only if a timestamp was recorded.
		if (isAppWentToBg) {
			isAppWentToBg = false;
			if (!FenraVioManager.hasConnection()) {
				checkforneedupdate(true);
			} else {
				if (lastAppWentBackTimeStamp != 0) {
					checkforneedupdate(false);
				}
			}
		}
	}

	/**
	 * Shows a single-button information dialog with the given texts. Its OK button runs
	 * checkLanguageState, so on first run the language is applied only after the user confirms
	 * this notice.
	 */
	public void displaypushnotificationinfodialog(final Activity currentactivity,
			final FenraVioApplication fenraVioApplication,
			final Configuration conf, String descriptionStr, String okStr,
			String informationStr) {
		if (currentactivity != null && !currentactivity.isFinishing()) {
			final Dialog customdialog = new Dialog(currentactivity);
			customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customdialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			customdialog.setContentView(R.layout.custom_alert_window);
			customdialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			final Button dialogButtonOk = (Button) customdialog
					.findViewById(R.id.dialogButtonOk);
			dialogButtonOk.setText(okStr);
			dialogButtonOk.setTypeface(fenraVioApplication.getBoldTypeface());
			dialogButtonOk.setTextSize(18);
			dialogButtonOk.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = false;
					// Touch events are handled directly. ACTION_DOWN shades the button as pressed
					// feedback, and ACTION_UP dismisses the dialog and applies the language.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						dialogButtonOk.setBackgroundColor(0x00FFFFFF);
						customdialog.dismiss();
						checkLanguageState(conf, currentactivity);
						handled = true;
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dialogButtonOk.setBackgroundColor(0xffD9D9D9);
						handled = true;
					}

					return handled;
				}
			});
			final TextView titletextview = (TextView) customdialog
					.findViewById(R.id.titleTextView);
			titletextview.setText(informationStr);
			titletextview.setTypeface(fenraVioApplication
					.getRegularTypeface());
			titletextview.setTextSize(18);
			final TextView descriptionTextView = (TextView) customdialog
					.findViewById(R.id.descriptionTextView);
			// descriptionStr is shown as the body text, and informationStr is shown as
			// the heading.
			descriptionTextView.setText(descriptionStr);
			descriptionTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());
			descriptionTextView.setTextSize(18);
			Button dialogButtonCancel = (Button) customdialog
					.findViewById(R.id.dialogButtonCancel);
			// Only the OK button is used in this layout here.
			dialogButtonCancel.setVisibility(View.GONE);
			customdialog.show();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Set on every focus change, then overridden below so that focus lost right after a back
		// press still counts as focused.
		isWindowFocused = hasFocus;
		if (isBackPressed && !hasFocus) {
			isBackPressed = false;
			isWindowFocused = true;
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		Mint.startSession(this);
		// Runs before super.onStart so the background-time check happens as the activity becomes
		// visible again.
		applicationWillEnterForeground();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Crash-reporting data is flushed on each stop. The Curio session ends only when the
		// activity is actually finishing, not when it is merely hidden.
		super.onStop();
		Mint.closeSession(this);
		Mint.flush();
		applicationdidenterbackground();
		if (isFinishing()) {
			CurioClient.getInstance(this).endSession();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The menu key is consumed by returning true; other keys return the superclass result.
		return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(
				keyCode, event);
	}

	/**
	 * Called when a GetMainDataHttpTask completes, whatever its result. Only a fetch started by a
	 * language save leads to a restart, which rebuilds the screen in the new language. Other
	 * fetches change nothing here.
	 */
	@Override
	public void onTaskFinished(Task task, int taskResult) {
		if (settingsSaveButtonClicked) {

			// The activity finishes and starts a new instance of itself. onCreate then refills
			// cachedFragments and reloads menu titles from resources.
			finish();
			startActivity(new Intent(MainActivity_Tablet.this,
					MainActivity_Tablet.class));
			if (settingsdialog != null) {
				if (settingsdialog.isShowing()) {
					settingsdialog.dismiss();
					settingsdialog = null;
				}
			}
			settingsSaveButtonClicked = false;
		}

	}

	/**
	 * Shows the crash notice built from the same alert layout, keeping only the cancel button,
	 * relabelled OK. Releasing that button dismisses the notice and clears the stored crash flag,
	 * so the notice appears once per crash.
	 */
	private void displaycrashdialog() {
		if (this != null && !isFinishing()) {

			bugreportdialog = new Dialog(this);
			bugreportdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			bugreportdialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			bugreportdialog.setContentView(R.layout.custom_alert_window);
			bugreportdialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			final Button dialogButtonCancel = (Button) bugreportdialog
					.findViewById(R.id.dialogButtonCancel);
			dialogButtonCancel.setTypeface(fenraVioApplication
					.getBoldTypeface());
			dialogButtonCancel.setText(getResources().getString(
					R.string.ok));
			TextView titletextview = (TextView) bugreportdialog
					.findViewById(R.id.titleTextView);
			titletextview.setText(getResources().getString(
					R.string.information));

			TextView descriptiontextview = (TextView) bugreportdialog
					.findViewById(R.id.descriptionTextView);
			descriptiontextview.setText(getResources()
					.getString(R.string.crashtext));
			dialogButtonCancel.setVisibility(View.VISIBLE);
			dialogButtonCancel
					.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							boolean handled = false;
							if (event.getAction() == MotionEvent.ACTION_UP) {
								bugreportdialog.dismiss();
								setcrashstate(false);
								handled = true;
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								dialogButtonCancel.setBackgroundColor(0xffD9D9D9);
								handled = true;
							}
							return handled;
						}
					});
			Button dialogButtonOk = (Button) bugreportdialog
					.findViewById(R.id.dialogButtonOk);
			dialogButtonOk.setVisibility(View.GONE);
			bugreportdialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("----------------DDDDDDDD-----------  " + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
		// Screen bounds are remeasured first so that StackScrollView and the home banner use the
		// new dimensions.
		displayUtil.calculateScreenBounds(this);
		if (stackScrollView != null) {
			stackScrollView
					.onConfigurationChanged(newConfig);
		}
		HomeFragment_Tablet.loadhomepageBanner(this);

		// Locale data is reapplied, since a configuration change can reset the resource locale
		// chosen in checkLanguageState.
		FenraVioManager.setLocaleData(this);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewParent parent = (ViewParent) getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void dataSaverResponse(DataSaverResponse dataSaverResponse) {

	}

	@Override
	public void netSenderResponse(NetSenderResponse netSenderResponse) {

	}

	/**
	 * Simple class which extends {@link WebViewClient}; shows the given
	 * progress bar while a page is loading in the {@link WebView} and hides it
	 * when loading is finished.
	 * 
	 */
	public class AppWebViewClients extends WebViewClient {
		/**
		 * Spinner shown while a page loads. The constructor makes it visible at once, so each new
		 * client shows it again.
		 */
		private ProgressBar progressbar;

		public AppWebViewClients(ProgressBar progressbar) {
			this.progressbar = progressbar;
			this.progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressbar != null) {
				progressbar.setVisibility(View.GONE);
			}
			if (view != null) {
				// The cache is cleared after each load, so the contract page is fetched again the
				// next time it is opened.
				view.clearCache(true);
			}

		}

	}

	/**
	 * Menu adapter with groups only: child counts are zero, so rows never expand into items.
	 * Titles and icons come from two parallel lists indexed by group position.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private Activity context;
		private List<String> mainNavigationTitle;
		private List<Integer> mainNavigationImage;

		public ExpandableListAdapter(Activity context,
				List<String> mainNavigationTitle,
				List<Integer> mainNavigationImage) {
			this.context = context;
			this.mainNavigationTitle = mainNavigationTitle;
			this.mainNavigationImage = mainNavigationImage;

		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			// Keeps at most one group expanded by collapsing every other expanded group, then
			// marks the expanded one as selected.
			for (int i = 0; i < getGroupCount(); i++) {
				if (groupPosition != i)
					if (drawerMenuListView.isGroupExpanded(i)) {
						drawerMenuListView.collapseGroup(i);
					}
			}
			super.onGroupExpanded(groupPosition);
			selectedgroup = groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mainNavigationTitle.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mainNavigationTitle.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Gets the image resource of a group
		 * 
		 * @param groupPosition
		 *            position of the group
		 */

		public Integer getGroupImage(int groupPosition) {
			return mainNavigationImage.get(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String mainGroupName = (String) getGroup(groupPosition);
			Integer mainGroupImage = getGroupImage(groupPosition);
			// Reuses the recycled row view when given one and inflates a new row only when none is
			// passed in.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(
						R.layout.navigationbar_group_item, null);
			}

			RelativeLayout maingroupRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.maingroupRelativeLayout);
			TextView item = (TextView) convertView
					.findViewById(R.id.mainNavigationTitle);
			ImageView arrowImageView = (ImageView) convertView
					.findViewById(R.id.arrowImageView);
			TextView saveddocumentcountTextView = (TextView) convertView
					.findViewById(R.id.saveddocumentcountTextView);

			arrowImageView.setVisibility(View.GONE);

			if (turkcellIRprefs != null) {
				if (FenraVioManager.getofflinedocs(turkcellIRprefs) != null) {
					if (FenraVioManager.getofflinedocs(turkcellIRprefs)
							.size() == 0
							|| FenraVioManager.getofflinedocs(turkcellIRprefs)
									.size() >= 100) {
						saveddocumentcountTextView.setVisibility(View.GONE);
					} else {
						saveddocumentcountTextView
								.setText(""
										+ FenraVioManager
												.getofflinedocs(turkcellIRprefs)
												.size());
					}
				}
			}
			saveddocumentcountTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());
			item.setText(mainGroupName);
			item.setTypeface(fenraVioApplication.getRegularTypeface());
			if (selectedgroup == groupPosition) {
				item.setTextColor(Color.WHITE);

				maingroupRelativeLayout.setBackgroundColor(0xff3D3D3D);
			} else {
				item.setTextColor(0xff5E5E5E);
				maingroupRelativeLayout.setBackgroundColor(0xff272727);

			}
			// The count badge is hidden on every row here. Only the saved-documents check below
			// can show it again, so no other row displays it.
			saveddocumentcountTextView.setVisibility(View.GONE);

			ImageView groupImageView = (ImageView) convertView
					.findViewById(R.id.groupImageView);
			groupImageView.setBackgroundResource(mainGroupImage);

			// Rows are identified by their icon resource. The badge shows only when the
			// saved-document count is between 1 and 99; zero, 100 or more, or a missing preference
			// hide it.
			if (mainGroupImage
					.equals(R.drawable.phone_sidemenu_saved_documents)) {

				if (turkcellIRprefs != null) {

					if (FenraVioManager.getofflinedocs(turkcellIRprefs) != null) {
						if (FenraVioManager.getofflinedocs(turkcellIRprefs)
								.size() == 0
								|| FenraVioManager.getofflinedocs(
										turkcellIRprefs).size() >= 100) {
							saveddocumentcountTextView
									.setVisibility(View.GONE);
						} else {
							saveddocumentcountTextView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					saveddocumentcountTextView.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}
	}

	public StackScrollView getStackScrollView() {
		return stackScrollView;
	}

	public void setStackScrollView(StackScrollView stackScrollView) {
		this.stackScrollView = stackScrollView;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void lastBreath(Exception exception) {
		// Crash-reporting callback before the process dies: it stores the crash flag read in the
		// next onCreate and resets the library's crash counter.
		setcrashstate(true);
		Mint.clearTotalCrashesNum();
	}

	private void setcrashstate(boolean state) {
		SharedPreferences.Editor editor = turkcellIRprefs.edit();
		editor.putBoolean("crashed", state);
		// commit() writes synchronously, so the flag is stored before the crashing process ends.
		editor.commit();
	}

	/**
	 * Can be called from any thread: it posts to the UI thread of the current instance and redraws
	 * the menu, for example to update the saved-documents badge.
	 */
	public static void refreshlist() {
		getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (expListAdapter != null) {
					expListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Refetches main data without a loading indicator when forced, or when more than
	 * checkforUpdateSecond seconds have passed. For example, leaving at 1000 and returning at 1200
	 * gives 200 > 151, so a fetch starts; returning at 1100 gives 100, so nothing happens.
	 */
	private void checkforneedupdate(boolean isupdate) {
		int currentTimeStamp = (int) (System.currentTimeMillis() / 1000L);

		Log.e("currentTimeStamp", currentTimeStamp + "");
		Log.e("currentTimeStamp-lastAppWentBackTimeStamp",
				(currentTimeStamp - lastAppWentBackTimeStamp) + "");
		int differencetime = (currentTimeStamp - lastAppWentBackTimeStamp);
		if (differencetime > checkforUpdateSecond || isupdate) {
			Log.e("update", "start");
			getmainjsondata(this, false);
		}
	}

}
