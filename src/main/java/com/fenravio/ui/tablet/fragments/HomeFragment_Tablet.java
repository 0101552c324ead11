/*
 * Builds the tablet home screen: it picks a layout by connectivity, fills an image carousel from
 * FenraVioManager's carousel list, loads an orientation-specific banner, styles the share-price
 * views and wires four tiles that swap in other tablet fragments. Two HTTP tasks, for tkc and
 * tcell info, report back through onTaskFinished, which records each arrival, restarts whichever
 * task is still missing, and fills the price views from FenraVioManager's static paper info only
 * once both are loaded. The pager, banner view, page count and pager height are static, so every
 * instance shares them and they outlive a single view. Lifecycle hooks reapply locale data and
 * open and close a Curio screen.
 */
package com.fenravio.ui.tablet.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.CarouselFragment;
import com.fenravio.core.PaperType;
import com.fenravio.core.StackScrollView;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.WrapContentHeightViewPager;
import com.fenravio.core.tasks.GetTcellInfoHttpTask;
import com.fenravio.core.tasks.GetTkcInfoHttpTask;
import com.fenravio.core.tasks.Task;
import com.fenravio.core.tasks.TaskObserver;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.phone.fragments.BaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment_Tablet extends BaseFragment implements TaskObserver {

	/**
	 * Created anew on every onCreateView and set on mPager, so each new view gets its own adapter.
	 */
	private PagerAdapter mPagerAdapter;

	private TextView tkcpercentageTextView, tcellbistTextView,
			tcelldefaultpriceTextView, tkcdefaultpriceTextView,
			tcelldefaultmoreinfolabelTextView,
			tcelldefaultmoreinfovalueTextView, tkcdefaultmoreinfolabelTextView,
			tkcdefaultmoreinfovalueTextView, tcelldefaultdateTextView,
			tkcdefaultdateTextView, datamatrixinfoTextView,
			financialresultsTextView, presentationsTextView,
			announcementsTextView, financialcalendarsTextView,
			tcellpercentageTextView;

	private ImageView tkcpercentagesymbolImageView,
			tcellpercentagesymbolImageView, loadingImageView;

	private RelativeLayout tkcpercentageRelativeLayout,
			tcellpercentageRelativeLayout, spinnerRelativeLayout,
			financialresultsRelativeLayout, presentationsRelativeLayout,
			announcementsRelativeLayout, financialcalendarsRelativeLayout;

	private GestureDetector gestureDetector;
	/**
	 * Package-private listener that feeds touches on the pager to gestureDetector and toggles
	 * StackScrollView.disablegesture while a finger is down.
	 */
	View.OnTouchListener gestureListener;

	private TextView tkcbistTextView;
	private FenraVioApplication fenraVioApplication;

	/**
	 * Refreshed on every global layout pass of the pager; it reads 0 until the first layout has
	 * measured the pager.
	 */
	public static int mPagerheight = 0;

	/**
	 * Static so the static loadhomepageBanner can reach it; it points at the banner view from the
	 * most recent onCreateView.
	 */
	private static ImageView homepageBannerImageView;

	/**
	 * Only its size is used here, to set NUM_PAGES; the images themselves are not read in this
	 * class.
	 */
	private ArrayList<String> homepagesliders;

	private ImageView backgroundImageView;
	/**
	 * Static and shared: the layout listener and touch listener read it, so it always refers to
	 * the most recently inflated pager.
	 */
	private static WrapContentHeightViewPager mPager;

	/**
	 * Set by onTaskFinished; loadpaperinfo runs only after both are true on this instance.
	 */
	private boolean checktkcloaded = false, checktcellloaded = false;

	/**
	 * The number of carousel pages.
	 */
	private static int NUM_PAGES = 0;

	/**
	 * Order matters: NUM_PAGES must be set before getCarouselFragments, and
	 * homepageBannerImageView must be assigned before loadhomepageBanner reads it; both data loads
	 * start near the end, after every view they later fill has been looked up.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {

		View rootView;

		// With a connection the plain home layout is used, without one a scrollable variant; both
		// must contain every id looked up below or the casts and setTypeface calls fail.
		if (FenraVioManager.hasConnection()) {
			rootView = layoutInflater.inflate(R.layout.fragment_home,
					containerViewGroup, false);
		} else {
			rootView = layoutInflater.inflate(
					R.layout.fragment_home_scrollable, containerViewGroup,
					false);
		}

		homepagesliders = FenraVioManager.getcarouselImagesdata();
		// When the carousel list is null, NUM_PAGES keeps its static value from an earlier view;
		// for example, 5 pages loaded before and null now still builds 5 carousel fragments.
		if (homepagesliders != null)
			NUM_PAGES = homepagesliders.size();

		// Banner image data is set here, before loadhomepageBanner reads FenraVioManager's
		// banner images.
		FenraVioManager.setbannerImagesdata();
		// Typefaces for every label come from the application object, so the activity's
		// application must be a FenraVioApplication.
		fenraVioApplication = (FenraVioApplication) getActivity()
				.getApplication();

		// initilalize home viewpager
		mPager = (WrapContentHeightViewPager) rootView
				.findViewById(R.id.imagesliderPager);

		// Builds one CarouselFragment per page from NUM_PAGES, so this call depends on the size
		// set just above.
		List<Fragment> carouselfragments = getCarouselFragments();

		mPagerAdapter = new CarouselPagerAdapter(getFragmentManager(),
				carouselfragments);
		mPager.setAdapter(mPagerAdapter);
		// With saving disabled the pager neither stores nor restores its own state, so a recreated
		// view starts from the adapter's default page.
		mPager.setSaveEnabled(false);

		ViewTreeObserver loadingObserver = mPager.getViewTreeObserver();
		// The listener is never removed, so every layout pass rewrites mPagerheight with the
		// pager's latest measured height.
		loadingObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mPagerheight = mPager.getMeasuredHeight();
			}
		});

		gestureDetector = new GestureDetector(getActivity(),
				new FenraVioGestureDetector());

		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// DOWN switches StackScrollView's gestures off and UP switches them back on, so
				// the stack does not react while the carousel is being dragged; other actions,
				// such as MOVE, leave the flag as it is.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					StackScrollView.disablegesture = false;

				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					StackScrollView.disablegesture = true;
				}
				// The detector's result decides whether the touch counts as consumed by this
				// listener.
				return gestureDetector.onTouchEvent(event);
			}
		};

		mPager.setOnTouchListener(gestureListener);

		// initilalize home slider for viewpager
		CirclePageIndicator indicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		// Sizes are given in dp and scaled to pixels; at density 2.0 the dot radius is 8 px and
		// the stroke 2 px.
		final float density = getResources().getDisplayMetrics().density;
		indicator.setBackgroundColor(Color.WHITE);
		indicator.setRadius(4 * density);
		indicator.setPageColor(0xFFE6E6E6);
		indicator.setFillColor(0x88AAAAAA);
		indicator.setStrokeColor(0xFFFFFFFF);
		indicator.setStrokeWidth(1 * density);

		// initialize views and fonts
		tcellbistTextView = (TextView) rootView
				.findViewById(R.id.tcellbistTextView);
		tcellbistTextView
				.setTypeface(fenraVioApplication.getBoldTypeface());

		tkcbistTextView = (TextView) rootView.findViewById(R.id.tkcbistTextView);
		tkcbistTextView.setTypeface(fenraVioApplication.getBoldTypeface());

		tcelldefaultpriceTextView = (TextView) rootView
				.findViewById(R.id.tcelldefaultpriceTextView);
		tcelldefaultpriceTextView.setTypeface(fenraVioApplication
				.getBoldTypeface());

		homepageBannerImageView = (ImageView) rootView
				.findViewById(R.id.homepageBannerImageView);
		// Runs right after the banner view is found, because loadhomepageBanner silently skips
		// loading when that static view is still null.
		loadhomepageBanner(getActivity());

		tkcdefaultpriceTextView = (TextView) rootView
				.findViewById(R.id.tkcdefaultpriceTextView);
		tkcdefaultpriceTextView.setTypeface(fenraVioApplication
				.getBoldTypeface());

		tcelldefaultmoreinfovalueTextView = (TextView) rootView
				.findViewById(R.id.tcelldefaultmoreinfoValueTextView);
		tcelldefaultmoreinfovalueTextView.setTypeface(fenraVioApplication
				.getBoldTypeface());

		tcelldefaultmoreinfolabelTextView = (TextView) rootView
				.findViewById(R.id.tcelldefaultmoreinfoLabelTextView);
		tcelldefaultmoreinfolabelTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		tkcdefaultmoreinfovalueTextView = (TextView) rootView
				.findViewById(R.id.tkcdefaultmoreinfoValueTextView);
		tkcdefaultmoreinfovalueTextView.setTypeface(fenraVioApplication
				.getBoldTypeface());

		tkcdefaultmoreinfolabelTextView = (TextView) rootView
				.findViewById(R.id.tkcdefaultmoreinfoLabelTextView);
		tkcdefaultmoreinfolabelTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		tcelldefaultdateTextView = (TextView) rootView
				.findViewById(R.id.tcelldefaultdateTextView);
		tcelldefaultdateTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		tkcdefaultdateTextView = (TextView) rootView
				.findViewById(R.id.tkcdefaultdateTextView);
		tkcdefaultdateTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		tcellpercentageTextView = (TextView) rootView
				.findViewById(R.id.tcellpercentageTextView);
		tcellpercentageTextView.setTypeface(fenraVioApplication
				.getBoldTypeface());

		tkcpercentageTextView = (TextView) rootView
				.findViewById(R.id.tkcpercentageTextView);
		tkcpercentageTextView.setTypeface(fenraVioApplication
				.getBoldTypeface());

		datamatrixinfoTextView = (TextView) rootView
				.findViewById(R.id.datamatrixinfoTextView);
		datamatrixinfoTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		tkcpercentageRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.tkcpercentageRelativeLayout);

		tcellpercentageRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.tcellpercentageRelativeLayout);

		tkcpercentagesymbolImageView = (ImageView) rootView
				.findViewById(R.id.tkcpercentagesymbolImageView);
		tcellpercentagesymbolImageView = (ImageView) rootView
				.findViewById(R.id.tcellpercentagesymbolImageView);

		spinnerRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.spinnerRelativeLayout);

		financialresultsTextView = (TextView) rootView
				.findViewById(R.id.financialresultsTextView);
		financialresultsTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		financialresultsRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.financialresultsRelativeLayout);
		// Each tile click follows one pattern: create the target fragment, register it with
		// MainActivity_Tablet's cache, replace the content frame with slide animations, tag it
		// with its class name, and commit allowing state loss, so a click after the state has been
		// saved still commits but may not survive a restore.
		financialresultsRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FinancialResultsFragment_Tablet financialresultsfragment = new FinancialResultsFragment_Tablet();

				FragmentManager fragmentManager = getFragmentManager();

				MainActivity_Tablet
						.setcachedfragments(financialresultsfragment);

				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.trans_left_in,
						R.anim.trans_left_out, R.anim.trans_right_in,
						R.anim.trans_right_out);
				fragmentTransaction.replace(R.id.contentFrameLayout,
						financialresultsfragment, financialresultsfragment
								.getClass().getName());
				fragmentTransaction.commitAllowingStateLoss();

				// Marks group icon 2 as highlighted after the switch.
				FenraVioManager.setGroupHighLightedIcon(2);
			}
		});

		presentationsTextView = (TextView) rootView
				.findViewById(R.id.presentationsTextView);
		presentationsTextView.setTypeface(fenraVioApplication
				.getLightTypeface());
		RelativeLayout presentationsRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.presentationsRelativeLayout);
		// Same pattern as the financial results tile, but this handler makes no
		// setGroupHighLightedIcon call, so the highlighted icon stays as it was.
		presentationsRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PresentationsFragment_Tablet presentationsfragment = new PresentationsFragment_Tablet();

				FragmentManager fragmentManager = getFragmentManager();

				MainActivity_Tablet
						.setcachedfragments(presentationsfragment);

				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.trans_left_in,
						R.anim.trans_left_out, R.anim.trans_right_in,
						R.anim.trans_right_out);
				fragmentTransaction.replace(R.id.contentFrameLayout,
						presentationsfragment, presentationsfragment
								.getClass().getName());
				fragmentTransaction.commitAllowingStateLoss();
			}
		});

		announcementsTextView = (TextView) rootView
				.findViewById(R.id.announcementsTextView);
		announcementsTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		announcementsRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.announcementsRelativeLayout);
		announcementsRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AnnouncementsFragment_Tablet announcementsfragment = new AnnouncementsFragment_Tablet();

				FragmentManager fragmentManager = getFragmentManager();

				MainActivity_Tablet
						.setcachedfragments(announcementsfragment);

				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.trans_left_in,
						R.anim.trans_left_out, R.anim.trans_right_in,
						R.anim.trans_right_out);
				fragmentTransaction.replace(R.id.contentFrameLayout,
						announcementsfragment, announcementsfragment
								.getClass().getName());
				fragmentTransaction.commitAllowingStateLoss();

				// Highlights group icon 3.
				FenraVioManager.setGroupHighLightedIcon(3);
			}
		});

		financialcalendarsTextView = (TextView) rootView
				.findViewById(R.id.financialcalendarsTextView);
		financialcalendarsTextView.setTypeface(fenraVioApplication
				.getLightTypeface());

		financialcalendarsRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.financialcalendarsRelativeLayout);
		financialcalendarsRelativeLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						FinancialCalendarFragment_Tablet financialcalendarfragment = new FinancialCalendarFragment_Tablet();

						FragmentManager fragmentManager = getFragmentManager();

						MainActivity_Tablet
								.setcachedfragments(financialcalendarfragment);

						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.setCustomAnimations(
								R.anim.trans_left_in, R.anim.trans_left_out,
								R.anim.trans_right_in, R.anim.trans_right_out);
						fragmentTransaction.replace(R.id.contentFrameLayout,
								financialcalendarfragment,
								financialcalendarfragment.getClass().getName());
						fragmentTransaction.commitAllowingStateLoss();

						// Highlights group icon 4.
						FenraVioManager.setGroupHighLightedIcon(4);
					}
				});

		loadingImageView = (ImageView) rootView
				.findViewById(R.id.loadingImageView);

		// Both requests start at once; each result returns to onTaskFinished, which may start the
		// other again before both are done.
		loadTkcData();
		loadTcellData();

		// Spins the loading image from 0 to 350 degrees around its centre every 1500 ms, linearly
		// and without end, until loadpaperinfo clears it.
		RotateAnimation anim = new RotateAnimation(0.0f, 350.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());

		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1500);

		loadingImageView.startAnimation(anim);

		// Icon 0 is highlighted each time the home view is created.
		FenraVioManager.setGroupHighLightedIcon(0);
		return rootView;

	}

	/**
	 * A pager adapter that shows the carousel fragments in sequence.
	 */
	private class CarouselPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Holds the list it was given; the adapter does not copy it.
		 */
		private List<Fragment> carouselfragments;

		public CarouselPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);

			carouselfragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {

			// A position past the end returns null rather than throwing, though getCount keeps the
			// pager to valid positions in normal use.
			return carouselfragments.size() > position ? carouselfragments
					.get(position) : null;
		}

		@Override
		public int getCount() {

			return carouselfragments.size();
		}
	}

	/**
	 * Returns NUM_PAGES fragments indexed 0 to NUM_PAGES minus 1; with NUM_PAGES at 0 the list is
	 * empty and the pager shows nothing.
	 */
	private List<Fragment> getCarouselFragments() {

		List<Fragment> fList = new ArrayList<Fragment>();

		for (int i = 0; i < NUM_PAGES; i++) {
			fList.add(CarouselFragment.newInstance(i));
		}

		return fList;
	}

	/**
	 * A new task object is made on every call, including reloads from onTaskFinished, with this
	 * fragment as its observer.
	 */
	private void loadTkcData() {

		GetTkcInfoHttpTask gettkcinfohttptask = new GetTkcInfoHttpTask(
				getActivity());
		gettkcinfohttptask.setCurrentActivity(getActivity());
		gettkcinfohttptask.start(getActivity(), this, false, "", false);
	}

	private void loadTcellData() {

		GetTcellInfoHttpTask gettcellinfohttptask = new GetTcellInfoHttpTask(
				getActivity());
		gettcellinfohttptask.setCurrentActivity(getActivity());
		gettcellinfohttptask.start(getActivity(), this, false, "", false);
	}

	/**
	 * Hides the spinner first, then fills each share's block only if its paper info exists, so a
	 * null entry leaves that block with the layout's default text.
	 */
	private void loadpaperinfo() {

		spinnerRelativeLayout.setVisibility(View.GONE);

		if (FenraVioManager.turkcellirtcellpaperinfo != null) {

			// Price, date and change percent get unit suffixes; a price of 3.5 is shown as "3.5
			// TL" and a change of 1.2 as "1.2%".
			tcelldefaultpriceTextView
					.setText(FenraVioManager.turkcellirtcellpaperinfo
							.getPrice() + " TL");
			tcelldefaultdateTextView
					.setText(FenraVioManager.turkcellirtcellpaperinfo
							.getDate());
			tcellpercentageTextView
					.setText(FenraVioManager.turkcellirtcellpaperinfo
							.getPercentage() + "%");

			// UP gives a green box with the up icon, DOWN a red box with the down icon, and any
			// other type a green box with the arrow hidden.
			if (FenraVioManager.turkcellirtcellpaperinfo.getPapertype() == PaperType.kPaperTypeUP) {
				tcellpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
				tcellpercentagesymbolImageView.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.phone_share_price_up));
			} else if (FenraVioManager.turkcellirtcellpaperinfo
					.getPapertype() == PaperType.kPaperTypeDOWN) {
				tcellpercentageRelativeLayout.setBackgroundColor(Color.RED);
				tcellpercentagesymbolImageView.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.phone_share_price_down));
			} else {
				tcellpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
				tcellpercentagesymbolImageView.setVisibility(View.GONE);
			}

			// Six values, one per line in the order previous close, open, day high, day low, year
			// high and year low, each followed by " TL " and a newline, including after the last.
			tcelldefaultmoreinfovalueTextView
					.setText(FenraVioManager.turkcellirtcellpaperinfo
							.getPreviousClose()
							+ " TL \n"
							+ FenraVioManager.turkcellirtcellpaperinfo
									.getOpen()
							+ " TL \n"
							+ FenraVioManager.turkcellirtcellpaperinfo
									.getDayHigh()
							+ " TL \n"
							+ FenraVioManager.turkcellirtcellpaperinfo
									.getDayLow()
							+ " TL \n"
							+ FenraVioManager.turkcellirtcellpaperinfo
									.getYearHigh()
							+ " TL \n"
							+ FenraVioManager.turkcellirtcellpaperinfo
									.getYearLow() + " TL \n");
		}

		// Same filling as for tcell, but with a dollar suffix instead of TL.
		if (FenraVioManager.turkcellirtkcpaperinfo != null) {

			tkcdefaultpriceTextView
					.setText(FenraVioManager.turkcellirtkcpaperinfo
							.getPrice() + " $");
			tkcdefaultdateTextView
					.setText(FenraVioManager.turkcellirtkcpaperinfo.getDate());
			tkcpercentageTextView
					.setText(FenraVioManager.turkcellirtkcpaperinfo
							.getPercentage() + "%");

			if (FenraVioManager.turkcellirtkcpaperinfo.getPapertype() == PaperType.kPaperTypeUP) {
				tkcpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
				tkcpercentagesymbolImageView.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.phone_share_price_up));
			} else if (FenraVioManager.turkcellirtkcpaperinfo.getPapertype() == PaperType.kPaperTypeDOWN) {
				tkcpercentageRelativeLayout.setBackgroundColor(Color.RED);
				tkcpercentagesymbolImageView.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.phone_share_price_down));
			} else {
				tkcpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
				tkcpercentagesymbolImageView.setVisibility(View.GONE);
			}

			tkcdefaultmoreinfovalueTextView
					.setText(FenraVioManager.turkcellirtkcpaperinfo
							.getPreviousClose()
							+ " $ \n"
							+ FenraVioManager.turkcellirtkcpaperinfo.getOpen()
							+ " $ \n"
							+ FenraVioManager.turkcellirtkcpaperinfo
									.getDayHigh()
							+ " $ \n"
							+ FenraVioManager.turkcellirtkcpaperinfo
									.getDayLow()
							+ " $ \n"
							+ FenraVioManager.turkcellirtkcpaperinfo
									.getYearHigh()
							+ " $ \n"
							+ FenraVioManager.turkcellirtkcpaperinfo
									.getYearLow() + " $ \n");
		}

		// Clears the spinning animation started in onCreateView so the hidden loader stops.
		if (loadingImageView != null)
			loadingImageView.setAnimation(null);
	}

	/**
	 * For example, if tkc arrives first, its flag is set, and since tcell is still unset a fresh
	 * tcell task starts; when tcell arrives both flags are true and the views are filled. A result
	 * code matching neither loaded value sets no flag and restarts tcell, or tkc if tcell is
	 * already done.
	 */
	@Override
	public void onTaskFinished(Task task, int taskResult) {

		if (taskResult == Task.TASK_RESULT_TKC_INFO_LOADED) {
			checktkcloaded = true;
		} else if (taskResult == Task.TASK_RESULT_TCELL_INFO_LOADED) {
			checktcellloaded = true;
		}

		if (checktkcloaded && checktcellloaded) {
			// isAdded guards the calls below, which need the activity and resources, once the
			// fragment has been detached.
			if (isAdded())
				loadpaperinfo();
		} else {
			if (!checktcellloaded) {
				if (isAdded())
					loadTcellData();
			} else if (!checktkcloaded) {
				if (isAdded())
					loadTkcData();
			}
		}

	}

	@Override
	public void onResume() {

		// Locale data is reapplied on resume, pause and stop, each time before calling the
		// superclass.
		FenraVioManager.setLocaleData(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {

		FenraVioManager.setLocaleData(getActivity());
		super.onPause();
	}

	@Override
	public void onStop() {

		// curio stop
		CurioClient.getInstance(getActivity()).endScreen(getActivity());

		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}

	/**
	 * Static so other code can reload the banner, for instance after a rotation, using whichever
	 * activity it has; any orientation other than landscape, undefined included, uses the portrait
	 * image, and nothing loads while the image or view is null.
	 */
	public static void loadhomepageBanner(Activity currentactivity) {

		// Check device orientation and load according image
		int orientation = currentactivity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (FenraVioManager.bannerLandscapeImage != null
					&& homepageBannerImageView != null) {
				// Picasso loads the landscape image asynchronously into the shared banner view.
				Picasso.with(currentactivity)
						.load(FenraVioManager.bannerLandscapeImage)
						.into(homepageBannerImageView);
			}
		} else {
			if (FenraVioManager.bannerPortraitImage != null
					&& homepageBannerImageView != null) {
				Picasso.with(currentactivity)
						.load(FenraVioManager.bannerPortraitImage)
						.into(homepageBannerImageView);
			}

			if (!FenraVioManager.hasConnection()) {

			}
		}
	}

	@Override
	public void onStart() {

		// curio start
		CurioClient.getInstance(getActivity()).startScreen(getActivity(),
				"Home", "/home");

		super.onStart();
	}

}
