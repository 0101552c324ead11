/*
 * Hosts the app's main screen: a header, a content panel that slides sideways, and a drawer whose
 * expandable menu chooses which fragment fills the content frame. onCreate fills cachedFragments
 * with one slot per menu destination, builds the drawer lists in the same order, and shows slot 0.
 * Each slot holds a small back stack that showFragment, setcachedfragments and the remove helpers
 * share through the static fragmentIX. A settings dialog picks the language, starts a data
 * download and, when onTaskFinished reports it, restarts the activity. onStart and onStop record
 * time spent in the background to decide when to refresh data, and a crash flag in shared
 * preferences shows a notice on the next launch.
 */
package com.fenravio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.splunk.mint.DataSaverResponse;
import com.splunk.mint.Mint;
import com.splunk.mint.MintCallback;
import com.splunk.mint.NetSenderResponse;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.CollapseAnimation;
import com.fenravio.core.ExpandAnimation;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioDownloader;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.tasks.GetMainDataHttpTask;
import com.fenravio.core.tasks.Task;
import com.fenravio.core.tasks.TaskObserver;
import com.fenravio.ui.phone.fragments.AnalystCoverageFragment;
import com.fenravio.ui.phone.fragments.AnnouncementsFragment;
import com.fenravio.ui.phone.fragments.AnnualReportsFragment;
import com.fenravio.ui.phone.fragments.BaseFragment;
import com.fenravio.ui.phone.fragments.BondInformationFragment;
import com.fenravio.ui.phone.fragments.ContactFragment;
import com.fenravio.ui.phone.fragments.CorporateGovermanceFragment;
import com.fenravio.ui.phone.fragments.FinancialCalendarFragment;
import com.fenravio.ui.phone.fragments.FinancialReportsFragment;
import com.fenravio.ui.phone.fragments.FinancialResultsFragment;
import com.fenravio.ui.phone.fragments.HomeFragment;
import com.fenravio.ui.phone.fragments.InteractiveAnnualReportsFragment;
import com.fenravio.ui.phone.fragments.ManagementTeamFragment;
import com.fenravio.ui.phone.fragments.MoreFragment;
import com.fenravio.ui.phone.fragments.OperationalDataFragment;
import com.fenravio.ui.phone.fragments.PresentationsFragment;
import com.fenravio.ui.phone.fragments.PressReleasesFragment;
import com.fenravio.ui.phone.fragments.SavedDocumentsFragment;
import com.fenravio.ui.phone.fragments.ShareInformationFragment;
import com.fenravio.ui.phone.fragments.ShareholderStructureFragment;
import com.fenravio.ui.phone.fragments.WebcastFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


public class MainActivity_Phone extends FragmentActivity implements TaskObserver, MintCallback {
			

	/**
	 * Drawer open state, flipped by openandclosenavigationmenu, closenavigationmenu and the
	 * settings icon. Both drawer click handlers do nothing while it is false, so a tap on the
	 * hidden menu cannot switch pages.
	 */
	public static boolean isExpandedData = false;
	public static ExpandableListView drawerMenuListView;
	public static ExpandableListAdapter expListAdapter;
	
	/**
	 * Seconds of background time after which returning refreshes data in checkforneedupdate. The
	 * test is strictly greater, so an absence of 151 seconds does not refresh and 152 seconds
	 * does.
	 */
	private int checkforUpdateSecond = 151;
	/**
	 * Drawer highlight state read by the adapter when it draws rows; -1 means nothing is
	 * highlighted. A tap on a group row resets selectedchildatgroup to -1, so only one child
	 * highlight can exist at a time.
	 */
	public static int selectedgroup = -1;
	public static int selectedchildatgroup = -1;
	/**
	 * groupList and groupImage are parallel lists, so the icon at index i belongs to the title at
	 * index i. submenuCollection maps each title to its child titles, and the list is empty for
	 * groups that open a page directly.
	 */
	private List<String> groupList;
	private List<String> childList;
	private List<Integer> groupImage;
	private Map<String, List<String>> submenuCollection;
	
	/**
	 * Static so that the static closenavigationmenu can move the panel for any caller. panelWidth
	 * is 81% of the screen width in pixels, truncated; for example 1080 * 0.81 = 874.8 gives 874.
	 */
	private static LinearLayout slidingPanel;
	private static int panelWidth;
	FrameLayout.LayoutParams slidingPanelParameters;
	public RelativeLayout menuPanel;
	FrameLayout.LayoutParams menuPanelParameters;
	
	private FrameLayout headerPanel;
	LinearLayout.LayoutParams headerPanelParameters;
	
	private TextView welcometoturkcellTextView;
	private TextView investorrelationsTextView;
	private static FenraVioApplication fenraVioApplication;
	private static SharedPreferences turkcellIRprefs;
	
	private DisplayMetrics metrics;
	private Thread thread;
	/**
	 * One slot per drawer destination, indexed by the number the click handlers compute. Each
	 * array acts as a back stack: the last element is on screen and the first is the slot's root.
	 * The helpers below replace a slot with a new array rather than changing the old array in
	 * place.
	 */
	public static List<BaseFragment[]> cachedFragments = new ArrayList<BaseFragment[]>();
	public static boolean isBackPressed = false;
	/**
	 * Index of the slot now shown. onCreate sets it to -1, so the first showFragment call can
	 * never match it and always commits a fragment.
	 */
	public static int fragmentIX;
	
	/**
	 * isAppWentToBg is set when onStop runs while the window has no focus, and onStart consumes
	 * it. isWindowFocused mirrors onWindowFocusChanged and is what applicationdidenterbackground
	 * tests.
	 */
	public static boolean isAppWentToBg = false;
	public static boolean isWindowFocused = false;

	public static boolean issettingsImageViewclicked = false;
	private ImageView menuViewButton;
	/**
	 * Points to the most recently created activity. It is passed as the observer of every main
	 * data download, so onTaskFinished runs on that activity.
	 */
	public static TaskObserver taskObserver;

	private Context context;

	private ImageView settingsImageView;

	/**
	 * Set by checkLanguageState just before the download it starts. onTaskFinished restarts the
	 * activity only while this is true, so downloads started by the background-refresh check
	 * restart nothing.
	 */
	private static boolean settingsSaveButtonClicked = false;
	private static Dialog settingsdialog;
	public Dialog bugreportdialog;
	public final String TAG = "FenraVio";
	private Object LOCK = new Object();
	/**
	 * Language tapped in the settings dialog, "en" or "tr". It stays null until the user taps one,
	 * and a null value makes checkLanguageState keep the current app locale.
	 */
	public  String selectedlanguage = null;
	private Resources resource = null;
	
	/**
	 * Built at class load and replaced in onCreate by the activity the system creates.
	 */
	private static MainActivity_Phone instance = new MainActivity_Phone();
	/**
	 * Seconds since the epoch when the app last went to the background, or 0 if it has not done so
	 * since onCreate. While it is 0 and a connection exists, applicationWillEnterForeground skips
	 * the elapsed-time check.
	 */
	private static int lastAppWentBackTimeStamp = 0;

	/**
	 * Returns the activity last created. Settings dialog state such as selectedlanguage is kept on
	 * it, so a new activity starts with none.
	 */
	public static MainActivity_Phone getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The crash-reporting session starts before super.onCreate, and this activity is
		// registered as its callback so that lastBreath can store the crash flag.
		Mint.initAndStartSession(this, FenraVioManager.MINT_API_KEY);
		Mint.setLogging(100);
        Mint.setMintCallback(this);
		super.onCreate(savedInstanceState);
		
		// Reset on every creation, so a restart after a language change does not count as a long
		// background stay.
		lastAppWentBackTimeStamp = 0;
		
		// Android requires requestWindowFeature to be called before setContentView, which is why
		// it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		taskObserver = this;
		setContentView(com.eightdigits.hello.R.layout.activity_main);
		resource = getResources();
		fenraVioApplication = (FenraVioApplication) getApplication();
		turkcellIRprefs = fenraVioApplication.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, Context.MODE_PRIVATE);
    	// True only if lastBreath stored a crash during an earlier run. It is read this early, but
    	// the notice is shown only after the display metrics are measured.
    	Boolean crashedstate = turkcellIRprefs.getBoolean("crashed", false);
    	
		FenraVioManager.setturkcellIRactivity(this);
		FenraVioManager.setturkcellIRapplication(fenraVioApplication);
		// From here on getInstance returns this activity rather than the instance built at class
		// load.
		instance = this;
		fragmentIX = -1;

        	//start curio event capture session
		CurioClient.getInstance(this).startSession();
			
		FenraVioDownloader.getInstance().setContext(getApplicationContext());
		FenraVioDownloader.getInstance().setFenraVioApplication(fenraVioApplication);
			
    	// The Turkish layout has no Webcast entry, so it has 20 slots instead of 21. Every entry
    	// after Operational Data sits one index lower than in the English layout. This order must
    	// match createGroupList and createCollection, because the drawer click handlers turn menu
    	// positions into these indices. The slots of an earlier activity go first.
    	cachedFragments.clear();
    	// getapplicationlocale chooses between the two tables here and in createCollection. Both
    	// calls must see the same value, or every index after Operational Data drifts by one.
    	if (FenraVioManager.getapplicationlocale(MainActivity_Phone.this).equals("tr")) {
	   		cachedFragments.add(0, new BaseFragment[] { new HomeFragment() });
	        cachedFragments.add(1, new BaseFragment[] { new ShareInformationFragment() });
	        // A group with children also takes a slot ahead of its children: 2, 9 and 12 here, 2,
	        // 10 and 13 in the English table. This is needed because onChildClick counts one slot
	        // for each earlier group and adds one for the group itself. For example, the first
	        // Turkish annual reports child is 0 + 9 + 1 = 10.
	        cachedFragments.add(2, new BaseFragment[] { new FinancialResultsFragment() });
	        cachedFragments.add(3, new BaseFragment[] { new FinancialReportsFragment() });
	        cachedFragments.add(4, new BaseFragment[] { new PressReleasesFragment() });
	        cachedFragments.add(5, new BaseFragment[] { new OperationalDataFragment() });
	        cachedFragments.add(6, new BaseFragment[] { new PresentationsFragment() });
	        cachedFragments.add(7, new BaseFragment[] { new AnnouncementsFragment() });
	        cachedFragments.add(8, new BaseFragment[] { new FinancialCalendarFragment() });
	        cachedFragments.add(9, new BaseFragment[] { new AnnualReportsFragment() });
	        cachedFragments.add(10, new BaseFragment[] { new AnnualReportsFragment() });
	        cachedFragments.add(11, new BaseFragment[] { new InteractiveAnnualReportsFragment() });
	        cachedFragments.add(12, new BaseFragment[] { new MoreFragment() });
	        cachedFragments.add(13, new BaseFragment[] { new AnalystCoverageFragment() });
	        cachedFragments.add(14, new BaseFragment[] { new BondInformationFragment() });
	        cachedFragments.add(15, new BaseFragment[] { new ShareholderStructureFragment() });
	        cachedFragments.add(16, new BaseFragment[] { new CorporateGovermanceFragment() });
	        cachedFragments.add(17, new BaseFragment[] { new ManagementTeamFragment() });
	        cachedFragments.add(18, new BaseFragment[] { new SavedDocumentsFragment() });
	        cachedFragments.add(19, new BaseFragment[] { new ContactFragment() });
    	}
    	else {
    		cachedFragments.add(0, new BaseFragment[] { new HomeFragment() });
	        cachedFragments.add(1, new BaseFragment[] { new ShareInformationFragment() });
	        cachedFragments.add(2, new BaseFragment[] { new FinancialResultsFragment() });
	        cachedFragments.add(3, new BaseFragment[] { new FinancialReportsFragment() });
	        cachedFragments.add(4, new BaseFragment[] { new PressReleasesFragment() });
	        cachedFragments.add(5, new BaseFragment[] { new OperationalDataFragment() });
	        cachedFragments.add(6, new BaseFragment[] { new WebcastFragment() });
	        cachedFragments.add(7, new BaseFragment[] { new PresentationsFragment() });
	        cachedFragments.add(8, new BaseFragment[] { new AnnouncementsFragment() });
	        cachedFragments.add(9, new BaseFragment[] { new FinancialCalendarFragment() });
	        cachedFragments.add(10, new BaseFragment[] { new AnnualReportsFragment() });
	        cachedFragments.add(11, new BaseFragment[] { new AnnualReportsFragment() });
	        cachedFragments.add(12, new BaseFragment[] { new InteractiveAnnualReportsFragment() });
	        cachedFragments.add(13, new BaseFragment[] { new MoreFragment() });
	        cachedFragments.add(14, new BaseFragment[] { new AnalystCoverageFragment() });
	        cachedFragments.add(15, new BaseFragment[] { new BondInformationFragment() });
	        cachedFragments.add(16, new BaseFragment[] { new ShareholderStructureFragment() });
	        cachedFragments.add(17, new BaseFragment[] { new CorporateGovermanceFragment() });
	        cachedFragments.add(18, new BaseFragment[] { new ManagementTeamFragment() });
	        cachedFragments.add(19, new BaseFragment[] { new SavedDocumentsFragment() });
	        cachedFragments.add(20, new BaseFragment[] { new ContactFragment() });
    	}

		metrics = new DisplayMetrics();
   		getWindowManager().getDefaultDisplay().getMetrics(metrics);
   		// Uses the width of the default display at creation time; the value is not recomputed when
   		// the activity is only rotated.
   		panelWidth = (int) (metrics.widthPixels * 0.81);
  		
   		// The crash notice is its own dialog, so it can appear before any of the panel views below
   		// are set up.
   		if(crashedstate){
    		displaycrashdialog();
    	}
    	
   		welcometoturkcellTextView = (TextView) findViewById(R.id.welcometoturkcellTextView);
		welcometoturkcellTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		investorrelationsTextView = (TextView) findViewById(R.id.investorrelationsTextView);
		investorrelationsTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		headerPanel = (FrameLayout) findViewById(R.id.headerRelativeLayout);
		// The header, the sliding panel and the menu get exact pixel widths from metrics. The
		// sliding panel therefore stays a full screen wide while it moves, and the menu matches
		// panelWidth.
		headerPanelParameters = (LinearLayout.LayoutParams) headerPanel.getLayoutParams();
		headerPanelParameters.width = metrics.widthPixels;
		headerPanel.setLayoutParams(headerPanelParameters);
		
   		menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);		
   		menuPanelParameters = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
   		menuPanelParameters.width = panelWidth;
   		menuPanel.setLayoutParams(menuPanelParameters);

   		slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);
		
		menuViewButton = (ImageView) findViewById(R.id.openDrawerImageView);
		final View parent = (View) menuViewButton.getParent();
		// Posted so the hit rect is read after layout. The delegate lets the drawer button receive
		// touches in a rectangle whose right and bottom edges are set to 200 pixels, a larger
		// target than the icon itself.
		parent.post(new Runnable() {
		    public void run() {
		        Rect hitRect = new Rect();
		        parent.getHitRect(hitRect);
		        hitRect.right = 200;
		        hitRect.bottom = 200;
		        parent.setTouchDelegate(new TouchDelegate(hitRect, menuViewButton));
		    }
		 });
		
		menuViewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 	
				openandclosenavigationmenu();
			}
		});
		
		// The group list must exist before createCollection, which iterates groupList and uses its
		// titles as map keys.
		createGroupList();
		createGroupImage();
		createCollection();
		
		drawerMenuListView = (ExpandableListView) findViewById(R.id.drawerMenuListView);
		expListAdapter = new ExpandableListAdapter(MainActivity_Phone.this, groupList, groupImage, submenuCollection);
		drawerMenuListView.setAdapter(expListAdapter);
		drawerMenuListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if(isExpandedData){
					selectedgroup = groupPosition;
					if(expListAdapter.getChildrenCount(selectedgroup) == 0){
						// For a group without children, the loop sums the children of every group
						// up to and including it (its own count is 0) and then adds the group
						// position. English example: announcements is group 3, and groups 0 to 3
						// have 0 + 0 + 5 + 0 children, so 3 + 5 = 8, the AnnouncementsFragment
						// slot. In Turkish the sum is 3 + 4 = 7.
						int selectedgroupIndex = 0;
						for(int i = selectedgroup; i >= 0; i--)
							selectedgroupIndex = selectedgroupIndex + expListAdapter.getChildrenCount(i);
						selectedgroupIndex = (selectedgroup+selectedgroupIndex);
						showFragment(selectedgroupIndex, false, true, false, true);
					}
					selectedchildatgroup = -1;
				}
				// Returning false lets the list view still expand or collapse the group in its
				// normal way.
				return false;
			}
		});
		
		drawerMenuListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if(isExpandedData){
					selectedgroup = groupPosition;
					selectedchildatgroup = childPosition;

					int selectedfragmentIndex = 0;
					int selectedgroupIndex = 0;
					
					// Each earlier group counts as one slot plus one per child. English example:
					// More is group 6, and its first child has position 0. Groups 0 to 5 add 1, 1,
					// 6, 1, 1 and 3, which is 13, so 0 + 13 + 1 = 14, the AnalystCoverageFragment
					// slot.
					for(int i = selectedgroup-1; i >= 0; i--){	
						if(expListAdapter.getChildrenCount(i) == 0){
							selectedgroupIndex++;
						}
						else{
							selectedgroupIndex = selectedgroupIndex + expListAdapter.getChildrenCount(i)+1;

						}
					}
					selectedfragmentIndex = (selectedchildatgroup+selectedgroupIndex+1);
					

					showFragment(selectedfragmentIndex, false, true, false, true);
					// Redraws the rows so the new child highlight appears and the old one is
					// cleared.
					expListAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		
		
		settingsImageView = (ImageView) findViewById(R.id.settingsImageView);
		settingsImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the drawer with the same animation as openandclosenavigationmenu.
				issettingsImageViewclicked = true;
				// issettingsImageViewclicked stays true until displaysettingsdialog runs and
				// resets it.
				isExpandedData = false;
 		    	  new CollapseAnimation(MainActivity_Phone.this, slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0, 
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			}
		});
		
		// Slot 0 is shown without animation and without toggling the drawer, and selectedgroup 0
		// highlights the first group row.
		showFragment(0, false, true, true, false);
		selectedgroup = 0;

    	// On a first run, with no language stored, the settings dialog opens at once. Its back key
    	// then leaves through SplashActivity instead of letting the user continue.
    	if (FenraVioManager.getlanguage(MainActivity_Phone.this) == null)
    		getInstance().displaysettingsdialog(this);
	}
	
	/**
	 * Compares now, in seconds, with the background timestamp. Example: backgrounded at 1000 and
	 * resumed at 1200 gives 200, which is over 151, so data is fetched without a loading
	 * indicator. Passing isupdate true fetches regardless of time.
	 */
	private void checkforneedupdate(boolean isupdate){
		int currentTimeStamp = (int) (System.currentTimeMillis()/1000);
 
		Log.e("currentTimeStamp", ""+currentTimeStamp);
		int differencetime = currentTimeStamp-lastAppWentBackTimeStamp;
		Log.e("currentTimeStamp-lastAppWentBackTimeStamp", ""+(currentTimeStamp-lastAppWentBackTimeStamp));
		
		if(differencetime > checkforUpdateSecond || isupdate){
			Log.e("update", "start");
			//check for update object
			getmainjsondata(MainActivity_Phone.this, false);
		}
	}

	
	/**
	 * Builds a full-screen dialog with two language buttons, a save button and a WebView showing a
	 * contract document. Initial highlighting and texts follow the device locale, not the stored
	 * language. Tapping a language only records selectedlanguage and swaps texts and the document;
	 * the language is stored only through the save handler.
	 */
	public void displaysettingsdialog(final Activity currentactivity) {
		if(currentactivity == null || currentactivity.isFinishing())
			return;
		issettingsImageViewclicked = false;
		// Kept in a static field so that checkLanguageState and onTaskFinished can dismiss it
		// later.
		settingsdialog = new Dialog(currentactivity, R.style.DialogSlideAnim);
		settingsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingsdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		settingsdialog.setContentView(R.layout.dialog_settings);
		settingsdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final Configuration conf = currentactivity.getResources().getConfiguration();
		final TextView saveTextView = (TextView) settingsdialog.findViewById(R.id.saveTextView);
		saveTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		saveTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored language yet, saving first shows an information dialog, and its
				// OK button continues into checkLanguageState.
				if (FenraVioManager.getlanguage(currentactivity) == null) {
					String pushNotificationInformation;
					String pushNotificationOk;
					String pushNotificationInfo;
					
					// The information text uses the tapped language, or the device locale when
					// nothing was tapped. Only "tr_TR" or "tr" count as Turkish; any other locale
					// gets English.
					if (selectedlanguage == null) {
						Locale currentlocale = currentactivity.getResources().getConfiguration().locale;
						if (!currentlocale.toString().equals("tr_TR") && !currentlocale.toString().equals("tr")) {
							pushNotificationInformation = currentactivity.getString(R.string.pushnotificationinformationEN);
							pushNotificationOk = currentactivity.getString(R.string.okEN);
							pushNotificationInfo = currentactivity.getString(R.string.informationEN);
						}
						else{
							pushNotificationInformation = currentactivity.getString(R.string.pushnotificationinformationTR);
							pushNotificationOk = currentactivity.getString(R.string.okTR);
							pushNotificationInfo = currentactivity.getString(R.string.informationTR);
						}
					}
					else if (selectedlanguage == "tr") {
						pushNotificationInformation = currentactivity.getString(R.string.pushnotificationinformationTR);
						pushNotificationOk = currentactivity.getString(R.string.okTR);
						pushNotificationInfo = currentactivity.getString(R.string.informationTR);
					}
					else {
						pushNotificationInformation = currentactivity.getString(R.string.pushnotificationinformationEN);
						pushNotificationOk = currentactivity.getString(R.string.okEN);
						pushNotificationInfo = currentactivity.getString(R.string.informationEN);
					}
					displaypushnotificationinfodialog(currentactivity, fenraVioApplication, conf, pushNotificationInformation, pushNotificationOk, pushNotificationInfo);
				}
				else {
					// When a language is already stored, saving applies the choice directly with
					// no information dialog.
					checkLanguageState(conf, currentactivity);
				}
			}
		});
		
		// The back-key handler is attached only on a first run; otherwise back closes the dialog
		// as usual.
		if (FenraVioManager.getlanguage(currentactivity) == null) {
			settingsdialog.setOnKeyListener(new Dialog.OnKeyListener() {
	
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						Intent intent = new Intent(currentactivity, SplashActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("EXIT", true);
						currentactivity.startActivity(intent);
						currentactivity.finish();
						return true;
					}
					else
						return false;
				}
			});
		}
		
		final TextView pleaseselectlanguageTextView = (TextView) settingsdialog.findViewById(R.id.pleaseselectlanguageTextView);
		final TextView termofserviceTextView = (TextView) settingsdialog.findViewById(R.id.termofserviceTextView);
		final TextView turkishTextView = (TextView) settingsdialog.findViewById(R.id.turkishTextView);
		final TextView englishTextView = (TextView) settingsdialog.findViewById(R.id.englishTextView);
		final TextView turkcellinvestorTextView = (TextView) settingsdialog.findViewById(R.id.turkcellinvestorTextView);

		// The same Turkish test as the save handler: only "tr_TR" or "tr" select the Turkish
		// texts.
		final Locale currentlocale = currentactivity.getResources().getConfiguration().locale;
		if (!currentlocale.toString().equals("tr_TR") && !currentlocale.toString().equals("tr")) {
			englishTextView.setBackgroundResource(R.drawable.roundedactiveedittext);
			englishTextView.setTextColor(Color.WHITE);
			turkishTextView.setBackgroundResource(R.drawable.roundedpassiveedittext);
			turkishTextView.setTextColor(Color.BLACK);
			pleaseselectlanguageTextView.setText(R.string.defaultpleaseselectlanguageEN);
			termofserviceTextView.setText(R.string.defaulttermofserviceEN);
			saveTextView.setText(R.string.defaultsaveEN);
			turkcellinvestorTextView.setText(R.string.defaultturkcellinvestorEN);

		} else {
			turkishTextView.setBackgroundResource(R.drawable.roundedactiveedittext);
			turkishTextView.setTextColor(Color.WHITE);
			englishTextView.setBackgroundResource(R.drawable.roundedpassiveedittext);
			englishTextView.setTextColor(Color.BLACK);
			pleaseselectlanguageTextView.setText(R.string.defaultpleaseselectlanguageTR);
			termofserviceTextView.setText(R.string.defaulttermofserviceTR);
			saveTextView.setText(R.string.defaultsaveTR);
			turkcellinvestorTextView.setText(R.string.defaultturkcellinvestorTR);
		}

		final WebView browser = (WebView) settingsdialog.findViewById(R.id.contentWebView);
		final ProgressBar settingsprogressBar = (ProgressBar) settingsdialog.findViewById(R.id.loadingspinnerProgressBar);
		
		englishTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		englishTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedlanguage = "en";
				englishTextView.setBackgroundResource(R.drawable.roundedactiveedittext);
				englishTextView.setTextColor(Color.WHITE);
				turkishTextView.setBackgroundResource(R.drawable.roundedpassiveedittext);
				turkishTextView.setTextColor(Color.BLACK);

				pleaseselectlanguageTextView.setText(R.string.defaultpleaseselectlanguageEN);
				termofserviceTextView.setText(R.string.defaulttermofserviceEN);
				saveTextView.setText(R.string.defaultsaveEN);
				turkcellinvestorTextView.setText(R.string.defaultturkcellinvestorEN);		
				
				// A new client is set for each tap because its constructor makes the spinner
				// visible again before the next document loads.
				browser.setWebViewClient(new AppWebViewClients(settingsprogressBar));
				browser.loadUrl(FenraVioManager.fenraVioContractEN);
			}
		});

		turkishTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		turkishTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedlanguage = "tr";
				turkishTextView.setBackgroundResource(R.drawable.roundedactiveedittext);
				turkishTextView.setTextColor(Color.WHITE);

				englishTextView.setBackgroundResource(R.drawable.roundedpassiveedittext);
				englishTextView.setTextColor(Color.BLACK);

				pleaseselectlanguageTextView.setText(R.string.defaultpleaseselectlanguageTR);
				termofserviceTextView.setText(R.string.defaulttermofserviceTR);
				saveTextView.setText(R.string.defaultsaveTR);
				turkcellinvestorTextView.setText(R.string.defaultturkcellinvestorTR);

				browser.setWebViewClient(new AppWebViewClients(settingsprogressBar));
				browser.loadUrl(FenraVioManager.fenraVioContractTR);
				
			}
		});
		
		
		pleaseselectlanguageTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		termofserviceTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		turkcellinvestorTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		browser.setWebViewClient(new AppWebViewClients(settingsprogressBar));
		// The document first loaded is the one FenraVioManager picks for the activity, which may
		// differ from the highlighted button.
		browser.loadUrl(FenraVioManager.getContractDocumentUrl(currentactivity));	
		
		settingsdialog.show();
	}
	
	/**
	 * Applies the settings choice. With no tap, it closes the dialog and stores the app locale,
	 * with no download or restart. With a tap and a connection, it changes the locale, stores it,
	 * and starts a download whose completion restarts the activity.
	 */
	protected void checkLanguageState(final Configuration conf, final Activity currentactivity) {
		if (selectedlanguage == null) {
			if (settingsdialog.isShowing()) {
				settingsdialog.dismiss();
	    	}
			settingsdialog = null;

			FenraVioManager.setlanguage(currentactivity, FenraVioManager.getapplicationlocale(currentactivity));
		}			
		else {
			// Without a connection, only a failure dialog is shown. Nothing is stored and the
			// settings dialog stays open, so saving can be tried again.
			if (!FenraVioManager.hasConnection()) {
				FenraVioManager.displaycustomdialog(currentactivity, fenraVioApplication, currentactivity.getString(R.string.synchronizationfailed));
			}
			else {
				// Updating the base context's configuration makes resources resolve in the new
				// language. The restart in onTaskFinished then rebuilds the menu and the fragment
				// tables with it.
				conf.locale = new Locale(selectedlanguage);
				currentactivity.getBaseContext().getResources().updateConfiguration(conf, currentactivity.getBaseContext().getResources().getDisplayMetrics());
				
				FenraVioManager.setlanguage(currentactivity, selectedlanguage);
				settingsSaveButtonClicked = true;
				getmainjsondata(currentactivity, true);				
			}
		}
	}
	
	/**
	 * Starts the main data download with taskObserver as observer, so completion reaches the
	 * latest activity's onTaskFinished. displayLoading is true only for the settings save.
	 */
	private boolean getmainjsondata(Activity currentactivity, boolean displayLoading) {
		GetMainDataHttpTask getmainjsondatahttptask = new GetMainDataHttpTask(currentactivity);
		getmainjsondatahttptask.setCurrentActivity(currentactivity);
		getmainjsondatahttptask.start(currentactivity, taskObserver, displayLoading, "", false);
		return false;
	}
	
	/**
	 * Shows the spinner while the contract page loads in the settings dialog and hides it when
	 * loading ends.
	 */
	public class AppWebViewClients extends WebViewClient {
		private ProgressBar progressbar;

		public AppWebViewClients(ProgressBar progressbar){
			this.progressbar = progressbar;
			this.progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL keeps link navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(progressbar != null){
				progressbar.setVisibility(View.GONE);
			}
			if(view != null){
				// clearCache(true) also removes cached files on disk, so the next load of a
				// contract page is fetched again.
				view.clearCache(true);
			}
		}
	}
	
	/**
	 * Shows the top fragment of the slot at fragmentIX. dontcheckcurrentfragment forces a switch
	 * even to the current slot, dontanimate skips the slide animations,
	 * disableopenandclosenavigation keeps the drawer as it is, and
	 * removeallpreviousfragmentfromcurrent trims the slot to its root first.
	 */
	private void showFragment(int fragmentIX, boolean dontcheckcurrentfragment, boolean dontanimate, boolean disableopenandclosenavigation, boolean removeallpreviousfragmentfromcurrent) {
		// Proceeds when forced, when the target differs from the current slot, or when the slot's
		// stack is not exactly one fragment deep. Otherwise, tapping the page already shown just
		// toggles the drawer.
		if ((dontcheckcurrentfragment || (MainActivity_Phone.fragmentIX != fragmentIX || cachedFragments == null || cachedFragments.get(fragmentIX).length != 1))) {
			MainActivity_Phone.fragmentIX = fragmentIX;

			if (removeallpreviousfragmentfromcurrent) {
				// The trim runs after fragmentIX is updated, so the slot being opened is cut back
				// to its root, not the one being left.
				removeallfragmentsfromcurrentlist();
			}
			
			BaseFragment baseFragment = getlastfragment(MainActivity_Phone.cachedFragments.get(fragmentIX));
			// An empty slot yields null, so fragmentIX changes but no transaction is committed and
			// the drawer is not toggled.
			if (baseFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (!dontanimate) {
					transaction.setCustomAnimations(R.anim.trans_right_in, R.anim.trans_right_out, R.anim.trans_left_in, R.anim.trans_left_out);
				}
				// The class name is used as the tag, so fragments of the same class in different
				// slots share a tag.
				transaction.replace(R.id.contentFrameLayout, baseFragment, baseFragment.getClass().getName());
				transaction.commit();
				if (!disableopenandclosenavigation)
					openandclosenavigationmenu();
			}
		}
		else {
			openandclosenavigationmenu();
		}
	}

	/**
	 * Top of a slot's stack, or null when the array is empty.
	 */
	private BaseFragment getlastfragment(BaseFragment[] relatedbaseFragments) {
		return relatedbaseFragments.length == 0 ? null : relatedbaseFragments[relatedbaseFragments.length - 1];
	}

	public void openandclosenavigationmenu() {
		// Refreshes the rows first so the highlights match the selection before the drawer moves.
		expListAdapter.notifyDataSetChanged();
		// Slot 1 holds ShareInformationFragment in both tables, so its static screenOrientation is
		// called on every toggle while that page is shown.
		if (fragmentIX == 1) {
			ShareInformationFragment.screenOrientation();	
		}
		if (isExpandedData == false) {
			isExpandedData = true;
	    	  // The expand call passes x values from 0 to 0.75 relative to the panel itself, and
	    	  // the collapse calls pass the reverse; y stays 0 in both.
	    	  new ExpandAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, 
	  				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
	    }
	    else{
	    	isExpandedData = false;
	    	  new CollapseAnimation(MainActivity_Phone.this, slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0, 
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		}
	}

	/**
	 * Closes the drawer only if it is open, so it can be called freely from any activity without
	 * toggling it open.
	 */
	public static void closenavigationmenu(Activity activity) {
		if (isExpandedData == true) {
			isExpandedData = false;	    	
			new CollapseAnimation(activity, slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0, 
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		}
	}
	
	
	/**
	 * These nine titles, in this order, define group positions 0 to 8. The click arithmetic and
	 * the slot tables in onCreate depend on this order.
	 */
	private void createGroupList() {
		groupList = new ArrayList<String>();
		groupList.add(getResources().getString(R.string.home));
		groupList.add(getResources().getString(R.string.shareinformation));
		groupList.add(getResources().getString(R.string.financialResults));
		groupList.add(getResources().getString(R.string.announcements));
		groupList.add(getResources().getString(R.string.financialCalendar));
		groupList.add(getResources().getString(R.string.annualreports));
		groupList.add(getResources().getString(R.string.more));
		groupList.add(getResources().getString(R.string.saveddocuments));
		groupList.add(getResources().getString(R.string.contact));

	}
	/**
	 * Must list one icon per title, in the same order as createGroupList. getGroupView also finds
	 * the saved-documents row by its icon.
	 */
	private void createGroupImage(){
	    
		groupImage = new ArrayList<Integer>();
		groupImage.add(R.drawable.phone_sidemenu_home);
		groupImage.add(R.drawable.phone_sidemenu_share_information);
		groupImage.add(R.drawable.phone_sidemenu_financial_reports);
		groupImage.add(R.drawable.phone_sidemenu_announcements);
		groupImage.add(R.drawable.phone_sidemenu_financial_calendar);
		groupImage.add(R.drawable.phone_sidemenu_annual_report);
		groupImage.add(R.drawable.phone_sidemenu_more);
		groupImage.add(R.drawable.phone_sidemenu_saved_documents);
		groupImage.add(R.drawable.phone_sidemenu_contact);

	}

	/**
	 * Gives submenus to groups 2, 5 and 6; every other group gets an empty child list. The Turkish
	 * variant drops Webcast, which keeps the child counts in step with the shorter slot table.
	 */
	private void createCollection() {
		String[] financialResultsSubMenus = null;
		if(FenraVioManager.getapplicationlocale(this).equals("tr")){
			String[] financialResultsSubMenuDatas = {getResources().getString(R.string.financialreports),
				getResources().getString(R.string.pressreleases),
				getResources().getString(R.string.operationaldata),
				getResources().getString(R.string.presentations)};
			financialResultsSubMenus = financialResultsSubMenuDatas;
		}
		else {
			String[] financialResultsSubMenuDatas = {getResources().getString(R.string.financialreports),
				getResources().getString(R.string.pressreleases),
				getResources().getString(R.string.operationaldata),
				getResources().getString(R.string.webcast),
				getResources().getString(R.string.presentations)};
			financialResultsSubMenus = financialResultsSubMenuDatas;
		}
		String[] annualReportsSubMenus = {getResources().getString(R.string.annualreports),
			getResources().getString(R.string.interactiveannualreports)};
		String[] moreSubMenus = {getResources().getString(R.string.analystcoverage),
				getResources().getString(R.string.bondinformation),
				getResources().getString(R.string.shareholderstructure),
				getResources().getString(R.string.corporategovermance),
				getResources().getString(R.string.managementteam)};


		submenuCollection = new LinkedHashMap<String, List<String>>();
		for (int i=0; i < groupList.size(); i++) {
			if ((i==2)) {
				loadChild(financialResultsSubMenus);
			}
			else if ((i==5)) {
				loadChild(annualReportsSubMenus);
			}
			else if ((i==6)) {
				loadChild(moreSubMenus);
			}		
			else {
				loadChild(null);
			}
			// loadChild has just replaced childList, so each title gets its own list. Titles are
			// map keys, so two groups with equal titles would share one entry.
			submenuCollection.put(groupList.get(i), childList);
		}
	}

	/**
	 * A null argument leaves an empty list, which gives getChildrenCount 0 for that group.
	 */
	private void loadChild(String[] subMenus) {
		childList = new ArrayList<String>();
		if(subMenus!=null){
			for (String submenu : subMenus) {
				childList.add(submenu);
			}
		}
	}

	/**
	 * Reads the lists passed to it directly, so counts and titles always come from what onCreate
	 * built.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Activity context;
		private Map<String, List<String>> submenuNavigationTitle;
		private List<String> mainNavigationTitle;
		private List<Integer> mainNavigationImage;

		public ExpandableListAdapter(Activity context, List<String> mainNavigationTitle, List<Integer> mainNavigationImage, Map<String, List<String>> submenuNavigationTitle) {
			this.context = context;
			this.submenuNavigationTitle = submenuNavigationTitle;
			this.mainNavigationTitle = mainNavigationTitle;
			this.mainNavigationImage = mainNavigationImage;
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Children are found through the group's title, so a group whose title is missing from
			// the map has no entry to read.
			return submenuNavigationTitle.get(mainNavigationTitle.get(groupPosition)).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			String submenu = (String) getChild(groupPosition, childPosition);
			LayoutInflater inflater = context.getLayoutInflater();

			// Rows are recycled, so both highlight branches below set the text colour and
			// background every time.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.navigationbar_child_item, null);
			}

			RelativeLayout parentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.parentRelativeLayout);

			TextView item = (TextView) convertView.findViewById(R.id.mainNavigationTitle);
			item.setText(submenu);
			item.setTypeface(fenraVioApplication.getRegularTypeface());

			// A child is highlighted only when both its position and its group match the stored
			// selection.
			if (selectedchildatgroup == childPosition && groupPosition == selectedgroup){
				item.setTextColor(Color.WHITE);
				parentRelativeLayout.setBackgroundColor(0xFFACACAC);
			}
			else {
				item.setTextColor(Color.BLACK);
				parentRelativeLayout.setBackgroundColor(0xFFE5E5E5);
			}
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The click handlers' index arithmetic calls this for every earlier group.
			return submenuNavigationTitle.get(mainNavigationTitle.get(groupPosition)).size();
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
		public void onGroupExpanded(int groupPosition) {
			// Collapses every other expanded group so only one submenu is open at a time, and
			// records the expanded group as selected.
			for (int i=0; i < getGroupCount(); i++) {
				if (groupPosition != i) {
					if (drawerMenuListView.isGroupExpanded(i)) {
						drawerMenuListView.collapseGroup(i);
					}
				}
			}
			super.onGroupExpanded(groupPosition);
			selectedgroup = groupPosition;
		}

		public Integer getGroupImage(int groupPosition) {
			return mainNavigationImage.get(groupPosition);
		}
		
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String mainGroupName = (String) getGroup(groupPosition);
			Integer mainGroupImage = getGroupImage(groupPosition);
			LayoutInflater inflater = null;

			if (convertView == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.navigationbar_group_item, null);
			}
			
			RelativeLayout maingroupRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.maingroupRelativeLayout);
			TextView item = (TextView) convertView.findViewById(R.id.mainNavigationTitle);
			final ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.arrowImageView);

			final TextView saveddocumentcountTextView =  (TextView) convertView.findViewById(R.id.saveddocumentcountTextView);
			// Sets the count text for any row when the saved list has 1 to 99 entries, and hides
			// the badge for 0 or 100 and over.
			if(turkcellIRprefs != null && FenraVioManager.getofflinedocs(turkcellIRprefs) != null) {
				if (FenraVioManager.getofflinedocs(turkcellIRprefs).size() == 0 || FenraVioManager.getofflinedocs(turkcellIRprefs).size() >= 100 )
					saveddocumentcountTextView.setVisibility(View.GONE);
				else
					saveddocumentcountTextView.setText("" + FenraVioManager.getofflinedocs(turkcellIRprefs).size());
			}
			saveddocumentcountTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			item.setText(mainGroupName);
			item.setTypeface(fenraVioApplication.getRegularTypeface());
			
			// A group without children is highlighted by selection; a group with children is
			// highlighted while expanded and shows an up or down arrow.
			if(getChildrenCount(groupPosition) == 0){
				arrowImageView.setVisibility(View.INVISIBLE);

				if (selectedgroup == groupPosition) {
					item.setTextColor(Color.WHITE);
					maingroupRelativeLayout.setBackgroundColor(0xFF3D3D3D);
				}
				else {
					item.setTextColor(0xFF5E5E5E);
					maingroupRelativeLayout.setBackgroundColor(0xFF272727);
				}
			}
			else{
				arrowImageView.setVisibility(View.VISIBLE);

				if(isExpanded){
					item.setTextColor(Color.WHITE);
					arrowImageView.setImageResource(R.drawable.phone_sidemenu_up_arrow);
					maingroupRelativeLayout.setBackgroundColor(0xFF3D3D3D);
				}
				else {
					item.setTextColor(0xFF5E5E5E);
					arrowImageView.setImageResource(R.drawable.phone_sidemenu_down_arrow);
					maingroupRelativeLayout.setBackgroundColor(0xFF272727);
				}
			}
			// Hidden again on every row, because recycled views may carry a shown badge; only the
			// saved-documents row below can make it visible.
			saveddocumentcountTextView.setVisibility(View.GONE);
			ImageView groupImageView = (ImageView) convertView.findViewById(R.id.groupImageView);
			groupImageView.setBackgroundResource(mainGroupImage);
			
			// The saved-documents row is recognised by its icon resource. Its badge shows only for
			// 1 to 99 saved documents.
			if (mainGroupImage.equals(R.drawable.phone_sidemenu_saved_documents)) {
				if(turkcellIRprefs != null) {
					if(FenraVioManager.getofflinedocs(turkcellIRprefs) != null) {
						if (FenraVioManager.getofflinedocs(turkcellIRprefs).size() == 0 || FenraVioManager.getofflinedocs(turkcellIRprefs).size() >= 100 )
							saveddocumentcountTextView.setVisibility(View.GONE);
						else
							saveddocumentcountTextView.setVisibility(View.VISIBLE);
					}				
				}
				else
					saveddocumentcountTextView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * The ids are positions, which stay stable because the lists are not changed after
		 * creation.
		 */
		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Pops the top of the current slot: [A, B, C] becomes [A, B]. An empty slot is left unchanged.
	 */
	public static void removelastfragmentsfromlist() {
		BaseFragment[] currentselectedfragments = MainActivity_Phone.cachedFragments.get(fragmentIX);
		
		if (currentselectedfragments.length != 0) {
			BaseFragment newcurrentfragment[] = new BaseFragment[currentselectedfragments.length - 1];
			for(int i = 0; i < newcurrentfragment.length; i++){
				newcurrentfragment[i] = currentselectedfragments[i];	
			}
			cachedFragments.remove(fragmentIX);
			cachedFragments.add(fragmentIX, newcurrentfragment);		
		}
	}
	
	/**
	 * Cuts the current slot back to its root: [A, B, C] becomes [A]. An empty slot is left
	 * unchanged.
	 */
	public static void removeallfragmentsfromcurrentlist() {
			BaseFragment[] currentselectedfragments = cachedFragments.get(fragmentIX);
			
			if (currentselectedfragments.length != 0) {
				BaseFragment newcurrentfragment[] = new BaseFragment[1];
				newcurrentfragment[0] = currentselectedfragments[0];
				cachedFragments.remove(fragmentIX);
				cachedFragments.add(fragmentIX, newcurrentfragment);
			}
	}
	
	/**
	 * Pushes a fragment onto the current slot unless that same instance is already there. [A] plus
	 * B gives [A, B], while [A, B] plus A gives a copy of [A, B].
	 */
	public static void setcachedfragments(BaseFragment currentfragment) {
			boolean fragmentcontains = false;
			BaseFragment[] currentselectedfragments = cachedFragments.get(fragmentIX);
			int newfragmentarraysize = currentselectedfragments.length + 1;
			
			for (int j = 0; j < currentselectedfragments.length; j++) {
				// Compares object identity, so a different instance of the same fragment class is
				// still pushed.
				if (currentselectedfragments[j] == currentfragment) {
					fragmentcontains = true;
					newfragmentarraysize = currentselectedfragments.length;
				}
			}
	
			BaseFragment newcurrentfragment[] = new BaseFragment[newfragmentarraysize];
			//first copy existed fragments
			for (int i = 0; i < currentselectedfragments.length; i++) {
				newcurrentfragment[i] = currentselectedfragments[i];
			}
			//add last add fragment
			if (!fragmentcontains) {
				newcurrentfragment[currentselectedfragments.length] = currentfragment;
			}
			cachedFragments.remove(fragmentIX);
			cachedFragments.add(fragmentIX, newcurrentfragment);	
	}
	
	/**
	 * When a back press was flagged, losing focus is treated as still focused, so
	 * applicationdidenterbackground does not count the stop as going to the background.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		isWindowFocused = hasFocus;
		if (isBackPressed && !hasFocus) {
			isBackPressed = false;
			isWindowFocused = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Runs on every onStart but acts only after a recorded background stay. Without a connection
	 * it calls the check with isupdate true; with a connection it checks the elapsed time only
	 * when a timestamp exists.
	 */
	private void applicationWillEnterForeground(){
		if(isAppWentToBg){
			isAppWentToBg = false;
			if(!FenraVioManager.hasConnection()){
				checkforneedupdate(true);
			}
			else if(lastAppWentBackTimeStamp != 0)
				checkforneedupdate(false);
		}
	}
	
	/**
	 * Records the background time only when the window has no focus, in seconds since the epoch.
	 */
	private void applicationdidenterbackground() {
		if (!isWindowFocused) {
			isAppWentToBg = true;
			lastAppWentBackTimeStamp = (int) (System.currentTimeMillis()/1000);

			Log.e("lastAppWentBackTimeStamp", ""+lastAppWentBackTimeStamp);
		}
	}
	
	/**
	 * Back first closes the share information overlay if it is showing. Otherwise it pops the
	 * current slot's stack, or at a root asks before exiting unless the exit button was already
	 * used.
	 */
	@Override
	public void onBackPressed() {

		if (!(this instanceof MainActivity_Phone)) {
			isBackPressed = true;
		}
		// Cleared on every back press, whether or not the overlay is shown.
		ShareInformationFragment.isSpinnerPopupDisplayed = false;
		if ((ShareInformationFragment.overlayinfoRelativeLayout != null && ShareInformationFragment.overlayinfoRelativeLayout.isShown())) {
			ShareInformationFragment.overlayinfoRelativeLayout.setVisibility(View.GONE);
		} else {
			if (MainActivity_Phone.cachedFragments.get(MainActivity_Phone.fragmentIX).length == 1) {
				if (FenraVioManager.exitbuttonclicked) {
					super.onBackPressed();
				} else {
					FenraVioManager.displaybeforeexitappdialog(this, fenraVioApplication);
				}
			} else {
				removelastfragmentsfromlist();
				// Forced, animated, and without toggling the drawer. The stack has just been
				// popped, so the fragment below is shown; an index of -1 falls back to slot 0.
				showFragment(MainActivity_Phone.fragmentIX == -1 ? 0 : MainActivity_Phone.fragmentIX, true, false, true, false);
			}
		}
	}
	
	@Override
	protected void onStart() {
		// The foreground check runs before super.onStart, after the crash-reporting session
		// restarts.
		Mint.startSession(this);
		applicationWillEnterForeground();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Mint.closeSession(this);
		Mint.flush();
		// The background timestamp is taken after the crash-reporting session is flushed, on every
		// stop.
		applicationdidenterbackground();
		
		// The Curio session ends only when the activity is finishing, not when it just goes to the
		// background.
		if (isFinishing())
		    CurioClient.getInstance(this).endSession();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    super.onKeyDown(keyCode,event);
	    // The menu key is consumed so it has no further effect.
	    if(keyCode == KeyEvent.KEYCODE_MENU){
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTaskFinished(Task task, int taskResult) {
		// Ignores the task and its result unless a settings save started the download.
		if (settingsSaveButtonClicked){
			// Finishes this activity and starts a fresh one, whose onCreate rebuilds the slot
			// tables and the menu under the new locale. The static dialog is dismissed here
			// because it belongs to the finished activity.
			finish();
			startActivity(new Intent(MainActivity_Phone.this, MainActivity_Phone.class));
			if (settingsdialog != null && settingsdialog.isShowing()) {
				settingsdialog.dismiss();
				settingsdialog = null;
			}
			
			settingsSaveButtonClicked = false;
		}
	}
	
	/**
	 * Shows the crash notice from onCreate with a single button; the OK button is hidden.
	 */
	private void displaycrashdialog(){
		if(this == null || isFinishing())
			return;
    	bugreportdialog = new Dialog(this);
    	bugreportdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	bugreportdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	bugreportdialog.setContentView(R.layout.custom_alert_window);
    	bugreportdialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	
    	final Button dialogButtonCancel = (Button) bugreportdialog.findViewById(R.id.dialogButtonCancel);
    	dialogButtonCancel.setTypeface(fenraVioApplication.getBoldTypeface());
    	dialogButtonCancel.setText(getResources().getString(R.string.ok));
    	
		final TextView titletextview = (TextView)  bugreportdialog.findViewById(R.id.titleTextView);
		titletextview.setText(getResources().getString(R.string.information));
		
		final TextView descriptiontextview = (TextView)  bugreportdialog.findViewById(R.id.descriptionTextView);
		descriptiontextview.setText(getResources().getString(R.string.crashtext));
		
    	dialogButtonCancel.setVisibility(View.VISIBLE);
		dialogButtonCancel.setOnTouchListener(new OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// The button turns grey on press. On release it dismisses the notice and clears
    			// the stored flag, so the notice appears once per crash.
    			if(event.getAction() == MotionEvent.ACTION_UP) {
    				bugreportdialog.dismiss();
    				setcrashstate(false);
    				return true;
    			} 
    			else if(event.getAction() == MotionEvent.ACTION_DOWN) {
    				dialogButtonCancel.setBackgroundColor(0xffd9d9d9);
    				return true;
    			}
    			return false;
    		}
    	});
		
    	final Button dialogButtonOk = (Button) bugreportdialog.findViewById(R.id.dialogButtonOk);
    	dialogButtonOk.setVisibility(View.GONE);
    	bugreportdialog.show();
    }
	
	
	/**
	 * Shows the first-run information text with one OK button. Pressing it dismisses the dialog
	 * and continues into checkLanguageState with the same configuration and activity.
	 */
	public void displaypushnotificationinfodialog(final Activity currentactivity, final FenraVioApplication fenraVioApplication,
			final Configuration conf, String descriptionStr, String okStr, String informationStr) {

		if(currentactivity == null || currentactivity.isFinishing())
			return;

		final Dialog customdialog = new Dialog(currentactivity);
		customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		customdialog.setContentView(R.layout.custom_alert_window);
		customdialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final Button dialogButtonOk = (Button) customdialog.findViewById(R.id.dialogButtonOk);
		dialogButtonOk.setText(okStr);
		dialogButtonOk.setTypeface(fenraVioApplication.getBoldTypeface());
		dialogButtonOk.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// The press colour is reset before the dialog closes and the language is
					// applied.
					dialogButtonOk.setBackgroundColor(0x00ffffff);
					customdialog.dismiss();
					checkLanguageState(conf, currentactivity);
					return true;
				} 

				else if(event.getAction() == MotionEvent.ACTION_DOWN) {
					dialogButtonOk.setBackgroundColor(0xffd9d9d9);
					return true;
				}

				return false;
			}
		});
	
		final TextView titletextview = (TextView) customdialog.findViewById(R.id.titleTextView);
		titletextview.setText(informationStr);
		titletextview.setTypeface(fenraVioApplication.getRegularTypeface());

		final TextView descriptionTextView = (TextView) customdialog.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(descriptionStr);
		descriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		final Button dialogButtonCancel = (Button) customdialog.findViewById(R.id.dialogButtonCancel);
		dialogButtonCancel.setVisibility(View.GONE);
		customdialog.show();
	}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}
	
	@Override
	public void lastBreath(Exception exception) {
        setcrashstate(true);
        Mint.clearTotalCrashesNum();
	}
	
	private void setcrashstate(boolean state){
			// commit writes synchronously, so the flag is on disk before this method returns.
			SharedPreferences.Editor editor = turkcellIRprefs.edit();
			editor.putBoolean("crashed", state);
			editor.commit();
	}
	
	@Override
	public void dataSaverResponse(DataSaverResponse dataSaverResponse) {
		
	}

	@Override
	public void netSenderResponse(NetSenderResponse netSenderResponse) {
		
	}
}
