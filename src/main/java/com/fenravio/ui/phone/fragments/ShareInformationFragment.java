/*
 * Shows share charts: a smoothed line chart for the company picked in one spinner, overlaid with
 * up to five comparison series switched on by coloured text toggles, above a volume bar chart,
 * with a floating box showing the values under the finger. Picking a period stores a period key in
 * FenraVioManager and starts GetChartDataHttpTask, whose onTaskFinished callback calls
 * repaintCharts; company changes and toggle taps call it too. repaintCharts rebuilds the series
 * lists and builds the bar chart before the line chart, because the bar chart refills
 * notHolidayIndexes, which the line chart, date labels and info box read. Orientation changes hide
 * or restore the surrounding controls.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.LockableScrollView;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioChartData;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.core.tasks.GetChartDataHttpTask;
import com.fenravio.core.tasks.Task;
import com.fenravio.core.tasks.TaskObserver;
import com.fenravio.ui.MainActivity_Phone;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Implements TaskObserver so that GetChartDataHttpTask reports its outcome back through
 * onTaskFinished.
 */
public class ShareInformationFragment extends BaseFragment implements TaskObserver
{

	private FrameLayout headerRelativeLayout;

	private RelativeLayout menuPanel;
	private FrameLayout headerFrameLayout;
	private LockableScrollView commonScrollView;
	private FrameLayout contentFrameLayout;
	
	private RelativeLayout mainRelativeLayout;

	private View rootView;
	/**
	 * Set by the company spinner's touch listener and cleared at the start of repaintCharts; being
	 * public and static, one value is shared by every instance.
	 */
	public static boolean isSpinnerPopupDisplayed = false;

	/**
	 * Static so that the static nested CustomArrayAdapter can read its typefaces; onCreateView
	 * assigns it before either adapter is built.
	 */
	private static FenraVioApplication fenraVioApplication;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	private FrameLayout mainFrameLayout;
	
	private TextView bist100TextView;
	private TextView vodafoneTextView;
	private TextView teliasoneraTextView;
	private TextView dowjonesTextView;
	private TextView turktelekomTextView;
	private TextView companyNameTextView;
	private TextView companyValueTextView;
	private TextView paperdateTextView;
	private TextView rotateTextView;
	
	private GraphicalView barChartView;
	private XYChart barchart;
	private XYMultipleSeriesDataset barChartDataset;
	private XYMultipleSeriesRenderer commonBarRenderer;
	private LinearLayout chartBarLayout;
	private LinearLayout chartLinearLayout;
	private ProgressBar chartProgressBar;
	private GraphicalView lineChartView;
	
	private LinearLayout slidingPanel;
	FrameLayout.LayoutParams slidingPanelParameters;
	/**
	 * Public static handle to the overlay that the fullscreen button reveals; each onCreateView
	 * replaces it with the newly inflated view.
	 */
	public static RelativeLayout overlayinfoRelativeLayout;
	
	private static Spinner companyspinner;
	private CustomArrayAdapter<CharSequence> companyAdapter;
	private static Spinner periodspinner;
	private CustomArrayAdapter<CharSequence> periodAdapter;
	
	/**
	 * Kept so that the static screenOrientation can reach the activity without a fragment
	 * instance.
	 */
	public static Activity currentactivity = null;
	
	private ImageView seperatelinetophorizontalImageView;
	private ImageView seperatelinebottomhorizontalImageView;
	
	private LinearLayout paperinfoLinearLayout;
	private LinearLayout paperinfotextboxLinearLayout;
	
	
	private TextView datamatrixinfoTextView;
	
	/**
	 * These are the offsets that setLineYLabels subtracts from the line chart's labels.
	 * indexDifference is assigned only in comparison mode when the minimum is negative, and
	 * otherwise keeps whatever value it last had.
	 */
	double priceDifference=0.0;
	double indexDifference=0.0;
	
	private LinearLayout spinnersLinearLayout;
	private LinearLayout bottomfirstrowLinearLayout;
	private LinearLayout bottomsecondrowLinearLayout;
	/**
	 * Short month names, chosen in onCreateView from the app locale and used for the annual
	 * period's x labels.
	 */
	String[] shortMonths;  
	/**
	 * Maps each plotted x position to its index in the full day lists. createBarGraphicalView
	 * rebuilds it, and the line chart, the date labels and the info box all read it.
	 */
	private Vector<Integer> notHolidayIndexes;

	/**
	 * Parallel lists that repaintCharts rebuilds. Entry 0 is the selected company's day list and
	 * later entries are the active comparison series; lineColors[i] colours lineCharts[i].
	 */
	private ArrayList <ArrayList<FenraVioChartData>> lineCharts;
	ArrayList<Integer> lineColors;
	ArrayList<PointStyle> lineStyles;
	
	
	/**
	 * onCreateView replaces this with 7sp converted to pixels.
	 */
	private float chartLabelTextSize =7;
	
	/**
	 * Set by the first landscape pass of checkScreenRotation; only onCreateView clears it again.
	 */
	private boolean islandscapeOriented=false;
	
	Button fullscreenButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentactivity = getActivity();
		super.onCreate(savedInstanceState);
	}
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {

    	// Reset here because checkScreenRotation never clears it, so a new view starts with the
    	// unswapped portrait sizing.
    	islandscapeOriented = false;
    	
    	fenraVioApplication = (FenraVioApplication)getActivity().getApplication();

        // Inflates through a clone of the inflater bound to the fragment's own theme, so the
        // layout resolves theme attributes from that theme instead of the activity's.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.shareinformationTheme);
        LayoutInflater localInflater = layoutInflater.cloneInContext(contextThemeWrapper);
		rootView = localInflater.inflate(R.layout.fragment_share_information, containerViewGroup, false);

		// These views belong to the activity layout, not this fragment. checkScreenRotation
		// null-checks menuPanel, headerRelativeLayout and slidingPanel before touching them.
		menuPanel = (RelativeLayout) getActivity().findViewById(R.id.menuPanel);
		headerRelativeLayout = (FrameLayout) getActivity().findViewById(R.id.headerRelativeLayout);
		contentFrameLayout = (FrameLayout) getActivity().findViewById(R.id.contentFrameLayout);
		mainRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.mainRelativeLayout);
		
		slidingPanel = (LinearLayout) getActivity().findViewById(R.id.slidingPanel);
		mainFrameLayout = (FrameLayout)getActivity().findViewById(R.id.mainFrameLayout);
		
		notHolidayIndexes = new Vector<Integer>();
		
		// Any locale string containing "tr" selects Turkish month names; every other locale gets
		// English ones.
		if(FenraVioManager.getapplicationlocale(getActivity()).contains("tr"))
		{
		    Locale trlocale = new Locale("tr", "TR");
		    DateFormatSymbols turksymbol = new DateFormatSymbols(trlocale);
		    shortMonths=turksymbol.getShortMonths();
		}
		else
		{
		    Locale enlocale = new Locale("en", "EN");
		    DateFormatSymbols enlanguagesymbol = new DateFormatSymbols(enlocale);
		    shortMonths=enlanguagesymbol.getShortMonths();
		}
		
		
		Resources r = getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();

		// Converts 7 scale-independent pixels to device pixels, so chart labels follow the user's
		// font scale; both chart renderers use this size.
		chartLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
		    7, metrics);
		
		headerFrameLayout = (FrameLayout) rootView.findViewById(R.id.headerFrameLayout);
		spinnersLinearLayout = (LinearLayout) rootView.findViewById(R.id.spinnersLinearLayout);
		bottomfirstrowLinearLayout= (LinearLayout) rootView.findViewById(R.id.bottomfirstrowLinearLayout);
		bottomsecondrowLinearLayout= (LinearLayout) rootView.findViewById(R.id.bottomsecondrowLinearLayout);
		
		commonScrollView = (LockableScrollView)rootView.findViewById(R.id.commonScrollView);
		
		
		rotateTextView= (TextView)rootView.findViewById(R.id.rotateTextView);
		rotateTextView.setTypeface(fenraVioApplication.getLightTypeface());
		
		overlayinfoRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.overlayinfoRelativeLayout);
		
		datamatrixinfoTextView = (TextView)rootView.findViewById(R.id.datamatrixinfoTextView);
		datamatrixinfoTextView.setTypeface(fenraVioApplication.getLightTypeface());
		
		
		chartProgressBar = (ProgressBar)rootView.findViewById(R.id.chartProgressBar);
		
		
		bist100TextView= (TextView)rootView.findViewById(R.id.bist100TextView);
		// Each toggle is registered with its base colour. checkIfOtherCompaniesActivated treats
		// any text colour other than that base as switched on, so the same colour must be used in
		// both places.
		setTextViewEvents(bist100TextView,Color.parseColor("#520000"));
		
		vodafoneTextView= (TextView)rootView.findViewById(R.id.vodafoneTextView);
		setTextViewEvents(vodafoneTextView,Color.parseColor("#FF0000"));
		
		
		teliasoneraTextView= (TextView)rootView.findViewById(R.id.teliasoneraTextView);
		setTextViewEvents(teliasoneraTextView,Color.parseColor("#6629CF"));
		
		
		dowjonesTextView= (TextView)rootView.findViewById(R.id.dowjonesTextView);
		setTextViewEvents(dowjonesTextView,Color.parseColor("#CCCCCC"));
		
		
		turktelekomTextView= (TextView)rootView.findViewById(R.id.turktelekomTextView);
		setTextViewEvents(turktelekomTextView,Color.parseColor("#0D45FF"));
		
		
		companyNameTextView= (TextView)rootView.findViewById(R.id.companyNameTextView);
		companyNameTextView.setTypeface(fenraVioApplication.getLightTypeface());
		
		companyValueTextView= (TextView)rootView.findViewById(R.id.companyValueTextView);
		companyValueTextView.setTypeface(fenraVioApplication.getLightTypeface());

		paperdateTextView= (TextView)rootView.findViewById(R.id.paperdateTextView);
		paperdateTextView.setTypeface(fenraVioApplication.getLightTypeface());

		paperinfoLinearLayout=(LinearLayout)rootView.findViewById(R.id.paperinfoLinearLayout);
		// Stays hidden until the first touch on a chart fills the box and shows it.
		paperinfoLinearLayout.setVisibility(View.INVISIBLE);

		seperatelinetophorizontalImageView = (ImageView) rootView.findViewById(R.id.seperatelinetophorizontalImageView);
		seperatelinebottomhorizontalImageView = (ImageView) rootView.findViewById(R.id.seperatelinebottomhorizontalImageView);
		paperinfotextboxLinearLayout= (LinearLayout) rootView.findViewById(R.id.paperinfotextboxLinearLayout);
		
		
		fullscreenButton  = (Button) rootView.findViewById(R.id.fullscreenButton);
		fullscreenButton.setTypeface(fenraVioApplication.getMediumTypeface());
		
		// The fullscreen button only reveals the overlay. A tap on the overlay, or any pass of
		// checkScreenRotation, hides it again.
		fullscreenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				overlayinfoRelativeLayout.setVisibility(View.VISIBLE);
			}
		});
		
		overlayinfoRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				overlayinfoRelativeLayout.setVisibility(View.GONE);
			}
		});
		
		companyspinner= (Spinner)rootView.findViewById(R.id.companySpinner);
		String[] companies = getResources().getStringArray(R.array.companies_array);
		// CustomArrayAdapter restyles both the closed spinner and its drop-down rows.
		companyAdapter= new CustomArrayAdapter<CharSequence>(getActivity(), companies);
		companyAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
		companyspinner.setAdapter(companyAdapter);

		companyspinner.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the spinner still handle the touch and open its popup.
				isSpinnerPopupDisplayed = true;
				return false;
			}
		});

		companyspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Repaints only once the main chart list has been loaded; before the first
				// download finishes, a company change does nothing.
				if(FenraVioManager.tcellChartData!=null)
					repaintCharts();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {
			}
		});

		
		periodspinner= (Spinner)rootView.findViewById(R.id.periodSpinner);
		String[] periods = getResources().getStringArray(R.array.periods_array);
		periodAdapter= new CustomArrayAdapter<CharSequence>(getActivity(), periods);
		periodAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
		periodspinner.setAdapter(periodAdapter);
		
		periodspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// Turns the spinner position into the period key stored in
				// FenraVioManager.fenraVioChartDate, then getchartjsondata starts a new download.
				// Positions outside 0 to 3 fall back to the first key. Android also reports the
				// initial selection to this listener, which starts the first download.
				switch(pos)
				{
					case 0:
						FenraVioManager.fenraVioChartDate="oneMonth";
						break;
					case 1:
						FenraVioManager.fenraVioChartDate="threeMonths";
						break;
					case 2:
						FenraVioManager.fenraVioChartDate="sixMonths";
						break;
					case 3:
						FenraVioManager.fenraVioChartDate="annual";
						break;
					default:
						FenraVioManager.fenraVioChartDate="oneMonth";
						break;
				}
				
				getchartjsondata();
			}

			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {
			}
		});  
		
		
		// FenraVioGestureDetector interprets the raw touches, and the listener passes on its
		// result; the listener is attached to rootView near the end of onCreateView.
		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
		gestureListener = new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		// Set header page data
		FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("shareInformation");

		// Set header title textview data
		TextView headertitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);
		// A missing header page leaves the layout's default title, description and image, and only
		// the typefaces are applied.
		if(turkcellirpageheader!=null){
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		// Set header description textview data
		TextView headerdescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if(turkcellirpageheader!=null){
		headerdescriptionTextView.setText(turkcellirpageheader
				.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		// Set header image view data
		final ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);
		if(turkcellirpageheader!=null){
			Picasso.with(getActivity())
			.load(turkcellirpageheader.getImagePath()).into(headerImageView);
		}
		
		// set gesture detector
		rootView.setOnTouchListener(gestureListener);
		
		// Applies the current orientation right away, so a view created in landscape starts with
		// the controls hidden.
		checkScreenRotation(getResources().getConfiguration());
		return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    	
    	// While MainActivity_Phone.isExpandedData is set, the activity is forced to portrait and
    	// the new configuration reaches neither super nor checkScreenRotation. Otherwise sensor
    	// rotation is allowed and the layout is adjusted.
    	if(!MainActivity_Phone.isExpandedData)
		{
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			super.onConfigurationChanged(newConfig);
			checkScreenRotation(newConfig);
		}
    	else
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }



	public void checkScreenRotation(Configuration newConfig) {
		
		// Each pass closes the navigation menu and hides the fullscreen overlay before it changes
		// the layout.
		MainActivity_Phone.closenavigationmenu(getActivity());
		overlayinfoRelativeLayout.setVisibility(View.GONE);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (menuPanel != null) {
				menuPanel.setVisibility(View.GONE);
			}

			if (headerRelativeLayout != null) {
				headerRelativeLayout.setVisibility(View.GONE);
			}
			
			if (slidingPanel != null) {
				
				// In landscape the sliding panel takes the main frame's current height plus 40 as
				// its width and the frame's width as its height. islandscapeOriented is set only
				// when slidingPanel exists.
				slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
				slidingPanelParameters.width = mainFrameLayout.getHeight() + 40;
				slidingPanelParameters.height = mainFrameLayout.getWidth();
				slidingPanel.setLayoutParams(slidingPanelParameters);
				
				islandscapeOriented=true;
			}
			 
			headerFrameLayout.setVisibility(View.GONE);
			spinnersLinearLayout.setVisibility(View.GONE);
			bottomfirstrowLinearLayout.setVisibility(View.GONE);
			bottomsecondrowLinearLayout.setVisibility(View.GONE);
			
			datamatrixinfoTextView.setVisibility(View.GONE);
			commonScrollView.setScrollingEnabled(false);
		}

		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)

		{
			if (menuPanel != null) {
				menuPanel.setVisibility(View.VISIBLE);
			}

			if (headerRelativeLayout != null) {
				headerRelativeLayout.setVisibility(View.VISIBLE);
			}	
			
			if (slidingPanel != null) {
				slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
				// After any landscape pass, the portrait branch keeps the swapped sizing (height
				// plus 40 as width, width minus 40 as height). The frame's plain width and height
				// are used only if no landscape pass has happened since the view was created.
				if(islandscapeOriented)
				{
					slidingPanelParameters.width = mainFrameLayout.getHeight() + 40;
					slidingPanelParameters.height = mainFrameLayout.getWidth()-40;
				}
				else
				{
					slidingPanelParameters.height = mainFrameLayout.getHeight();
					slidingPanelParameters.width = mainFrameLayout.getWidth();
				}
				slidingPanel.setLayoutParams(slidingPanelParameters);
				
			}
			
			headerFrameLayout.setVisibility(View.VISIBLE);
			spinnersLinearLayout.setVisibility(View.VISIBLE);
			bottomfirstrowLinearLayout.setVisibility(View.VISIBLE);
			bottomsecondrowLinearLayout.setVisibility(View.VISIBLE);
			datamatrixinfoTextView.setVisibility(View.VISIBLE);
			commonScrollView.setScrollingEnabled(true);
		}

	}

	/**
	 * Shows the progress bar, which stays up until repaintCharts hides it; while it is shown, the
	 * chart touch handlers ignore presses and moves. The download reports back to onTaskFinished.
	 * The return value is always false.
	 */
	private boolean getchartjsondata()
	{
		
		chartProgressBar.setVisibility(View.VISIBLE);
		GetChartDataHttpTask getchartjsondatahttptask = new GetChartDataHttpTask(getActivity());
		getchartjsondatahttptask.setCurrentActivity(getActivity());
		getchartjsondatahttptask.start(getActivity(), this, false,"", false);
		return false;
	}
	
	/**
	 * Makes a text view a two-state toggle. When its text colour equals textviewColor it is off; a
	 * tap turns it on (white text on a textviewColor background) or back off (textviewColor text
	 * on the bordered background). Every tap then redraws the charts so that
	 * checkIfOtherCompaniesActivated sees the new state.
	 */
	private void setTextViewEvents(final TextView currentTextView, final int textviewColor)
	{
		currentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		currentTextView.setOnClickListener(new View.OnClickListener() 
		{  
			@Override
			public void onClick(View v) 
			{
				if(currentTextView.getCurrentTextColor()==textviewColor)
				{
					currentTextView.setTextColor(Color.WHITE);
					currentTextView.setBackgroundColor(textviewColor);
				}
				else
				{
					currentTextView.setTextColor(textviewColor);
					currentTextView.setBackgroundResource(R.drawable.borderedbuttonwithoutradius);
				}
				
				repaintCharts();
			}
		}); 
		
	}

	/**
	 *  Line chart. It is cubic chart to show Index
	 */
	public GraphicalView createLineGraphicalView()
	{
		
		// lineCharts[0] is the selected company's list, taken straight from FenraVioManager, so it
		// is null until that list is loaded. repaintCharts adds the view only when it is not null.
		if(lineCharts.get(0)==null)
			return null;
		
		// keptDayCount comes from the bar chart built just before, so both charts have the same x
		// positions with holidays left out.
		int keptDayCount=notHolidayIndexes.size();

		List<double[]> lineX = new ArrayList<double[]>();
		
		// Every series gets x values 0 to keptDayCount-1: these are compacted positions, not
		// indexes into the day lists.
		for (int i = 0; i < lineCharts.size(); i++) 
		{
			// Adding X values
			double[] perline = new double[keptDayCount];
			for (int k = 0; k < perline.length; k++)
			{
				perline[k] = k;
			}
			lineX.add(perline);
		}
		
		
		List<double[]> datavalues = new ArrayList<double[]>();
		
		// allvalues collects every plotted y value, rounded to two decimals, only to find the axis
		// range; perlineValues keeps the unrounded values that are drawn.
		double[] allvalues = new double[lineCharts.size() * keptDayCount];
		int count = 0;
		
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
		DecimalFormat formatter  = (DecimalFormat)nf;
		formatter.applyPattern("#0.00");
		
		
		for (int i = 0; i < lineCharts.size(); i++) 
		{
			// Adding Y values
			double[] perlineValues = new double[keptDayCount];
			for (int k = 0; k < perlineValues.length; k++)
			{
				// With comparison series, every line, the selected one included, plots its index
				// value so that all series share one scale; a lone series plots its price.
				// notHolidayIndexes.get(k) turns position k back into a day index.
				if(lineCharts.size()>1)
					perlineValues[k] = lineCharts.get(i).get(notHolidayIndexes.get(k)).getIndex();
				else
					perlineValues[k] = lineCharts.get(i).get(notHolidayIndexes.get(k)).getPrice();
				
				// Rounds through the English-locale "#0.00" pattern; for example, 12.3456 becomes
				// 12.35 before it enters allvalues.
				String perlinevalues= perlineValues[k]+"";
				double data= Double.parseDouble(perlinevalues.replace(',', '.'));
				perlinevalues=formatter.format(data);
				
				allvalues[count++] = Double.parseDouble(perlinevalues.replace(',', '.'));
			}
			datavalues.add(perlineValues);

		}
		
		
		XYMultipleSeriesDataset lineChartDataset = buildLineChartDataset(lineCharts, lineX, datavalues);
		
		XYMultipleSeriesRenderer common = buildLineChartRenderer(lineColors,lineStyles);
		// Turns off the automatic x labels, so only the custom labels added below appear.
		common.setXLabels(0);
		
		
		// Both branches add an empty label every getdisplaydateperiod() points. With custom text
		// grid lines on, these draw vertical lines at the same positions as the bar chart's date
		// labels, while the dates themselves appear only under the bars. For period position 1
		// (every 8) and 60 kept days, lines fall at 0, 8, …, 56.
		if(companyspinner.getSelectedItem().toString().equals("TCELL"))
		{
			for (int i=0; i<notHolidayIndexes.size(); i++)
			{
					if ( (i%getdisplaydateperiod()==0))
					{
							common.addXTextLabel(i, "");
					}
					
				}
		}
		else
		{
			for (int i=0; i<notHolidayIndexes.size(); i++)
			{
					if (i%getdisplaydateperiod()==0)
					{
						common.addXTextLabel(i, "");
					}
				}
		}
		
		
		// getMaximumValue and getMinimumValue each sort allvalues in place, so afterwards the
		// array is in ascending order.
		double maximumLineValue =	getMaximumValue(allvalues);
		double minimumLineValue = getMinimumValue(allvalues);
		
		setLineYLabels(maximumLineValue,minimumLineValue,allvalues, common);
		
		common.setLabelsTextSize(chartLabelTextSize);
		// Automatic y labels are off; setLineYLabels supplies the labels instead.
		common.setYLabels(0);

		common.setPointSize(5);
		common.setZoomButtonsVisible(false);
		
		common.setApplyBackgroundColor(true);
		common.setBackgroundColor(Color.WHITE);
		common.setMarginsColor(Color.WHITE);
		
		// Margins are given as top, left, bottom, right. The 40-pixel sides equal the bar chart's,
		// so the two plot areas line up horizontally.
		common.setMargins(new int[]{0, 40, -30, 40 });
		
		common.setShowGrid(true);
		common.setPanEnabled(false, false);
		common.setZoomEnabled(false, false);
		common.setShowLegend(false);
		
		common.setTextTypeface(fenraVioApplication.getLightTypeface());
		
		common.setLabelsColor(Color.parseColor("#a9a9a9"));
			
		common.setYLabelsAlign(Paint.Align.RIGHT);
		common.setYLabelsPadding(5);
			
		common.setShowCustomTextGrid(true);
			
		common.setAxesColor(0xffe6e6e6);				//set X and Y axes color
		common.setGridColor(0xffe6e6e6);
		
		common.setClickEnabled(true);
		common.setSelectableBuffer(10);
		
		// Draws each series as a cubic curve with smoothness 0.2.
		return ChartFactory.getCubeLineChartView(getActivity(), lineChartDataset, common, 0.2f);
		
}
 
	
	/**
	 * Returns 0.0 for an empty array, which happens when no day was kept; otherwise it sorts the
	 * caller's array and reads the first element.
	 */
	private double getMinimumValue(double[] allvalues) 		//retreives minimum value
	{
		
		double minimumLineValue=0.0;
		if(allvalues.length > 0) 
		{
			Arrays.sort(allvalues); 					// sort from least to greatest order
			minimumLineValue = allvalues[0];   			// get the minimum value
		}
		
		return minimumLineValue;
	}
	
	
	
	/**
	 * Works like getMinimumValue but reads the last element after the in-place sort; returns 0.0
	 * when the array is empty.
	 */
	private double getMaximumValue(double[] allvalues) 		//retreives maximum value
	{
		
		double maximumLineValue=0.0;
		if(allvalues.length > 0) 
		{
			Arrays.sort(allvalues); 					// sort from least to greatest order
			maximumLineValue = allvalues[allvalues.length - 1];    // get the largest value
		}
		
		return maximumLineValue;
	}
	
	
	
   /**
    * The per-series renderers follow the order of colors, so the i-th dataset series is drawn in
    * colors[i].
    */
   protected static XYMultipleSeriesRenderer buildLineChartRenderer(ArrayList <Integer> colors, ArrayList <PointStyle> styles) 
    {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        setLineChartRenderer(renderer,colors,styles);
        return renderer;
    }

    /**
     * Adds one 2-pixel series renderer per colour, in order. repaintCharts fills lineColors and
     * lineCharts together, so the renderer count matches the series count.
     */
    protected static void setLineChartRenderer(XYMultipleSeriesRenderer renderer, ArrayList <Integer> colors, ArrayList <PointStyle> styles)
    {
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        int length = colors.size();
        for (int i = 0; i < length; i++) 
        {
        	XYSeriesRenderer r = new XYSeriesRenderer();
        	
            r.setColor(colors.get(i));
            r.setLineWidth(2);
            renderer.addSeriesRenderer(r);
        }
    }
	
    /**
     * Every series is added on scale 0, so all lines share one y axis. xValues and yValues need
     * one array per list in lineCharts.
     */
    protected static XYMultipleSeriesDataset buildLineChartDataset(ArrayList <ArrayList<FenraVioChartData>> lineCharts,
    		List<double[]> xValues, List<double[]> yValues)
    {
    	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        addLineChartXYSeries(dataset,lineCharts, xValues, yValues, 0);
        return dataset;
    }

    public static void addLineChartXYSeries(XYMultipleSeriesDataset dataset,ArrayList <ArrayList<FenraVioChartData>> lineCharts ,
    		List<double[]> xValues, List<double[]> yValues, int scale) 
    {
        int length = lineCharts.size();
        for (int i = 0; i < length; i++) 
        {
            // Each series is named after its list's class, so the names are not distinct; the line
            // chart hides its legend.
            XYSeries series = new XYSeries(lineCharts.get(i).getClass().getName(), scale);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
    }
	
	/**
	 *  Bar chart. It is Bar Plot chart to show Volume
	 */
	public GraphicalView createBarGraphicalView() 
	{
		

		
		// Returns null until the main chart list is loaded; in that case notHolidayIndexes keeps
		// its previous content.
		if(FenraVioManager.tcellChartData==null){
			
			return null;
		}
		
		// The day count always comes from tcellChartData, and every list below is read at the same
		// index i, so each must hold at least dayCount entries.
		int dayCount= FenraVioManager.tcellChartData.size();
		int barCount=0;
		
		// Rebuilt on every call; its final size is the number of bars and of line points.
		notHolidayIndexes = new Vector<Integer>();
		
		XYSeries barChartSeries = new XYSeries("BarChart");
		
		double maximumBarValue=0.0;
		for(int i=0; i< dayCount; i++)
		{
			// A day is kept when the selected company trades (a single series) or when any plotted
			// series trades (comparison mode). Kept days get consecutive x positions: for holiday
			// flags 0, 0, 1, 0, the bars sit at 0, 1 and 2, and notHolidayIndexes is [0, 1, 3].
			if(companyspinner.getSelectedItem().toString().equals("TCELL"))
			{
				if(lineCharts.size()==1)
				{
					if(FenraVioManager.tcellChartData.get(i).getIsHoliday()==0)
					{
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount,FenraVioManager.tcellChartData.get(i).getVolume());
						
						if(FenraVioManager.tcellChartData.get(i).getVolume()>maximumBarValue)
							maximumBarValue=FenraVioManager.tcellChartData.get(i).getVolume();
						
						barCount++;
					}
				}
				else
				{
					boolean anyLineTrades=false;
					for(int k=0; k< lineCharts.size(); k++)
					{
						if(lineCharts.get(k).get(i).getIsHoliday()==0)
						{
							anyLineTrades=true;
						}
					}
					
					if(anyLineTrades)
					{
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount,FenraVioManager.tcellChartData.get(i).getVolume());
						
						if(FenraVioManager.tcellChartData.get(i).getVolume()>maximumBarValue)
							maximumBarValue=FenraVioManager.tcellChartData.get(i).getVolume();
						
						barCount++;
					}
				}
				
				
			}
			else 
			{
				if(lineCharts.size()==1)
				{
					if(FenraVioManager.tkcChartData.get(i).getIsHoliday()==0)
					{
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount,FenraVioManager.tkcChartData.get(i).getVolume());
						
						if(FenraVioManager.tkcChartData.get(i).getVolume()>maximumBarValue)
							maximumBarValue=FenraVioManager.tkcChartData.get(i).getVolume();
						
						barCount++;
					}
				}
				else
				{
					boolean anyLineTrades=false;
					for(int k=0; k< lineCharts.size(); k++)
					{
						if(lineCharts.get(k).get(i).getIsHoliday()==0)
						{
							anyLineTrades=true;
						}
					}
					
					if(anyLineTrades)
					{
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount,FenraVioManager.tkcChartData.get(i).getVolume());
						
						if(FenraVioManager.tkcChartData.get(i).getVolume()>maximumBarValue)
							maximumBarValue=FenraVioManager.tkcChartData.get(i).getVolume();
						
						barCount++;
					}
				}
			}
			
			
		}
		
		// All-zero volumes fall back to one million so that setBarYLabels gets a usable scale.
		// That value lies in the 750,000 to 1,500,000 band, which gives a step of 500,000.
		if(maximumBarValue==0.0)
			maximumBarValue=1000000;
	

		// Renderers of Bar chart
		barChartDataset = new XYMultipleSeriesDataset();
		barChartDataset.addSeries( barChartSeries );
		
		
		// Create a plot color
        XYSeriesRenderer barRenderer =new XYSeriesRenderer();
        barRenderer.setColor(Color.argb(250,0, 210, 250));
        barRenderer.setFillPoints(true);
        barRenderer.setLineWidth(2);
        barRenderer.setDisplayChartValues(false);
		
        
		commonBarRenderer = new XYMultipleSeriesRenderer(); 
		
		commonBarRenderer.setLabelsTextSize(chartLabelTextSize);
		
		commonBarRenderer.setXLabels(0);
		
		commonBarRenderer.setZoomButtonsVisible(false);
		
		// Labels are keyed by bar position i but show the date of day index
		// notHolidayIndexes.get(i), spaced every getdisplaydateperiod() bars.
		if(companyspinner.getSelectedItem().toString().equals("TCELL"))
		{
			for (int i=0; i<notHolidayIndexes.size(); i++)
			{
					if (i%getdisplaydateperiod()==0)
	
					{
						commonBarRenderer.addXTextLabel(i, getFormattedDateValues(FenraVioManager.tcellChartData.get(notHolidayIndexes.get(i)).getDate()));
					}
					
				}
		}
		else
		{
			for (int i=0; i<notHolidayIndexes.size(); i++)
			{
					if (i%getdisplaydateperiod()==0)
					{
						commonBarRenderer.addXTextLabel(i, getFormattedDateValues(FenraVioManager.tkcChartData.get(notHolidayIndexes.get(i)).getDate()));
					}
				}
		}
	
		
		 // Sets the axis range and the three custom y labels; automatic y labels are switched off
		 // on the next line.
		 setBarYLabels(maximumBarValue, commonBarRenderer);
		commonBarRenderer.setYLabels(0);
		
	    // This single series renderer colours the one volume series.
	    commonBarRenderer.addSeriesRenderer( barRenderer );
	    
	    
	    commonBarRenderer.setPointSize(5);
	    
	    commonBarRenderer.setBarSpacing(0.5);
	    
	    commonBarRenderer.setApplyBackgroundColor(true);
		commonBarRenderer.setBackgroundColor(Color.WHITE);
		commonBarRenderer.setMarginsColor(Color.WHITE);
		
	    commonBarRenderer.setShowGrid(true);
	    commonBarRenderer.setPanEnabled(false, false);
	    commonBarRenderer.setZoomEnabled(false, false);
	    commonBarRenderer.setShowLegend(false);
		
	    commonBarRenderer.setTextTypeface(fenraVioApplication.getLightTypeface());
	    
	    commonBarRenderer.setLabelsColor(Color.parseColor("#a9a9a9"));
	    
	    commonBarRenderer.setShowCustomTextGrid(true);
	    
	    commonBarRenderer.setYLabelsAlign(Paint.Align.RIGHT);
	    commonBarRenderer.setYLabelsPadding(5);
	    
	    // The 40-pixel left and right margins are the values that displaypaperinfos subtracts and
	    // setWidthHeightforpaperinfolayout clamps against.
	    commonBarRenderer.setMargins(new int[]{0, 40, 0, 40 });
	    
		commonBarRenderer.setAxesColor(0xffe6e6e6);				//set X and Y axes color
		commonBarRenderer.setGridColor(0xffe6e6e6);
		
		commonBarRenderer.setClickEnabled(true);
		commonBarRenderer.setSelectableBuffer(10);

		
		// barchart and barChartDataset are kept in fields because the touch code converts data
		// points to screen positions through them.
		barchart = new BarChart(barChartDataset, commonBarRenderer,BarChart.Type.DEFAULT);
		
		return new GraphicalView(getActivity(), barchart);
		
}
	
	
	
	/**
	 * Label spacing, in bars, for each period position: 3, 8, 18 and 25 for positions 0 to 3, and
	 * 0 for any other position. Longer periods have more bars, so the wider spacing keeps the
	 * labels apart.
	 */
	private int getdisplaydateperiod() 
	{
		int displaydateperiod=0;
		if(periodspinner.getSelectedItemPosition()==0)
			displaydateperiod=3;
		else if(periodspinner.getSelectedItemPosition()==1)
			displaydateperiod=8;
		else if(periodspinner.getSelectedItemPosition()==2)
		{
			displaydateperiod=18;
		}
		else if(periodspinner.getSelectedItemPosition()==3)
			displaydateperiod=25;
		
		
		return displaydateperiod;
	}
	
	
	
	private void setBarYLabels(double maximumBarValue, XYMultipleSeriesRenderer commonRenderer) 
	{
		
		float yStep= 0F;
		// The maximum's band chooses the step, and the first two bands both give 250,000. Above 70
		// million the step is a multiple of 25 million: a maximum of 100 million gives
		// ceil(100/75) = 2, so the step is 50 million and the axis runs to 150 million.
		if(maximumBarValue<500000) 
			yStep=250000F;
		else if(maximumBarValue>=500000 && maximumBarValue<750000) 
			yStep=250000F;
		else if(maximumBarValue>=750000 && maximumBarValue<1500000) 
			yStep=500000F;
		else if(maximumBarValue>=1500000 && maximumBarValue<3000000) 
			yStep=1000000F;
		else if(maximumBarValue>=3000000 && maximumBarValue<10000000) 
			yStep=5000000F;
		else if(maximumBarValue>=10000000 && maximumBarValue<20000000) 
			yStep=10000000F;
		else if(maximumBarValue>=20000000 && maximumBarValue<30000000) 
			yStep=15000000F;
		else if(maximumBarValue>=30000000 && maximumBarValue<70000000)
			yStep=25000000F;
		else
			yStep=(float) Math.ceil(maximumBarValue/75000000)*25000000F;
		
		String labelText="";
		
		commonRenderer.setYAxisMin(0);
		// The axis runs from 0 to three steps, which reach the maximum, but labels are placed only
		// at 0, yStep and 2*yStep. Example: a maximum of 1.4M gives yStep = 500000, an axis of 0 to 1.5M, and
		// labels "0K", "500K" and "1M".
		commonRenderer.setYAxisMax(3*yStep);

		for (int i = 0; i < 3; i++) 
		{
			 // The text comes from a fixed table of values. Zero reads "0K" or "0M" depending on
			 // the step size, and any value missing from the table reads "-". With a 50 million
			 // step the labels are 0M, 50M and -, because 100 million has no entry.
			 if(i*yStep==0)
			 {
				 if(yStep<1000000F)
					 labelText="0K";
				 else
					 labelText="0M";
			 }
			 else if(i*yStep==250000F)
				 labelText="250K";
			 else if(i*yStep==500000F)
				 labelText="500K";
			 else if(i*yStep==1000000F)
				 labelText="1M";
			 else if(i*yStep==2000000F)
				 labelText="2M";
			 else if(i*yStep==5000000F)
				 labelText="5M";
			 else if(i*yStep==10000000F)
				 labelText="10M";
			 else if(i*yStep==20000000F)
				 labelText="20M";
			 else if(i*yStep==15000000F)
				 labelText="15M";
			 else if(i*yStep==30000000F)
				 labelText="30M";
			 else if(i*yStep==25000000F)
				 labelText="25M";
			 else if(i*yStep==50000000F) // 50 Million
				 labelText="50M";
			 else
			 {
				 labelText = "-";
			 }
			    	
			 commonRenderer.addYTextLabel(i * yStep,labelText );
		}
	
	}
	
	
	private void setLineYLabels(double maximumLineValue, double minimumLineValue,double allvalues[], XYMultipleSeriesRenderer commonRenderer) 
	{
		double labels[]=new double[6];
		
		double step=(maximumLineValue-minimumLineValue)/5.0;
		// step splits the value range into five equal steps. Example: min 10 and max 20 give step = 2,
		// so the candidate ticks are 12, 14, 16, 18 and 20.
		double yAxisValue=minimumLineValue+step;
		
		// Multiplying by 1000, subtracting the remainder modulo 100 and dividing back cuts a value
		// to one decimal place, toward zero. For example, 12.345 becomes 12345, minus 45 gives
		// 12300, which is 12.3; likewise -12.345 becomes -12.3.
		labels[0]=minimumLineValue*1000;
		labels[0]-=((int)labels[0]%100);
		labels[0]/=1000;
		
		labels[5]=maximumLineValue*1000;
		labels[5]-=((int)labels[5]%100);
		labels[5]/=1000;
		
		/*	just for indexes from different companies, the selected company is accepted for 0, but it shifts down*/		
		
		double offset=0.0;
		// indexDifference becomes the distance from a negative minimum up to zero; for a minimum
		// of -3.2 it is 3.2. Single-series charts use priceDifference instead.
		if(lineCharts.size()!=1)
			if(minimumLineValue<0.0)
				indexDifference=-1* minimumLineValue;
		
		if(lineCharts.size()==1)
			offset=priceDifference;
		else
			offset=indexDifference;
		
		
		// Each pass cuts yAxisValue to one decimal before adding step again, so the truncation of
		// one label carries into every label after it.
		for(int i=0; i<4; i++)
		{
			yAxisValue*=1000;
			yAxisValue=((yAxisValue-((int)yAxisValue%100)))/1000;
			labels[i+1]=yAxisValue;
			
			
			yAxisValue+=step;
		}
		
		
		// Only the top of the axis is fixed, at the maximum plus 1; the bottom is left to the
		// chart library.
		commonRenderer.setYAxisMax(maximumLineValue+1);
		
		
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
		DecimalFormat formatter  = (DecimalFormat)nf;
		formatter.applyPattern("#0.00");
		
		// Only labels[1]..labels[5] are added, so the lowest label sits one step above the minimum. Both
		// the label's position and its text are shifted by offset.
		for (int i = 1; i < 6; i++) 
		{
			 
			// The offset is subtracted before the same one-decimal cut, and the text is the
			// two-decimal form of the shifted position; for example, 12.3 is shown as 12.30.
			labels[i]-=offset;
			labels[i]*=1000;
			labels[i]-=((int)labels[i]%100);
			labels[i]/=1000;
			
			 commonRenderer.addYTextLabel(labels[i],formatter.format(labels[i])+"");
		}

			
	}

	/**
	 * Formats a dot-separated date for an x label, depending on the period spinner. Position 0
	 * keeps the whole string, positions 1 and 2 keep the first two parts, and position 3 shows the
	 * short month name and a two-digit year. Any other position returns null.
	 */
	private String getFormattedDateValues(String date) 
	{
		
		String dayofdate=null;
		if(periodspinner.getSelectedItemPosition()==0)
		{
			dayofdate=date;
		}
		else if(periodspinner.getSelectedItemPosition()==1 || periodspinner.getSelectedItemPosition()==2)
		{
			String[] splittedDate=date.split("\\.");
			dayofdate=splittedDate[0]+"."+splittedDate[1];
		}
		else if(periodspinner.getSelectedItemPosition()==3)
		{
			String[] splittedDate=date.split("\\.");

			
		    Time time = new Time();
		    // Time.set takes second, minute, hour, day of month, month and year, so the three
		    // parts are read as day, month and year. Only the year of this Time is formatted.
		    time.set(0, 0, 0, Integer.parseInt(splittedDate[0]), Integer.parseInt(splittedDate[1]), Integer.parseInt(splittedDate[2]));

			String localizedMonth="";
			// DateFormatSymbols.getShortMonths returns 13 entries, the last one empty, so the loop
			// stops before it. Month numbers 1 to 12 pick entries 0 to 11, and month 12 is also
			// set directly. A month outside 1 to 12 leaves the name empty.
			for (int i = 0; i < shortMonths.length-1; i++) 
			{  
			    String str = shortMonths[i];
			    if(i+1==Integer.parseInt(splittedDate[1]))
			    	localizedMonth=str;
			    if(Integer.parseInt(splittedDate[1])==12)
			    	localizedMonth= shortMonths[11];
	       	}
			// The format string begins with a space, so two spaces separate the month name and the
			// year.
			dayofdate=localizedMonth+" "+time.format(" %y");
		}
		
		return dayofdate;
	}

	@Override
	public void onTaskFinished(Task task, int results) {
		
		// Repaints only when the task succeeded, the main list is loaded and the fragment is still
		// attached, because repaintCharts uses getActivity() and the views. Otherwise the progress
		// bar stays visible, which also keeps chart touches from opening the info box.
		if(results==Task.TASK_RESULT_SUCCEED  && FenraVioManager.tcellChartData!=null )
		{
			if(isAdded())
				repaintCharts();
		}
		else
		{
			chartProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void repaintCharts()
	{
		// Every redraw clears the flag that the company spinner's touch listener sets.
		isSpinnerPopupDisplayed=false;
		// The lists are rebuilt from scratch: the selected company's list always comes first with
		// its colour, and checkIfOtherCompaniesActivated then appends the active comparisons.
		lineCharts = new ArrayList <ArrayList<FenraVioChartData>> ();
 	    lineColors = new ArrayList<Integer>();
 	    lineStyles = new ArrayList<PointStyle>();
	    

		if(companyspinner.getSelectedItem().toString().equals("TCELL"))
			lineCharts.add(FenraVioManager.tcellChartData);
		else
			lineCharts.add(FenraVioManager.tkcChartData);
		
		
//	    corresponding line color to lineChart
		lineColors.add(Color.parseColor("#E2C44A"));
		lineStyles.add(PointStyle.CIRCLE);
		
		
		checkIfOtherCompaniesActivated();
		
		if(chartProgressBar!=null && chartProgressBar.isShown())
			chartProgressBar.setVisibility(View.GONE);
		
		// The old chart views are removed before new ones are added; both layouts are null only
		// before the first repaint.
		if(barChartView!=null && chartBarLayout!=null)
			chartBarLayout.removeView(barChartView);
		if(lineChartView!=null && chartLinearLayout!=null)
			chartLinearLayout.removeView(lineChartView);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The bar chart must be built first, because it rebuilds notHolidayIndexes, which
		// createLineGraphicalView reads for its point count and values.
		barChartView=createBarGraphicalView();
		chartBarLayout = (LinearLayout) rootView.findViewById(R.id.barChart);
		if (barChartView != null)
			chartBarLayout.addView(barChartView, params);

		// Each repaint sets a fresh listener that replaces the last one. Press and move update the
		// info box unless the progress bar is showing; release and cancel hide it. Returning true
		// claims the whole gesture, so move and release events keep arriving.
		chartBarLayout.setOnTouchListener(new View.OnTouchListener()
        {
        @Override
            public boolean onTouch(View paperinfoview, MotionEvent paperinfoevent)
            {
                switch (paperinfoevent.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                	 if (chartProgressBar!=null && !chartProgressBar.isShown())
     				{ 			
                		 displaypaperinfos(paperinfoevent);
     				}
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                	if (chartProgressBar!=null && !chartProgressBar.isShown())
     				{ 			
                		 displaypaperinfos(paperinfoevent);
     				}
                    break;

                case MotionEvent.ACTION_UP: 
                	hidepaperinfos();
                		
                		break;
                case MotionEvent.ACTION_CANCEL: 
                	hidepaperinfos();
                			break;
                }
          
                return true;
            }
        });
		
		lineChartView=createLineGraphicalView();
		chartLinearLayout = (LinearLayout) rootView.findViewById(R.id.lineChart);
		
		if (lineChartView != null)
			chartLinearLayout.addView(lineChartView, params);
		
		// The line chart uses the same handling. Finger positions are still mapped through the bar
		// chart's geometry, which the two charts share: the same x positions and the same 40-pixel
		// side margins.
		chartLinearLayout.setOnTouchListener(new View.OnTouchListener()
		        {
		        @Override
		        public boolean onTouch(View paperinfoview, MotionEvent paperinfoevent)
		            {
		                switch (paperinfoevent.getAction())
		                {
		                case MotionEvent.ACTION_DOWN:
		                	 if (chartProgressBar!=null && !chartProgressBar.isShown())
		     				{ 			
		                		 displaypaperinfos(paperinfoevent);
		     				}
		                    break;
		                    
		                case MotionEvent.ACTION_MOVE: 
		                	if (chartProgressBar!=null && !chartProgressBar.isShown())
		     				{ 			
		                		 displaypaperinfos(paperinfoevent);
		     				}
		                	break;      	
		     
		                case MotionEvent.ACTION_UP:
		                		hidepaperinfos();
		                		break;
		                case MotionEvent.ACTION_CANCEL: 
		                		hidepaperinfos();
		                		break;
		                }
		          
		                return true;
		            }
		        });
	
	}
	
	
	/**
	 * Finds the bar under the finger. The spacing between the first two bars gives barWidth (whole
	 * pixels) and differences (the fractional remainder), so at least two bars are needed. It
	 * walks the bars to the first one whose screen x is at least the finger's x minus half a bar,
	 * then returns. A finger to the right of every bar changes nothing.
	 */
	protected void displaypaperinfos(MotionEvent paperinfoevent)
	{
		if(barChartDataset!=null && barChartDataset.getSeriesCount()>0)
		{  
			
			XYSeries series = barChartDataset.getSeriesAt(0);
			
			double[] firstxy = barchart.toScreenPoint(new double[] { series.getX(0), series.getY(0) }, 0);
			double[] secondxy = barchart.toScreenPoint(new double[] { series.getX(1), series.getY(1) }, 0);
		    
			Double barWidthDouble =  secondxy[0] - firstxy[0] ;
			int barWidth=barWidthDouble.intValue();
			double differences=barWidthDouble-barWidth;
			
		    for (int i = 0; i < series.getItemCount(); i++) 
		    { 
			    if(barchart!=null &&  barchart.toScreenPoint(new double[] { series.getX(i), series.getY(i) }, 0)!=null)
			    {
					double[] xy = barchart.toScreenPoint(new double[] { series.getX(i), series.getY(i) }, 0);
				    
				    if(xy[0] >= paperinfoevent.getX()-barWidth/2)
				    {
				    	// Recomputes the index from pixels: subtract the 40-pixel margin plus the
				    	// fractional drift of i bars, then divide by the whole-pixel width. With a
				    	// 10.4-pixel spacing and the first bar at x 40, bar 5 sits at 92; 92 - (40
				    	// + 5*0.4) = 50, and 50 / 10 gives index 5.
				    	double findElement = xy[0] - (40+i*differences);	//40 padding
				    	findElement=Math.ceil(findElement);
				    	
				    	int pointIndex=(int)(findElement/(barWidth));

				    	if(pointIndex>=0 && pointIndex<series.getItemCount())
				    	{
				    		setWidthHeightforpaperinfolayout(paperinfoevent, pointIndex);
				    	}
				    	
				    	return;
				    }
			    }
		    }
		}
	}
	
	/**
	 * Steps back from bar i, one bar further on each recursive call, until the chart reports a
	 * series and point at the screen position of bar i-n. The shown index is then n plus that
	 * point's index. Going past bar 0 shows point 0.
	 */
	private void callpreviouselement(MotionEvent paperinfoevent, XYSeries series, int i, int n) 
	{
		
		if(i-n>=0)
		{
		    	double[] previousxy = barchart.toScreenPoint(new double[] { series.getX(i-n), series.getY(i-n) }, 0);
		    	
		    	SeriesSelection previoussel = barchart.getSeriesAndPointForScreenCoordinate(new Point((float) previousxy[0],
											    (float)previousxy[1]));
		    	if(previoussel!=null)
		    	{
			    	int pointIndex=n+previoussel.getPointIndex();
			    	
					setWidthHeightforpaperinfolayout(paperinfoevent, pointIndex);
		    	}
		    	else
		    		callpreviouselement(paperinfoevent, series, i, n+1);
		}
		else
		{
			int pointIndex=0;
			setWidthHeightforpaperinfolayout(paperinfoevent, pointIndex);
		}
		
	}

	/**
	 * Places the info box over the finger and fills it for the bar at pointIndex. pointIndex is a
	 * bar position; notHolidayIndexes turns it into a day index at the end.
	 */
	private void setWidthHeightforpaperinfolayout(MotionEvent paperinfoevent, int pointIndex) 
	{
		float xCoordinate=paperinfoevent.getX();
		
		// The finger's x is clamped to the plot area between the two 40-pixel margins.
		if(xCoordinate<40)
			xCoordinate=40;
		
		float lastcoordinate=(chartBarLayout.getWidth()-40);

		if(xCoordinate>lastcoordinate)
			xCoordinate=lastcoordinate;
		
		
		float textboxCoordinate=xCoordinate;
		
		int textboxWidth=paperinfotextboxLinearLayout.getWidth();
		textboxCoordinate-=(textboxWidth/2);
		
		// There are three cases. If the box would cross the right edge, it is pinned there; if the
		// finger is within half a box of the left margin, it is pinned at 40; otherwise it is
		// centred on the finger. Pinned cases give the separator images a margin that moves them
		// toward the finger. Example: width 1080, box 200, finger at 1000: the box goes to 840,
		// its centre is 940, so the lines shift 60 to the right.
		if((textboxCoordinate+textboxWidth)>lastcoordinate)
		{
			float centeroftextinfowidth=lastcoordinate-textboxWidth+(textboxWidth/2);
			
			paperinfoLinearLayout.setX(lastcoordinate-textboxWidth);
			float paddingseperateline = paperinfoevent.getX()-centeroftextinfowidth;
			
			// The shift is capped at half the box width, which keeps the lines inside the box.
			if(paddingseperateline>textboxWidth/2)
				paddingseperateline=textboxWidth/2;
				
			((LinearLayout.LayoutParams)seperatelinetophorizontalImageView.getLayoutParams()).setMargins((int)paddingseperateline, 0, 0, 0);
			((LinearLayout.LayoutParams)seperatelinebottomhorizontalImageView.getLayoutParams()).setMargins((int)paddingseperateline, 0, 0, 0);
		}
		else if(paperinfoevent.getX()-textboxWidth/2<= 40)
		{
			paperinfoLinearLayout.setX(40);
			float paddingseperateline=-1;
			
			if(paperinfoevent.getX()<=40)
				paddingseperateline = (textboxWidth/2)*-1 +2;
			else
			{
				// A negative margin moves the lines left of the centre. With a 200-pixel box and
				// the finger at 90, the margin is -(100 - 50) = -50, so the lines sit at 90 while
				// the box's centre is at 140.
				paddingseperateline = (textboxWidth/2-(paperinfoevent.getX()-40))*-1;
			}
			
			((LinearLayout.LayoutParams)seperatelinetophorizontalImageView.getLayoutParams()).setMargins((int)paddingseperateline, 0, 0, 0);
			((LinearLayout.LayoutParams)seperatelinebottomhorizontalImageView.getLayoutParams()).setMargins((int)paddingseperateline, 0, 0, 0);
		}
		
		else
		{
			paperinfoLinearLayout.setX(textboxCoordinate);

			((LinearLayout.LayoutParams)seperatelinetophorizontalImageView.getLayoutParams()).setMargins(0, 0, 0, 0);
			((LinearLayout.LayoutParams)seperatelinebottomhorizontalImageView.getLayoutParams()).setMargins(0, 0, 0, 0);
		}
		fillpaperinfoatdialog(notHolidayIndexes.get(pointIndex));
		paperinfoLinearLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * Here pointIndex is a day index. The name rows and the value rows follow the same skip rules,
	 * so they line up: the selected series is skipped when the day's volume is zero, any series
	 * marked as a holiday that day is skipped, and a Volume row ends the list only for non-zero
	 * volume.
	 */
	private void fillpaperinfoatdialog(int pointIndex)
	{
		double volume=0.0;
		FenraVioChartData currentFenraVioChartData;
		if(companyspinner.getSelectedItem().toString().equals("TCELL"))
		{
			if(FenraVioManager.tcellChartData.size()>=pointIndex)
			{
				paperdateTextView.setText(FenraVioManager.tcellChartData.get(pointIndex).getDate());
				currentFenraVioChartData = FenraVioManager.tcellChartData.get(pointIndex);
				volume = currentFenraVioChartData.getVolume();
			}
		}
		else
		{
			if(FenraVioManager.tkcChartData.size()>=pointIndex)
			{
				paperdateTextView.setText(FenraVioManager.tkcChartData.get(pointIndex).getDate());
				currentFenraVioChartData = FenraVioManager.tkcChartData.get(pointIndex);
				volume = currentFenraVioChartData.getVolume();
			}
		}
			
		
		String companyNames="";
		for(int i = 0; i < lineCharts.size(); i++)
		{
			if(i == 0 && volume == 0.0)
				continue;
			if(lineCharts.get(i).get(pointIndex).getIsHoliday() == 1)
			{
				continue;
			}
			else
			{
				String companyname = lineCharts.get(i).get(pointIndex).getCompanyName();
				companyNames+=companyname+": \n";
			}
		}
		
		if(volume != 0.0)
			companyNames+="Volume: \n";
		
		companyNameTextView.setText(companyNames);
		
		
		
		
		String paperValues="";
		// A single series shows the price; comparison mode shows each series' index value. A
		// single series with zero volume goes to the loop, which drops its row as the names do.
		if(lineCharts.size() == 1 && volume != 0.0)
		{
			if(companyspinner.getSelectedItem().toString().equals("TCELL"))
			{
				if(FenraVioManager.tcellChartData.size()>=pointIndex)
				{
					paperValues=formatvalues(FenraVioManager.tcellChartData.get(pointIndex).getPrice());
				}
			}
			else
			{
				if(FenraVioManager.tkcChartData.size()>=pointIndex)
				{
					paperValues=formatvalues(FenraVioManager.tkcChartData.get(pointIndex).getPrice());
				}
			}
			
			paperValues="<font color='#E2C44A'>"+paperValues+"</font><br />";
			
		}
		else
		{
			for(int i = 0; i < lineCharts.size(); i++)
			{
				if(i == 0 && volume == 0.0)
					continue;
				if(lineCharts.get(i).get(pointIndex).getIsHoliday() == 1)
				{
					continue;
				}
				else
				{
					String perpapervalue=formatvalues(lineCharts.get(i).get(pointIndex).getIndex());
					
					
					// Masks off the alpha byte and prints six hex digits, so the font tag gets
					// #RRGGBB; for example, Color.parseColor("#FFCCCCCC") prints as #CCCCCC.
					String companyValueColor = String.format("#%06X", (0xFFFFFF & lineColors.get(i)));

					
					paperValues+="<font color='"+companyValueColor+"'>"+perpapervalue+"</font><br />";
					
				}
			}
		}
		
		String paperVolume="";
			
		if(companyspinner.getSelectedItem().toString().equals("TCELL"))
		{
			if(FenraVioManager.tcellChartData.size()>=pointIndex)
			{
				paperVolume = formatVolumeNumbers(FenraVioManager.tcellChartData.get(pointIndex).getVolume());
				
			}
		}
			else
		{
			if(FenraVioManager.tkcChartData.size()>=pointIndex)
			{
				paperVolume = formatVolumeNumbers(FenraVioManager.tkcChartData.get(pointIndex).getVolume());
		
			}
		}
		// The volume is appended after the price or index rows, in its own colour, matching the
		// Volume label added above.
		if(volume != 0.0)
			paperValues += "<font color='#3fb0e8'>"+paperVolume+"</font>";
		
		
		// The values are HTML so that each row can carry its series' colour; Html.fromHtml turns
		// the font tags and line breaks into styled text.
		companyValueTextView.setText(Html.fromHtml(paperValues));
	
	}


	private String formatvalues(double purevalue)
	{
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
		DecimalFormat formatter  = (DecimalFormat)nf;
		formatter.applyPattern("#0.00");
		
		// Uses two decimals with the English locale, so the separator is a dot; for example,
		// 3.14159 gives "3.14".
		return formatter.format(purevalue).replace(',', '.');
	}
	
	// Groups the integer part in thousands separated by dots
	private String formatVolumeNumbers(double purevalue)
	{
		// The value is cut to its integer part. The double-to-int cast also caps values above
		// Integer.MAX_VALUE at that value.
		String volumeNumber = ((int)purevalue)+"";
		
		String formattedvalue="";
		
		int countnumber=0;
		// Digits are read from right to left, with a dot inserted before every fourth, seventh and
		// later third digit; the string is built backwards. For example, 1234567 builds
		// "765.432.1", which is reversed to "1.234.567".
		for(int i=volumeNumber.length()-1; i>=0; i--)
		{
			if(countnumber%3==0 && countnumber!=0)
			{
				formattedvalue+=".";
				formattedvalue+=volumeNumber.charAt(i);
			}
			else
				formattedvalue+=volumeNumber.charAt(i);
			
			countnumber++;
		}
		
		
		// A single character needs no reversing. A leading dot, if present, is removed before the
		// string is reversed.
		if(formattedvalue.length()>1)
		{
			if(formattedvalue.charAt(0)=='.')
				formattedvalue=formattedvalue.substring(1);
			
			formattedvalue= new StringBuffer(formattedvalue).reverse().toString(); 
		}
		
		return formattedvalue;
	}

	protected void hidepaperinfos() 
	{
		// Only hides the box; the next press or move refills and repositions it.
		paperinfoLinearLayout.setVisibility(View.GONE);
	}
    
	/**
	 * A toggle counts as on when its text is no longer its base colour; setTextViewEvents turns
	 * the text white on a tap. Active series are appended after the selected company in a fixed
	 * order, each with its base colour and the circle style, which keeps lineCharts and lineColors
	 * the same length.
	 */
	public void checkIfOtherCompaniesActivated()
	{
		if(bist100TextView.getCurrentTextColor()!= Color.parseColor("#520000"))
		{
			lineCharts.add(FenraVioManager.bist100ChartData);
			lineColors.add(Color.parseColor("#520000"));
			lineStyles.add(PointStyle.CIRCLE);
		}
		if(vodafoneTextView.getCurrentTextColor()!= Color.parseColor("#FF0000"))
		{
			lineCharts.add(FenraVioManager.vodafoneChartData);
			lineColors.add(Color.parseColor("#FF0000"));
			lineStyles.add(PointStyle.CIRCLE);
		}
		if(teliasoneraTextView.getCurrentTextColor()!= Color.parseColor("#6629CF"))
		{
			lineCharts.add(FenraVioManager.teliasoneraChartData);
			lineColors.add(Color.parseColor("#6629CF"));
			lineStyles.add(PointStyle.CIRCLE);
		}
		if(dowjonesTextView.getCurrentTextColor()!= Color.parseColor("#CCCCCC"))
		{
			lineCharts.add(FenraVioManager.dowjonesChartData);
			// #FFCCCCCC is the same colour value as the #CCCCCC used for the toggle, with the
			// alpha byte written out.
			lineColors.add(Color.parseColor("#FFCCCCCC"));
			lineStyles.add(PointStyle.CIRCLE);
		}
		if(turktelekomTextView.getCurrentTextColor()!= Color.parseColor("#0D45FF"))
		{
			lineCharts.add(FenraVioManager.turktelekomChartData);
			lineColors.add(Color.parseColor("#0D45FF"));
			lineStyles.add(PointStyle.CIRCLE);
		}
		
	}
    
    @Override
	public void onResume() {
		// Rotation follows the sensor only while this fragment is resumed; onPause locks the
		// activity back to portrait. Both methods also reapply the app's locale data.
		FenraVioManager.setLocaleData(getActivity());
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		super.onResume();
	}

    @Override
    public void onPause() {
    	FenraVioManager.setLocaleData(getActivity());
    	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	super.onPause();
    }
	
	@Override
	public void onStop()
	{
		// Ends the screen-tracking session that onStart opened for this screen.
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}


	/**
	 * Lets other code re-enable sensor rotation through the activity saved in onCreate. It does
	 * nothing until some instance has run onCreate.
	 */
	public static void screenOrientation() {
		if(currentactivity!=null)
			currentactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
	
	@Override
	public void onStart() {
		CurioClient.getInstance(getActivity()).startScreen(getActivity(),"Share Information","/shareInformation");
		super.onStart();
	}
	
	/**
	 * Styles the spinner items. The closed spinner shows centred 14sp text, and drop-down rows
	 * show centred 15sp text with padding, both in the medium typeface from the static
	 * fenraVioApplication.
	 */
	static class CustomArrayAdapter<T> extends ArrayAdapter<T>
    {
        public CustomArrayAdapter(Context ctx, T[] objects) 
        {
            super(ctx, android.R.layout.simple_spinner_item, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView vt = (TextView) v.findViewById(android.R.id.text1);
            vt.setTextColor(Color.parseColor("#3fb0e8"));
            vt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            vt.setGravity(Gravity.CENTER);
            vt.setTypeface(fenraVioApplication.getMediumTypeface());
            return v;
        }
        
        public View getDropDownView(int position, View convertView, ViewGroup parent) 
    	{
        	final View view = super.getDropDownView(position, convertView, parent);
        	final TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setTextColor(Color.parseColor("#3fb0e8"));
            // Each drop-down row fills when pressed and turns white again when released; returning
            // false lets the spinner still handle the tap. When ArrayAdapter reuses convertView,
            // setting the listener replaces the previous one.
            view.setOnTouchListener(new View.OnTouchListener()
            {
				

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP)
					{
						view.setBackgroundColor(Color.WHITE);
						text.setTextColor(Color.parseColor("#3fb0e8"));
					}
					else if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						view.setBackgroundColor(Color.parseColor("#3fb0e8"));
						text.setTextColor(Color.WHITE);
					}
					return false;
				}
			});
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            text.setGravity(Gravity.CENTER);
            text.setPadding(20, 20, 20, 20);
            text.setTypeface(fenraVioApplication.getMediumTypeface());
            return view;
        }

    }
	
	
}
