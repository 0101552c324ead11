/*
 * Shows a share-price screen with a bar chart of daily trading volume and a line chart above it,
 * both built with AChartEngine from chart data held in static FenraVioManager lists. The period
 * spinner stores a period key in FenraVioManager and starts a GetChartDataHttpTask, whose
 * completion returns through onTaskFinished. The company spinner and the five toggle text views
 * only call repaintCharts. repaintCharts gathers the selected company's list plus each switched-on
 * comparison list, then builds the bar chart first, because the bar chart records which day
 * indexes are kept in notHolidayIndexes and the line chart reuses that mapping. Touching either
 * chart finds the bar under the finger and shows a floating box with that day's date, values and
 * volume.
 */
package com.fenravio.ui.tablet.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.fenravio.core.StackScrollView;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioChartData;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.core.tasks.GetChartDataHttpTask;
import com.fenravio.core.tasks.Task;
import com.fenravio.core.tasks.TaskObserver;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.phone.fragments.BaseFragment;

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

public class ShareInformationFragment_Tablet extends BaseFragment implements TaskObserver {

	private TextView rotateTextView;
	private RelativeLayout mainRelativeLayout;
	private FrameLayout headerRelativeLayout;
	private FrameLayout contentFrameLayout;
	private RelativeLayout menuPanel;
	private FrameLayout mainFrameLayout;
	private LinearLayout slidingPanel;
	private FrameLayout headerFrameLayout;
	private LinearLayout spinnersLinearLayout;
	private static Spinner companyspinner;
	private static Spinner periodspinner;
	private TextView bist100TextView;
	private TextView vodafoneTextView;
	private TextView teliasoneraTextView;
	private TextView dowjonesTextView;
	private TextView turktelekomTextView;
	private View rootView;
	private LinearLayout bottomfirstrowLinearLayout;
	private LinearLayout bottomsecondrowLinearLayout;
	private LockableScrollView commonScrollView;
	public static RelativeLayout overlayinfoRelativeLayout;
	private TextView datamatrixinfoTextView;
	private LinearLayout chartLinearLayout;
	private GraphicalView lineChartView;
	private ProgressBar chartProgressBar;
	private TextView companyNameTextView;
	private TextView companyValueTextView;
	private TextView paperdateTextView;
	private LinearLayout chartBarLayout;
	private GraphicalView barChartView;
	/**
	 * Maps each bar or line-point position to its day index in the chart data lists;
	 * createBarGraphicalView rebuilds it on every repaint.
	 */
	private Vector<Integer> notHolidayIndexes;
	/**
	 * Refilled on each repaint: entry 0 is the selected company's list, followed by each
	 * switched-on comparison list. lineColors and lineStyles are kept index-aligned with it.
	 */
	private ArrayList<ArrayList<FenraVioChartData>> lineCharts;
	ArrayList<Integer> lineColors;
	ArrayList<PointStyle> lineStyles;
	/**
	 * The bar renderer, chart and dataset are kept in fields so displaypaperinfos can turn bar
	 * positions into screen points after the chart is drawn.
	 */
	private XYMultipleSeriesRenderer commonBarRenderer;
	private XYChart barchart;
	private XYMultipleSeriesDataset barChartDataset;
	private LinearLayout paperinfoLinearLayout;
	private ImageView seperatelinetophorizontalImageView;
	private ImageView seperatelinebottomhorizontalImageView;
	private LinearLayout paperinfotextboxLinearLayout;
	private static FenraVioApplication fenraVioApplication;
	FrameLayout.LayoutParams slidingPanelParameters;
	/**
	 * Offset subtracted from the line chart's y labels when only one line is drawn;
	 * indexDifference plays that role when there are several lines and is set in setLineYLabels.
	 */
	double priceDifference = 0;
	double indexDifference = 0;
	private CustomArrayAdapter<CharSequence> companyAdapter;
	private CustomArrayAdapter<CharSequence> periodAdapter;
	/**
	 * Replaced in onCreateView by 11sp converted to pixels.
	 */
	private float chartLabelTextSize = 11;
	private boolean islandscapeOriented = false;
	/**
	 * Short month names used for the annual x labels; the set is chosen by the app locale in
	 * onCreateView.
	 */
	String[] shortMonths;

	/**
	 * Spinner adapter that restyles the stock Android row layouts: the closed spinner gets centred
	 * blue text in the medium typeface, and drop-down rows get padding and press feedback.
	 */
	static class CustomArrayAdapter<T> extends ArrayAdapter<T> {
		public CustomArrayAdapter(Context ctx, T[] objects) {
			super(ctx, android.R.layout.simple_spinner_item, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final TextView text = (TextView) view
					.findViewById(android.R.id.text1);

			text.setTextColor(0xff3fb0e8);
			text.setTextSize(14);
			text.setGravity(Gravity.CENTER);
			// fenraVioApplication is a static field set in onCreateView, so these views can only
			// be built after it has run.
			text.setTypeface(fenraVioApplication.getMediumTypeface());

			return view;

		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Drop-down rows use the drop-down layout set on the adapter and are restyled here.
			final View view = super.getDropDownView(position, convertView, parent);
			final TextView text = (TextView) view
					.findViewById(android.R.id.text1);

			text.setTextColor(0xff3fb0e8);

			// Inverts the row colours while a finger is down and restores them on release.
			// Returning false leaves the event to the list, so the tap still selects the row.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						view.setBackgroundColor(Color.WHITE);
						text.setTextColor(0xff3fb0e8);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						view.setBackgroundColor(0xff3fb0e8);
						text.setTextColor(Color.WHITE);
					}
					return false;
				}
			});

			text.setTextSize(15);
			text.setGravity(Gravity.CENTER);
			text.setPadding(20, 20, 20, 20);
			text.setTypeface(fenraVioApplication.getMediumTypeface());

			return view;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		islandscapeOriented = false;
		// Kept in a static field because the static nested adapter reads its typefaces from here.
		fenraVioApplication = (FenraVioApplication) getActivity()
				.getApplication();

		// Inflating through a clone bound to the shareinformationTheme wrapper applies that theme
		// to this layout only, not to the rest of the activity.
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
				R.style.shareinformationTheme);
		LayoutInflater localInflater = inflater.cloneInContext(context);

		rootView = localInflater.inflate(R.layout.fragment_share_information,
				container, false);

		// These containers are looked up on the activity rather than on rootView, so they come
		// from the hosting activity's layout.
		menuPanel = (RelativeLayout) getActivity().findViewById(
				R.id.menuPanel);

		headerRelativeLayout = (FrameLayout) getActivity().findViewById(
				R.id.headerRelativeLayout);
		contentFrameLayout = (FrameLayout) getActivity().findViewById(
				R.id.contentFrameLayout);
		mainRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.mainRelativeLayout);
		slidingPanel = (LinearLayout) getActivity().findViewById(
				R.id.slidingPanel);
		mainFrameLayout = (FrameLayout) getActivity().findViewById(R.id.mainFrameLayout);
		notHolidayIndexes = new Vector<Integer>();

		// Month abbreviations follow the app's own locale setting: Turkish when its code contains
		// "tr", English otherwise.
		if(FenraVioManager.getapplicationlocale(getActivity()).contains("tr")){
			Locale local = new Locale("tr","TR");
			shortMonths = new DateFormatSymbols(local).getShortMonths();
		}
		else{
			Locale local = new Locale("en","EN");
			shortMonths = new DateFormatSymbols(local).getShortMonths();
		}

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Converts 11sp into pixels for the chart label size. With a density of 2 and a font scale
		// of 1, this gives 22.
		chartLabelTextSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 11, displayMetrics);

		headerFrameLayout = (FrameLayout) rootView
				.findViewById(R.id.headerFrameLayout);
		spinnersLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.spinnersLinearLayout);
		bottomfirstrowLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.bottomfirstrowLinearLayout);

		bottomsecondrowLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.bottomsecondrowLinearLayout);
		commonScrollView = (LockableScrollView) rootView.findViewById(R.id.commonScrollView);

		rotateTextView = (TextView) rootView.findViewById(R.id.rotateTextView);
		rotateTextView.setTypeface(fenraVioApplication.getLightTypeface());

		overlayinfoRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.overlayinfoRelativeLayout);
		datamatrixinfoTextView = (TextView) rootView
				.findViewById(R.id.datamatrixinfoTextView);
		datamatrixinfoTextView.setTypeface(fenraVioApplication
				.getLightTypeface());
		chartProgressBar = (ProgressBar) rootView
				.findViewById(R.id.chartProgressBar);

		// Each comparison toggle is wired with its own colour. checkIfOtherCompaniesActivated
		// compares text colour against these same values, so the two sets of colours must stay
		// identical.
		bist100TextView = (TextView) rootView.findViewById(R.id.bist100TextView);
		setTextViewEvents(bist100TextView, 0xFF520000);
		vodafoneTextView = (TextView) rootView.findViewById(R.id.vodafoneTextView);
		setTextViewEvents(vodafoneTextView, 0xFFFF0000);
		teliasoneraTextView = (TextView) rootView.findViewById(R.id.teliasoneraTextView);
		setTextViewEvents(teliasoneraTextView, 0xFF6629CF);
		dowjonesTextView = (TextView) rootView.findViewById(R.id.dowjonesTextView);
		setTextViewEvents(dowjonesTextView, 0xFFCCCCCC);
		turktelekomTextView = (TextView) rootView.findViewById(R.id.turktelekomTextView);
		setTextViewEvents(turktelekomTextView, 0xFF0D45FF);

		companyNameTextView = (TextView) rootView
				.findViewById(R.id.companyNameTextView);
		companyNameTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		companyValueTextView = (TextView) rootView
				.findViewById(R.id.companyValueTextView);
		companyValueTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		paperdateTextView = (TextView) rootView
				.findViewById(R.id.paperdateTextView);
		paperdateTextView
				.setTypeface(fenraVioApplication.getLightTypeface());

		paperinfoLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.paperinfoLinearLayout);
		// Hidden until a chart is touched; setWidthHeightforpaperinfolayout shows it and
		// hidepaperinfos hides it again with GONE.
		paperinfoLinearLayout.setVisibility(View.INVISIBLE);

		seperatelinetophorizontalImageView = (ImageView) rootView.findViewById(R.id.seperatelinetophorizontalImageView);

		seperatelinebottomhorizontalImageView = (ImageView) rootView.findViewById(R.id.seperatelinebottomhorizontalImageView);

		paperinfotextboxLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.paperinfotextboxLinearLayout);

		// Tapping the overlay removes it from the layout with GONE.
		overlayinfoRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overlayinfoRelativeLayout.setVisibility(View.GONE);
			}
		});

		companyspinner = (Spinner) rootView.findViewById(R.id.companySpinner);
		String[] companies = getResources().getStringArray(
				R.array.companies_array);
		companyAdapter = new CustomArrayAdapter<CharSequence>(getActivity(),
				companies);
		companyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		companyspinner.setAdapter(companyAdapter);
		// Changing company only redraws from data already loaded. Before the first successful
		// load, tcellChartData is null and the change is ignored; a later load repaints with
		// whichever company is selected at that time.
		companyspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				if (FenraVioManager.tcellChartData != null) {
					repaintCharts();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		periodspinner = (Spinner) rootView.findViewById(R.id.periodSpinner);

		String[] periods = getResources().getStringArray(R.array.periods_array);

		periodAdapter = new CustomArrayAdapter<CharSequence>(
				getActivity(), periods);
		periodAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodspinner.setAdapter(periodAdapter);
		// Each period choice stores a period key in the shared FenraVioManager field and then
		// requests fresh chart data; any unknown position falls back to the one-month key. Android
		// also reports the initial selection once the spinner is laid out, which starts the first
		// load.
		periodspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						switch (position) {
						case 0:
							FenraVioManager.fenraVioChartDate = "oneMonth";
							break;
						case 1:
							FenraVioManager.fenraVioChartDate = "threeMonths";
							break;
						case 2:
							FenraVioManager.fenraVioChartDate = "sixMonths";
							break;
						case 3:
							FenraVioManager.fenraVioChartDate = "annual";
							break;

						default:
							FenraVioManager.fenraVioChartDate = "oneMonth";
							break;
						}

						getchartjsondata();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});

		// Header title, description and image come from page data keyed by "shareInformation".
		// When that data is null, the header keeps its layout defaults but still gets its
		// typefaces.
		FenraVioPage turkcellirpageheader = FenraVioManager
				.getheaderAppdata("shareInformation");

		TextView headertitleTextView = (TextView) rootView
				.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader != null)
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		headertitleTextView
				.setTypeface(fenraVioApplication.getRegularTypeface());

		TextView headerdescriptionTextView = (TextView) rootView
				.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader != null)
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		headerdescriptionTextView
				.setTypeface(fenraVioApplication.getRegularTypeface());

		ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);
		backgroundImageView.setVisibility(View.VISIBLE);
		ImageView headerImageView = (ImageView) rootView
				.findViewById(R.id.headerImageView);

		if (turkcellirpageheader != null) {
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath())
					.into(headerImageView);
		}

		return rootView;

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shows the progress bar and starts a chart-data request with this fragment as observer. The
	 * result arrives in onTaskFinished, which hides the bar through repaintCharts on success. The
	 * returned boolean is always false.
	 */
	private boolean getchartjsondata() {

		chartProgressBar.setVisibility(View.VISIBLE);
		GetChartDataHttpTask getchartjsondatahttptask = new GetChartDataHttpTask(
				getActivity());
		getchartjsondatahttptask.setCurrentActivity(getActivity());
		getchartjsondatahttptask.start(getActivity(), this, false, "", false);

		return false;
	}
	
	/**
	 * Turns a text view into a two-state toggle keyed by its colour: off shows the colour on the
	 * bordered background, on shows white text on a fill of that colour. Example: tapping a toggle
	 * whose text colour is 0xFF520000 turns its text white, which checkIfOtherCompaniesActivated
	 * reads as switched on. Every tap redraws the charts.
	 */
	private void setTextViewEvents(final TextView currentTextView ,final int textviewColor) {

		currentTextView.setTypeface(fenraVioApplication
				.getMediumTypeface());
		
			currentTextView.setOnClickListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View v) {
					if(currentTextView.getCurrentTextColor()==textviewColor){
						currentTextView.setTextColor(Color.WHITE);
						currentTextView.setBackgroundColor(textviewColor);
					}
					else{
						currentTextView.setTextColor(textviewColor);
						currentTextView.setBackgroundResource(R.drawable.borderedbuttonwithoutradius);
					}
					
					repaintCharts();
					
				}
			});

		
	}

	/**
	 * Builds the line chart and must run after createBarGraphicalView in the same repaint. It
	 * reads only the days listed in notHolidayIndexes and places them at x = 0, 1, 2 and so on,
	 * matching the bar positions. Returns null when the selected company's list has not been
	 * loaded.
	 */
	public GraphicalView createLineGraphicalView() {

		if (lineCharts.get(0) == null) {

			return null;

		} else {

			// All lines share the same x positions, one per kept day, so a day dropped from the
			// bar chart is dropped from every line.
			int keptDayCount = notHolidayIndexes.size();
			List<double[]> lineX = new ArrayList<double[]>();
			for (int i = 0; i < lineCharts.size(); i++) {
				double[] perline = new double[keptDayCount];
				for (int j = 0; j < perline.length; j++) {
					perline[j] = j;
				}
				lineX.add(perline);
			}

			List<double[]> lineValues = new ArrayList<double[]>();

			// Collects every plotted value of every line, rounded to two decimals, for the minimum
			// and maximum that size the y labels.
			double[] allvalues = new double[(lineCharts.size() * keptDayCount)];
			int count = 0;
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
			DecimalFormat formatter = (DecimalFormat) nf;
			formatter.applyPattern("#0.00");

			for (int i = 0; i < lineCharts.size(); i++) {
				double[] perlineValues = new double[keptDayCount];
				for (int j = 0; j < perlineValues.length; j++) {

					// With one line, the price is plotted. As soon as any comparison is on, every
					// line, the first included, plots its index value instead.
					if (lineCharts.size() > 1) {
						perlineValues[j] = lineCharts.get(i)
								.get(notHolidayIndexes.get(j)).getIndex();
					} else {
						perlineValues[j] = lineCharts.get(i)
								.get(notHolidayIndexes.get(j)).getPrice();
					}

					// Rounds to two decimals by going through text: the value is formatted with
					// the English #0.00 pattern and parsed back, so 3.14159 becomes 3.14 in
					// allvalues while perlineValues keeps the unrounded value. replace(',', '.')
					// turns any comma into a dot before each parse.
					String perlinevalues = "" + perlineValues[j];
					double data = Double.parseDouble(perlinevalues.replace(',',
							'.'));
					perlinevalues = formatter.format(data);
					allvalues[count] = Double.parseDouble(perlinevalues
							.replace(',', '.'));
					count++;
				}

				lineValues.add(perlineValues);

			}

			XYMultipleSeriesDataset lineChartDataset = buildLineChartDataset(
					lineCharts, lineX, lineValues);

			XYMultipleSeriesRenderer commonRenderer = buildLineChartRenderer(
					lineColors, lineStyles);
			// setXLabels(0) drops the numeric x labels, so only the text labels added below
			// appear.
			commonRenderer.setXLabels(0);

			// Both branches add blank labels at every n-th kept day, the same positions where the
			// bar chart puts its dates. With the custom text grid on, both charts draw vertical
			// grid lines at the same spots.
			if (companyspinner.getSelectedItem().toString().equals("TCELL")) {
				for (int i = 0; i < notHolidayIndexes.size(); i++) {
					if (i % getdisplaydateperiod() == 0) {
						commonRenderer.addXTextLabel(i, "");
					}
				}
			} else {
				for (int i = 0; i < notHolidayIndexes.size(); i++) {
					if (i % getdisplaydateperiod() == 0) {
						commonRenderer.addXTextLabel(i, "");
					}
				}
			}

			// Both helpers sort allvalues in place, so after these calls its values are in
			// ascending order rather than grouped line by line.
			double maximumLineValue = getMaximumValue(allvalues);
			double minimumLineValue = getMinimumValue(allvalues);

			setLineYLabels(maximumLineValue, minimumLineValue, allvalues,
					commonRenderer);

			commonRenderer.setLabelsTextSize(chartLabelTextSize);
			// Only the custom labels from setLineYLabels appear on the y axis, since zero
			// automatic labels are requested.
			commonRenderer.setYLabels(0);
			commonRenderer.setPointSize(5f);
			commonRenderer.setZoomButtonsVisible(false);
			commonRenderer.setApplyBackgroundColor(true);
			commonRenderer.setBackgroundColor(Color.WHITE);
			commonRenderer.setMarginsColor(Color.WHITE);
			commonRenderer.setMargins(new int[] { 0, 40, -30, 40 }); // ordered
																		// as
																		// top,
																		// left,
																	// bottom,
																	// right
			commonRenderer.setShowGrid(true);
			commonRenderer.setPanEnabled(false, false);
			commonRenderer.setZoomEnabled(false, false);
			commonRenderer.setShowLegend(false);
			commonRenderer.setTextTypeface(fenraVioApplication
					.getLightTypeface()); // set labels typface
			commonRenderer.setLabelsColor(Color.parseColor("#a9a9a9")); // set
																		// labels
																		// text
																		// color
			commonRenderer.setYLabelsAlign(Paint.Align.RIGHT);
			commonRenderer.setYLabelsPadding(5);
			commonRenderer.setShowCustomTextGrid(true);
			commonRenderer.setAxesColor(0XFFE6E6E6);// set axisCOlor
			commonRenderer.setGridColor(0XFFE6E6E6);// set gridColor
			commonRenderer.setClickEnabled(true);
			commonRenderer.setSelectableBuffer(10);

			// Draws smoothed cubic lines; 0.2 is the smoothness value passed to AChartEngine.
			return ChartFactory.getCubeLineChartView(
					getActivity(), lineChartDataset, commonRenderer, 0.2f);

		}
	}

	/**
	 * Returns the smallest value, or 0 for an empty array, and sorts the caller's array in place
	 * to do so.
	 */
	private double getMinimumValue(double[] lineValues) {
		double minimumValue = 0;
		if (lineValues.length > 0){
			Arrays.sort(lineValues);
			minimumValue = lineValues[0];
		}
		return minimumValue;
	}

	/**
	 * Returns the largest value, or 0 for an empty array, after sorting the caller's array in
	 * place.
	 */
	private double getMaximumValue(double[] lineValues) {
		double maximumValue = 0;
		if (lineValues.length > 0){
			Arrays.sort(lineValues);
			maximumValue = lineValues[lineValues.length - 1];
		}
		return maximumValue;
	}

	/**
	 * Creates a multiple-series renderer holding one line renderer per colour.
	 */
	protected static XYMultipleSeriesRenderer buildLineChartRenderer(
			ArrayList<Integer> colors, ArrayList<PointStyle> styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setLineChartRenderer(renderer, colors, styles);
		return renderer;
	}

	/**
	 * Adds one 2-pixel line renderer per entry of colors, in order. AChartEngine pairs renderers
	 * with dataset series by position, so colors must follow the same order as the series in the
	 * dataset.
	 */
	protected static void setLineChartRenderer(XYMultipleSeriesRenderer renderer,
			ArrayList<Integer> colors, ArrayList<PointStyle> styles) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);

		int length = colors.size();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors.get(i));
			r.setLineWidth(2f);

			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Wraps addLineChartXYSeries, with scale 0, into a new dataset.
	 */
	protected static XYMultipleSeriesDataset buildLineChartDataset(
			ArrayList<ArrayList<FenraVioChartData>> lineCharts, List<double[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		addLineChartXYSeries(dataset, lineCharts, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * Adds one series per entry of lineCharts, taking that entry's x and y arrays from the same
	 * index of xValues and yValues; each pair of arrays must have equal length. Every series is
	 * titled with the class name of its list object, so lists of the same class share a title.
	 */
	public static void addLineChartXYSeries(XYMultipleSeriesDataset dataset,
			ArrayList<ArrayList<FenraVioChartData>> lineCharts, List<double[]> xValues,
			List<double[]> yValues, int scale) {

		int length = lineCharts.size();
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(lineCharts.get(i).getClass()
					.getName(), scale);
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
	 * Builds the volume bar chart and rebuilds notHolidayIndexes, the map from bar position to day
	 * index that the line chart and the info box depend on. It walks every day index of
	 * tcellChartData, so every list read here, including tkcChartData and each line in lineCharts,
	 * needs at least that many entries. Returns null when tcellChartData is not loaded.
	 */
	public GraphicalView createBarGraphicalView() {

		int dayCount;
		if (FenraVioManager.tcellChartData == null ){
			return null;
		}
		else
			dayCount = FenraVioManager.tcellChartData.size();

		int barCount = 0;
		double maximumBarValue = 0;
		notHolidayIndexes = new Vector<Integer>();

		XYSeries barChartSeries = new XYSeries("BarChart");

		// With one line, a day is kept when the selected company traded; with comparisons, it is
		// kept when any shown line traded. Kept days become consecutive bars. Example: with one
		// line and holiday flags 0, 1, 0, notHolidayIndexes becomes [0, 2] and the two volumes sit
		// at x 0 and 1.
		for (int i = 0; i < dayCount; i++) {

			if (companyspinner.getSelectedItem().toString().equals("TCELL")) {
				if (lineCharts.size() == 1) {
					if (FenraVioManager.tcellChartData.get(i).getIsHoliday() == 0) {
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount, FenraVioManager.tcellChartData
								.get(i).getVolume());
						if (FenraVioManager.tcellChartData.get(i).getVolume() > maximumBarValue)
							maximumBarValue = FenraVioManager.tcellChartData
									.get(i).getVolume();
						barCount++;
					}
				} else {
					boolean anyLineTrades = false;
					for (int k = 0; k < lineCharts.size(); k++) {
						if (lineCharts.get(k).get(i).getIsHoliday() == 0) {
							anyLineTrades = true;
						}
					}
					if (anyLineTrades) {
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount, FenraVioManager.tcellChartData
								.get(i).getVolume());
						if (FenraVioManager.tcellChartData.get(i).getVolume() > maximumBarValue)
							maximumBarValue = FenraVioManager.tcellChartData
									.get(i).getVolume();
						barCount++;
					}
				}
			} else {
				if (lineCharts.size() == 1) {
					if (FenraVioManager.tkcChartData.get(i).getIsHoliday() == 0) {
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount, FenraVioManager.tkcChartData
								.get(i).getVolume());
						if (FenraVioManager.tkcChartData.get(i).getVolume() > maximumBarValue)
							maximumBarValue = FenraVioManager.tkcChartData
									.get(i).getVolume();
						barCount++;
					}
				} else {
					boolean anyLineTrades = false;
					for (int k = 0; k < lineCharts.size(); k++) {
						if (lineCharts.get(k).get(i).getIsHoliday() == 0) {
							anyLineTrades = true;
						}
					}
					if (anyLineTrades) {
						notHolidayIndexes.add(i);
						barChartSeries.add(barCount, FenraVioManager.tkcChartData
								.get(i).getVolume());
						if (FenraVioManager.tkcChartData.get(i).getVolume() > maximumBarValue)
							maximumBarValue = FenraVioManager.tkcChartData
									.get(i).getVolume();
						barCount++;
					}
				}
			}

		}

		// An all-zero or empty volume series would leave no scale, so a maximum of 1,000,000 is
		// used instead. setBarYLabels then picks a 500K step and an axis from 0 to 1.5M.
		if (maximumBarValue == 0) {
			maximumBarValue = 1000000;
		}

		barChartDataset = new XYMultipleSeriesDataset();
		barChartDataset.addSeries(barChartSeries);

		XYSeriesRenderer barRenderer = new XYSeriesRenderer();
		barRenderer.setColor(Color.argb(250, 0, 210, 250));
		barRenderer.setFillPoints(true);
		barRenderer.setLineWidth(2f);
		barRenderer.setDisplayChartValues(false);

		commonBarRenderer = new XYMultipleSeriesRenderer();

		commonBarRenderer.setLabelsTextSize(chartLabelTextSize);
		commonBarRenderer.setXLabels(0);
		commonBarRenderer.setZoomButtonsVisible(false);

		// Date labels go on every n-th kept bar, with n from getdisplaydateperiod. The date is
		// read through notHolidayIndexes, so it belongs to the day actually drawn at that bar.
		if (companyspinner.getSelectedItem().toString().equals("TCELL")) {
			for (int i = 0; i < notHolidayIndexes.size(); i++) {
				if (i % getdisplaydateperiod() == 0) {

					commonBarRenderer.addXTextLabel(i,
							getFormattedDateValues(FenraVioManager.tcellChartData
									.get(notHolidayIndexes.get(i)).getDate()));
				}
			}
		} else {

			for (int i = 0; i < notHolidayIndexes.size(); i++) {
				if (i % getdisplaydateperiod() == 0) {

					commonBarRenderer.addXTextLabel(i,
							getFormattedDateValues(FenraVioManager.tkcChartData
									.get(notHolidayIndexes.get(i)).getDate()));
				}
			}
		}

		// Sets the y range and its three text labels from the largest volume.
		setBarYLabels(maximumBarValue, commonBarRenderer);

		commonBarRenderer.setYLabels(0);
		commonBarRenderer.addSeriesRenderer(barRenderer);
		commonBarRenderer.setPointSize(5f);
		commonBarRenderer.setBarSpacing(0.5d);
		commonBarRenderer.setApplyBackgroundColor(true);
		commonBarRenderer.setBackgroundColor(Color.WHITE);
		commonBarRenderer.setMarginsColor(Color.WHITE);
		commonBarRenderer.setShowGrid(true);
		commonBarRenderer.setPanEnabled(false, false);
		commonBarRenderer.setZoomEnabled(false, false);
		commonBarRenderer.setShowLegend(false);
		commonBarRenderer.setTextTypeface(fenraVioApplication
				.getLightTypeface()); // set labels typface
		commonBarRenderer.setLabelsColor(Color.parseColor("#a9a9a9")); // set
																		// labels
																		// text
		// color
		commonBarRenderer.setShowCustomTextGrid(true);
		commonBarRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		commonBarRenderer.setYLabelsPadding(5);

		// The left margin of 40 is the value that displaypaperinfos and
		// setWidthHeightforpaperinfolayout take as the chart's left edge.
		commonBarRenderer.setMargins(new int[] { 0, 40, 0, 40 });
		commonBarRenderer.setAxesColor(0XFFE6E6E6);// set axisCOlor
		commonBarRenderer.setGridColor(0XFFE6E6E6);// set gridColor
		commonBarRenderer.setClickEnabled(true);
		commonBarRenderer.setSelectableBuffer(10);

		// Kept in a field so touch handling can map bar positions to screen points after drawing.
		barchart = new BarChart(barChartDataset, commonBarRenderer,
				BarChart.Type.DEFAULT);

		return new GraphicalView(getActivity(), barchart);
	}

	/**
	 * Spacing between date labels, in kept days, for the chosen period: 3 for one month, 8 for
	 * three months, 18 for six months and 25 for a year. Example: with 22 kept days in the
	 * one-month view, labels fall on bars 0, 3, 6 and so on up to 21.
	 */
	private int getdisplaydateperiod() {

		int displaydateperiod = 0;

		if (periodspinner.getSelectedItemPosition() == 0) {
			displaydateperiod = 3;
		} else if (periodspinner.getSelectedItemPosition() == 1) {
			displaydateperiod = 8;
		} else if (periodspinner.getSelectedItemPosition() == 2) {
			displaydateperiod = 18;
		} else if (periodspinner.getSelectedItemPosition() == 3) {
			displaydateperiod = 25;
		}

		return displaydateperiod;
	}

	private void setBarYLabels(double maximumBarValue,
			XYMultipleSeriesRenderer commonRenderer) {

		float yStep = 0;

		// Every maximum gets a step whose three steps reach it; from 70M up the step is the
		// multiple of 25M that does. Example: a maximum of 1.4M gives step 500K, an axis of 0 to
		// 1.5M and the labels 0K, 500K and 1M.
		if (maximumBarValue < 500000) {
			yStep = 250000;
		} else if (maximumBarValue >= 500000 && maximumBarValue < 750000) {
			yStep = 250000;
		} else if (maximumBarValue >= 750000 && maximumBarValue < 1500000) {
			yStep = 500000;
		} else if (maximumBarValue >= 1500000 && maximumBarValue < 3000000) {
			yStep = 1000000;
		} else if (maximumBarValue >= 3000000 && maximumBarValue < 10000000) {
			yStep = 5000000;
		} else if (maximumBarValue >= 10000000 && maximumBarValue < 20000000) {
			yStep = 10000000;
		} else if (maximumBarValue >= 20000000 && maximumBarValue < 30000000) {
			yStep = 15000000;
		} else if (maximumBarValue >= 30000000 && maximumBarValue < 70000000) {
			yStep = 25000000;
		} else {
			yStep = (float) Math.ceil(maximumBarValue / 75000000) * 25000000;
		}

		commonRenderer.setYAxisMin(0);
		commonRenderer.setYAxisMax(yStep * 3);

		// Three labels are placed at 0, one step and two steps. The text is chosen by exact match
		// of the product, and any product not listed keeps "-"; the zero label reads 0K for steps
		// below 1M and 0M otherwise. Example: a maximum of 100M gives a step of ceil(100/75) × 25M
		// = 50M, and labels 0M, 50M and "-" at 100M.
		for (int i = 0; i < 3; i++) {
			String labelText = "-";

			if (i * yStep == 0) {
				if (yStep < 1000000) {
					labelText = "0K";
				} else {
					labelText = "0M";
				}
			} else if (i * yStep == 250000) {
				labelText = "250K";
			} else if (i * yStep == 500000) {
				labelText = "500K";
			} else if (i * yStep == 1000000) {
				labelText = "1M";
			} else if (i * yStep == 2000000) {
				labelText = "2M";
			} else if (i * yStep == 5000000) {
				labelText = "5M";
			} else if (i * yStep == 10000000) {
				labelText = "10M";
			} else if (i * yStep == 20000000) {
				labelText = "20M";
			} else if (i * yStep == 15000000) {
				labelText = "15M";
			} else if (i * yStep == 30000000) {
				labelText = "30M";
			} else if (i * yStep == 25000000) {
				labelText = "25M";
			} else if (i * yStep == 50000000) {
				labelText = "50M";
			}

			commonRenderer.addYTextLabel(i * yStep, labelText);
		}

	}

	/**
	 * Builds five y labels for the line chart, from one step above the minimum up to the maximum.
	 * Each label is cut to one decimal and shifted down by an offset; the axis top is set to the
	 * maximum plus 1.
	 */
	private void setLineYLabels(double maximumLineValue,
			double minimumLineValue, double[] allvalues,
			XYMultipleSeriesRenderer commonRenderer) {

		double[] labels = new double[6];

		double step = (maximumLineValue - minimumLineValue) / 5d;

		double yAxisValue = minimumLineValue + step;

		// Multiplying by 1000, subtracting the integer remainder mod 100 and dividing by 1000 cuts
		// a value to one decimal, toward zero. For example, 3.456 becomes 3456, minus 56 is 3400,
		// giving 3.4; likewise, -3.456 gives -3.4.
		labels[0] = minimumLineValue * 1000;
		labels[0] -= (int) labels[0] % 100;
		labels[0] = labels[0] / 1000;

		labels[5] = maximumLineValue * 1000;
		labels[5] -= (int) labels[5] % 100;
		labels[5] = labels[5] / 1000;

		// With several lines the offset is the magnitude of a negative minimum, or 0 for a
		// non-negative one; a single line uses priceDifference.
		if (lineCharts.size() != 1) {
			if (minimumLineValue < 0) {
				indexDifference = -1 * minimumLineValue;
			} else {
				indexDifference = 0;
			}
		}

		double offset;
		if (lineCharts.size() == 1) {
			offset = priceDifference;
		} else {
			offset = indexDifference;
		}

		// The four middle labels start one step above the minimum. Each is cut to one decimal, and
		// the cut value is carried into the next step. Example: a minimum of 10.25 and a maximum
		// of 12.75 give step 0.5; the first middle label, 10.75, is cut to 10.7, and the next step
		// builds on 10.7.
		for (int i = 0; i < 4; i++) {
			yAxisValue *= 1000;
			yAxisValue = (yAxisValue - (int) yAxisValue % 100) / 1000;
			labels[i + 1] = yAxisValue;
			yAxisValue += step;
		}

		commonRenderer.setYAxisMax(1 + maximumLineValue);

		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
		DecimalFormat formatter = (DecimalFormat) nf;
		formatter.applyPattern("#0.00");

		// Labels 1 to 5 are moved down by the offset and cut to one decimal again; the offset
		// moves both the label's position and its text. Example: two lines with a minimum of -2.5
		// give an offset of 2.5, so a level of 1.0 is drawn at -1.5 and reads "-1.50".
		for (int i = 1; i < 6; i++) {

			labels[i] -= offset;
			labels[i] *= 1000;
			labels[i] -= (int) labels[i] % 100;
			labels[i] /= 1000;

			commonRenderer.addYTextLabel(labels[i], "" + formatter.format(labels[i]));
		}
	}

	/**
	 * Formats a day.month.year date string for an x label according to the period: one month keeps
	 * it whole, three and six months keep day.month, and a year shows the short month name and a
	 * two-digit year. Example: "05.03.2014" gives "05.03" for three months.
	 */
	private String getFormattedDateValues(String date) {

		String formatteddate = null;

		if (periodspinner.getSelectedItemPosition() == 0) {
			formatteddate = date;
		} else if (periodspinner.getSelectedItemPosition() == 1
				|| periodspinner.getSelectedItemPosition() == 2) {

			String[] splittedDate = date.split("\\.");

			formatteddate = splittedDate[0] + "." + splittedDate[1];

		} else if (periodspinner.getSelectedItemPosition() == 3) {

			String[] splittedDate = date.split("\\.");

			// Time.set takes second, minute, hour, day of month, month and year in that order;
			// only the year is read back, by the %y format below.
			Time currentdate = new Time();
			currentdate.set(0, 0, 0, Integer.parseInt(splittedDate[0]),
					Integer.parseInt(splittedDate[1]),
					Integer.parseInt(splittedDate[2]));
			String currentmonth = "";

			// getShortMonths has 13 entries with an empty last one, so the loop stops at index 11.
			// The month number is matched 1-based, so month 3 picks index 2.
			for (int i = 0; i < shortMonths.length - 1; i++) {
				String shortMonth = shortMonths[i];
				if (i + 1 == Integer.parseInt(splittedDate[1])) {
					currentmonth = shortMonth;
				}

				if (Integer.parseInt(splittedDate[1]) == 12) {
					currentmonth = shortMonths[11];
				}

			}

			// The month name is followed by one space and then the format's own leading space and
			// two-digit year, so March 2014 in English gives "Mar  14".
			formatteddate = currentmonth + " " + currentdate.format(" %y");

		}

		return formatteddate;

	}

	/**
	 * Called when the data request ends. A success with tcellChartData loaded repaints, but only
	 * while the fragment is attached to its activity. Any other result leaves the progress bar
	 * showing, which also stops the chart touch handlers from opening the info box.
	 */
	@Override
	public void onTaskFinished(Task task, int taskResult) {
		if (taskResult == Task.TASK_RESULT_SUCCEED && FenraVioManager.tcellChartData != null) {
			if (isAdded())
				repaintCharts();
		} else {
			chartProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds both charts from the current selections. lineCharts, lineColors and lineStyles are
	 * refilled with the selected company first, then the switched-on comparisons. The bar chart is
	 * built before the line chart because createBarGraphicalView reads lineCharts and writes
	 * notHolidayIndexes, which createLineGraphicalView then reads.
	 */
	public void repaintCharts() {
		lineCharts = new ArrayList<ArrayList<FenraVioChartData>>();
		lineColors = new ArrayList<Integer>();
		lineStyles = new ArrayList<PointStyle>();

		if (companyspinner.getSelectedItem().toString().equals("TCELL")) {
			lineCharts.add(FenraVioManager.tcellChartData);
		} else {
			lineCharts.add(FenraVioManager.tkcChartData);
		}

		lineColors.add(Color.parseColor("#E2C44A"));
		lineStyles.add(PointStyle.CIRCLE);

		checkIfOtherCompaniesActivated();

		if (chartProgressBar != null) {
			if (chartProgressBar.isShown()) {
				chartProgressBar.setVisibility(View.GONE);
			}
		}

		// The old views are removed before new ones are added, so each container holds exactly one
		// chart after repeated repaints.
		if (lineChartView != null) {
			if (chartLinearLayout != null) {
				chartLinearLayout.removeView(lineChartView);
			}
		}

		if (barChartView != null) {
			if (chartBarLayout != null) {
				chartBarLayout.removeView(barChartView);
			}
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		barChartView = createBarGraphicalView();
		// Looked up on every repaint, since the field is null before the first one.
		chartBarLayout = (LinearLayout) rootView.findViewById(R.id.barChart);
		
		if (barChartView != null)
			chartBarLayout.addView(barChartView, layoutParams);
		
		// While a finger is on the bar chart, the shared StackScrollView.disablegesture flag is
		// raised, and each down or move shows the info box for the bar under the finger unless
		// data is still loading. Up or cancel clears the flag and hides the box. Returning true
		// keeps the whole gesture for this listener.
		chartBarLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					StackScrollView.disablegesture = true;
					if (chartProgressBar != null){
						if (!chartProgressBar.isShown()) {
							displaypaperinfos(event);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					StackScrollView.disablegesture = false;
					hidepaperinfos();
					break;
				case MotionEvent.ACTION_MOVE:
					StackScrollView.disablegesture = true;
					if (chartProgressBar != null){
						if (!chartProgressBar.isShown()) {
							displaypaperinfos(event);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					StackScrollView.disablegesture = false;
					hidepaperinfos();
					break;
				}
				return true;
			}
		});

		lineChartView = createLineGraphicalView();

		chartLinearLayout = (LinearLayout) rootView.findViewById(R.id.lineChart);
		if (lineChartView != null)
			chartLinearLayout.addView(lineChartView, layoutParams);
		// Same gesture handling as the bar chart; the touch x is still matched against the bar
		// chart's bar positions.
		chartLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					StackScrollView.disablegesture = true;
					if (chartProgressBar!=null){
						if (!chartProgressBar.isShown()) {
							displaypaperinfos(event);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					StackScrollView.disablegesture = false;
					hidepaperinfos();
					break;
				case MotionEvent.ACTION_MOVE:
					StackScrollView.disablegesture = true;
					if (chartProgressBar!=null) {
						if (!chartProgressBar.isShown()) {
							displaypaperinfos(event);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					StackScrollView.disablegesture = false;
					hidepaperinfos();
					break;
				}
				return true;
			}
		});

	}

	/**
	 * Finds the bar under a touch x and shows its info box. The bar pitch is measured as the
	 * screen distance between the first two bars, so the series needs at least two bars. It then
	 * takes the first bar whose screen x is at least the touch x minus half a bar.
	 */
	protected void displaypaperinfos(MotionEvent event) {

		if (barChartDataset!=null && barChartDataset.getSeriesCount() > 0) {

			XYSeries series = barChartDataset.getSeriesAt(0);

			double firstxy[] = barchart.toScreenPoint(new double[] {
					series.getX(0), series.getY(0) }, 0);

			Double barWidthDouble = (barchart.toScreenPoint(new double[] {
					series.getX(1), series.getY(1) }, 0)[0] - firstxy[0]);

			int barWidth = barWidthDouble.intValue();

			double differences = barWidthDouble - barWidth;

			// Only the first bar that passes the test is used. An index outside the series leaves
			// the box as it was, and the method returns in either case.
			for (int i = 0; i < series.getItemCount(); i++) {

				if (barchart!=null){
					if (barchart.toScreenPoint(new double[] { series.getX(i),
							series.getY(i) }, 0) != null) {

						double xy[] = barchart.toScreenPoint(new double[] {
								series.getX(i), series.getY(i) }, 0);

						if (xy[0] >= (event.getX() - (barWidth / 2))) {

							double findElement;
							// Bars are assumed to sit at 40 + i * pitch, where 40 is the left
							// chart margin. Because barWidth drops the fraction of the pitch, i *
							// differences is taken off before dividing. Example: pitch 12.4 gives
							// barWidth 12 and differences 0.4; bar 5 at 102 gives 102 - (40 + 2) =
							// 60, and 60 / 12 = 5.
							findElement = xy[0] - (40 + (i * differences));
							findElement = Math.ceil(findElement);
							int pointIndex = (int) (findElement / barWidth);

							if (pointIndex < 0 || pointIndex >= series.getItemCount()) {

							} else {
								setWidthHeightforpaperinfolayout(event,
										pointIndex);
							}

							return;
						}
					}
				}
			}

		}

	}

	private void callpreviouselement(MotionEvent event, XYSeries series, int i,
			int distance) {

		if (i - distance < 0) {

			int pointIndex = 0;
			setWidthHeightforpaperinfolayout(event, pointIndex);

		} else {
			double[] previousxy = barchart.toScreenPoint(new double[] {
					series.getX(i - distance), series.getY(i - distance) }, 0);
			SeriesSelection previoussel = barchart
					.getSeriesAndPointForScreenCoordinate(new Point(
							(float) previousxy[0], (float) previousxy[1]));

			if (previoussel != null) {
				int pointIndex = previoussel.getPointIndex() + distance;
				setWidthHeightforpaperinfolayout(event, pointIndex);
			} else {
				callpreviouselement(event, series, i, distance + 1);
			}
		}

	}

	/**
	 * Places the info box over the touch and fills it for the bar at pointIndex. The touch x is
	 * clamped to 40 pixels inside each side of the bar container and the box is centred on it.
	 * Near the right edge the box is pinned with its right side at that limit, near the left it is
	 * pinned at 40, and in both cases the two separator lines are shifted by a margin so they stay
	 * under the finger.
	 */
	private void setWidthHeightforpaperinfolayout(MotionEvent event,
			int pointIndex) {

		float textboxXcoord = event.getX();

		if (event.getX() < 40) {
			textboxXcoord = 40;
		}

		float lastcoordinate = chartBarLayout.getWidth() - 40;

		if (textboxXcoord > lastcoordinate) {
			textboxXcoord = lastcoordinate;
		}

		textboxXcoord -= (paperinfotextboxLinearLayout.getWidth() / 2);

		// Example: a container width of 1000 and a box width of 200 give a limit of 960. A touch
		// at 950 puts the box start at 850, which would end at 1050, so the box is pinned at 760
		// and the lines shift right by 950 - 860 = 90, capped at half the box width.
		if ((textboxXcoord + paperinfotextboxLinearLayout.getWidth()) > (lastcoordinate)) {
			float centeroftextinfowidth = lastcoordinate
					- paperinfotextboxLinearLayout.getWidth();
			centeroftextinfowidth += (paperinfotextboxLinearLayout.getWidth() / 2);

			paperinfoLinearLayout.setX(lastcoordinate
					- paperinfotextboxLinearLayout.getWidth());

			float paddingseperateline;
			paddingseperateline = event.getX() - centeroftextinfowidth;

			if (paddingseperateline > (paperinfotextboxLinearLayout.getWidth() / 2)) {
				paddingseperateline = (paperinfotextboxLinearLayout.getWidth() / 2);
			}

			((LinearLayout.LayoutParams) seperatelinetophorizontalImageView
					.getLayoutParams()).setMargins(
					(int) paddingseperateline, 0, 0, 0);
			((LinearLayout.LayoutParams) seperatelinebottomhorizontalImageView
					.getLayoutParams()).setMargins(
					(int) paddingseperateline, 0, 0, 0);
		} else if ((event.getX() - (paperinfotextboxLinearLayout.getWidth() / 2)) <= 40) {
			// When pinned at the left limit, a touch at or left of 40 shifts the lines to 2 pixels
			// inside the box's left edge; otherwise they shift by how far the touch is from the
			// box centre. Example: a box width of 200 and a touch at 90 give -(100 - 50) = -50.
			paperinfoLinearLayout.setX(40);

			float paddingseperateline;

			if (event.getX() <= 40) {
				paddingseperateline = (((paperinfotextboxLinearLayout
						.getWidth() / 2) * -1) + 2);
			} else {
				paddingseperateline = -1
						* ((paperinfotextboxLinearLayout.getWidth() / 2) - (event
								.getX() - 40));
			}

			((LinearLayout.LayoutParams) seperatelinetophorizontalImageView
					.getLayoutParams()).setMargins(
					(int) paddingseperateline, 0, 0, 0);
			((LinearLayout.LayoutParams) seperatelinebottomhorizontalImageView
					.getLayoutParams()).setMargins(
					(int) paddingseperateline, 0, 0, 0);
		} else {
			paperinfoLinearLayout.setX(textboxXcoord);
			((LinearLayout.LayoutParams) seperatelinetophorizontalImageView
					.getLayoutParams()).setMargins(0, 0, 0, 0);
			((LinearLayout.LayoutParams) seperatelinebottomhorizontalImageView
					.getLayoutParams()).setMargins(0, 0, 0, 0);
		}

		// pointIndex is a bar position, so it is mapped through notHolidayIndexes to the day index
		// that the data lists use.
		fillpaperinfoatdialog(notHolidayIndexes.get(pointIndex));
		paperinfoLinearLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Fills the info box for a day index: the date and volume come from the selected company's
	 * list, followed by a name row and a coloured value row for each shown line, plus a volume
	 * row. Names and values use the same skip rule, so the rows of the two text views line up.
	 */
	private void fillpaperinfoatdialog(int pointIndex) {

		double volume = 0;

		if (companyspinner.getSelectedItem().toString().equals("TCELL")) {
			if (FenraVioManager.tcellChartData.size() >= pointIndex) {
				paperdateTextView
						.setText(FenraVioManager.tcellChartData.get(pointIndex)
								.getDate());
				volume = FenraVioManager.tcellChartData.get(pointIndex)
						.getVolume();
			}
		} else {
			if (FenraVioManager.tkcChartData.size() >= pointIndex) {
				paperdateTextView
						.setText(FenraVioManager.tkcChartData.get(pointIndex)
								.getDate());
				volume = FenraVioManager.tkcChartData.get(pointIndex)
						.getVolume();
			}
		}

		String companyNames = "";

		for (int i = 0; i < lineCharts.size(); i++) {

			// A line's row is left out when that line has a holiday flag of 1 on this day. The
			// first line's row is also left out when the day's volume is 0.
			if ((i == 0 && volume == 0) || lineCharts.get(i).get(pointIndex).getIsHoliday() == 1) {

			} else {

				companyNames += lineCharts.get(i).get(pointIndex).getCompanyName() + ": \n";
			}

		}

		if (volume != 0) {

			companyNames += "Volume: \n";

		}

		companyNameTextView.setText(companyNames);

		String paperValues = "";

		// With only the selected company shown, its price is listed in the first line's colour.
		// With comparisons, each line's index value is listed instead, matching what
		// createLineGraphicalView plots.
		if (lineCharts.size() == 1) {

			if (companyspinner.getSelectedItem().toString().equals("TCELL")) {
				if (FenraVioManager.tcellChartData.size() >= pointIndex) {
					paperValues = formatvalues(FenraVioManager.tcellChartData.get(pointIndex).getPrice());
				}
			} else {
				if (FenraVioManager.tkcChartData.size() >= pointIndex) {
					paperValues = formatvalues(FenraVioManager.tkcChartData.get(pointIndex).getPrice());
				}
			}

			paperValues = "<font color='" + "#E2C44A" + "'>" + paperValues
					+ "</font><br />";

		} else {
			for (int i = 0; i < lineCharts.size(); i++) {

				if ((i == 0 && volume == 0)
						|| lineCharts.get(i).get(pointIndex).getIsHoliday() == 1) {

				} else {

					String papervalue = formatvalues(lineCharts.get(i).get(pointIndex).getIndex());
					// Masking with 0xFFFFFF drops the alpha byte for the HTML colour, so
					// 0xFF520000 becomes "#520000".
					String colorvalues = String.format("#%06X", 0xFFFFFF & lineColors.get(i));

					paperValues = paperValues + "<font color='" + colorvalues
							+ "'>" + papervalue + "</font><br />";
				}

			}

		}

		String papervalue = "";

		if (companyspinner.getSelectedItem().toString().equals("TCELL")) {
			if (FenraVioManager.tcellChartData.size() >= pointIndex) {
				papervalue = formatVolumeNumbers(FenraVioManager.tcellChartData.get(pointIndex).getVolume());
			}
		} else {
			if (FenraVioManager.tkcChartData.size() >= pointIndex) {
				papervalue = formatVolumeNumbers(FenraVioManager.tkcChartData.get(pointIndex).getVolume());
			}
		}

		if (volume != 0) {

			paperValues = paperValues + "<font color='" + "#3fb0e8" + "'>"
					+ papervalue + "</font>";

		}

		// The rows are HTML font tags separated by <br /> breaks, so Html.fromHtml renders each
		// value in its line colour.
		companyValueTextView.setText(Html.fromHtml(paperValues));

	}

	/**
	 * Formats to two decimals with the English pattern #0.00; for example, 7 gives "7.00" and
	 * 3.456 gives "3.46".
	 */
	private String formatvalues(double purevalue) {

		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
		DecimalFormat formatter = (DecimalFormat) nf;
		formatter.applyPattern("#0.00");

		return formatter.format(purevalue).replace(',', '.');
	}

	/**
	 * Writes the whole part of a volume with a dot every three digits, counting from the right.
	 * The digits are collected in reverse with a dot before each new group, and the result is
	 * reversed back. Example: 1234567 builds "765.432.1" and returns "1.234.567". The int cast
	 * drops decimals and caps values above Integer.MAX_VALUE at that value.
	 */
	private String formatVolumeNumbers(double purevalue) {

		String volumeNumber = "" + ((int) purevalue);
		String formattedvalue = "";

		int countnumber = 0;

		for (int i = (volumeNumber.length() - 1); i >= 0; i--) {
			if (countnumber % 3 == 0 && countnumber != 0) {
				formattedvalue += ".";
				formattedvalue += volumeNumber.charAt(i);
			} else {
				formattedvalue += volumeNumber.charAt(i);
			}

			countnumber++;
		}

		if (formattedvalue.length() > 1) {

			if (formattedvalue.charAt(0) == '.') {
				formattedvalue = formattedvalue.substring(1);
			}

			formattedvalue = new StringBuffer(formattedvalue).reverse()
					.toString();
		}

		return formattedvalue;
	}

	/**
	 * Hides the info box with GONE, so it takes no layout space until it is shown again.
	 */
	protected void hidepaperinfos() {
		paperinfoLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * Appends each switched-on comparison's data, colour and point style to the lists started by
	 * repaintCharts. The order here fixes the order of the lines, their colours and their rows in
	 * the info box.
	 */
	public void checkIfOtherCompaniesActivated() {

		// a toggle whose text colour differs from its own colour is switched on
		if (bist100TextView.getCurrentTextColor() != 0xFF520000) {
			lineCharts.add(FenraVioManager.bist100ChartData);
			lineColors.add(Color.parseColor("#520000"));
			lineStyles.add(PointStyle.CIRCLE);
		}

		if (vodafoneTextView.getCurrentTextColor() != 0xFFFF0000 ) {
			lineCharts.add(FenraVioManager.vodafoneChartData);
			lineColors.add(Color.parseColor("#FF0000"));
			lineStyles.add(PointStyle.CIRCLE);
		}

		if (teliasoneraTextView.getCurrentTextColor() != 0xFF6629CF) {
			lineCharts.add(FenraVioManager.teliasoneraChartData);
			lineColors.add(Color.parseColor("#6629CF"));
			lineStyles.add(PointStyle.CIRCLE);
		}

		if (dowjonesTextView.getCurrentTextColor() != 0xFFCCCCCC) {
			lineCharts.add(FenraVioManager.dowjonesChartData);
			lineColors.add(Color.parseColor("#FFCCCCCC"));
			lineStyles.add(PointStyle.CIRCLE);
		}

		if (turktelekomTextView.getCurrentTextColor() != 0xFF0D45FF) {
			lineCharts.add(FenraVioManager.turktelekomChartData);
			lineColors.add(Color.parseColor("#0D45FF"));
			lineStyles.add(PointStyle.CIRCLE);
		}

	}

	@Override
	public void onResume() {
		// Locale data is refreshed through FenraVioManager on resume, pause and stop, each time
		// before the superclass call.
		FenraVioManager.setLocaleData(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {
		FenraVioManager.setLocaleData(getActivity());
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static spinners and overlay would otherwise keep this view and its activity alive
		// after it is gone; the next onCreateView sets them again.
		companyspinner = null;
		periodspinner = null;
		overlayinfoRelativeLayout = null;
	}

	@Override
	public void onStop() {
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}

	@Override
	public void onStart() {

		// The screen start is reported before the superclass call and is paired with endScreen in
		// onStop.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(),
				"Share Information", "/shareInformation");
		super.onStart();
	}

}
