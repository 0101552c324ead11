/*
 * Builds the home screen: an image carousel with a dot indicator, two share-price panels filled by
 * network tasks, and four links that swap the main content for another screen. onCreateView
 * inflates the layout and sizes the carousel from FenraVioManager's image list. It then wires the
 * links, starts the TKC and tcell info tasks, and spins a loading image. Each task reports to
 * onTaskFinished, which re-requests whichever result is still missing. Once both flags are set, it
 * calls loadpaperinfo to copy the shared FenraVioManager paper-info fields into the panels.
 * onStart and onStop open and close screen tracking for the fragment.
 */
package com.fenravio.ui.phone.fragments;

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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.CarouselFragment;
import com.fenravio.core.PaperType;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.WrapContentHeightViewPager;
import com.fenravio.core.tasks.GetTcellInfoHttpTask;
import com.fenravio.core.tasks.GetTkcInfoHttpTask;
import com.fenravio.core.tasks.Task;
import com.fenravio.core.tasks.TaskObserver;
import com.fenravio.ui.MainActivity_Phone;
import com.fenravio.ui.MainActivity_Tablet;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TaskObserver so it can be passed as the observer of both info tasks, whose outcomes
 * arrive in onTaskFinished.
 */
public class HomeFragment extends BaseFragment implements TaskObserver{
	
	/**
	 * Static, so every HomeFragment shares this count. When the carousel list is null it keeps
	 * whatever an earlier instance set, starting from 0.
	 */
	private static int NUM_PAGES = 0;
	private ArrayList<String> homepagesliders;
	private WrapContentHeightViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private FenraVioApplication fenraVioApplication;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private TextView tcellbistTextView,tkcbistTextView,tcelldefaultpriceTextView,tkcdefaultpriceTextView,tcelldefaultdateTextView,tkcdefaultdateTextView;
	private TextView datamatrixinfoTextView,tkcpercentageTextView,tcellpercentageTextView,financialcalendarsTextView;
	private TextView financialresultsTextView,presentationsTextView,announcementsTextView;
	private RelativeLayout tkcpercentageRelativeLayout,tcellpercentageRelativeLayout,spinnerRelativeLayout;
	private ImageView tkcpercentagesymbolImageView,tcellpercentagesymbolImageView,loadingImageView;
	/**
	 * onTaskFinished sets each flag as its task reports loaded, and nothing in this class resets
	 * them. Both must be true before the panels are filled.
	 */
	private boolean checktkcloaded = false,checktcellloaded = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		
		gestureDetector = new GestureDetector(getActivity(),new FenraVioGestureDetector());
		
		// A touch on the root view first marks the tablet activity's stack scroll view as
		// scrolling. It then hands the event to the gesture detector, whose return value tells
		// Android whether the event was consumed.
		gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				MainActivity_Tablet.getInstance().getStackScrollView().isScrolling = true;
                return gestureDetector.onTouchEvent(event);
            }
        };
		rootView.setOnTouchListener(gestureListener);
		
		
		
		// NUM_PAGES is only updated when a list exists, so getCarouselFragments builds one page
		// per image in that list.
		homepagesliders = FenraVioManager.getcarouselImagesdata();
		if(homepagesliders != null)
			NUM_PAGES = homepagesliders.size();
		
		
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
		
		mPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.imagesliderPager);
		
		List<Fragment> carouselfragments = getCarouselFragments();
		
		// Offline, the pager gets a fixed height of 460 instead of wrapping its content.
		// LayoutParams sizes are raw pixels, not dp.
		if(!FenraVioManager.hasConnection()){
			mPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,460));
		}
        mPagerAdapter = new CarouselPagerAdapter(getFragmentManager(),carouselfragments);
        mPager.setAdapter(mPagerAdapter);
        // With state saving off, the pager does not restore its previous page position when the
        // view is recreated.
        mPager.setSaveEnabled(false); 
        
        //Bind the page indicator to the pager
        CirclePageIndicator circleIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
        circleIndicator.setViewPager(mPager);
        // Density converts dp to pixels. On a density-2.0 screen the dot radius below becomes 8 px
        // and the stroke 2 px.
        final float density = getResources().getDisplayMetrics().density;
        
        circleIndicator.setBackgroundColor(Color.WHITE);
        circleIndicator.setRadius(4 * density);
        circleIndicator.setPageColor(0xFFE6E6E6);
        circleIndicator.setFillColor(0x88AAAAAA);
        circleIndicator.setStrokeColor(Color.WHITE);
        circleIndicator.setStrokeWidth(1 * density);
		
        tcellbistTextView = (TextView) rootView.findViewById(R.id.tcellbistTextView);
		tcellbistTextView.setTypeface(fenraVioApplication.getBoldTypeface());
		
		tkcbistTextView = (TextView) rootView.findViewById(R.id.tkcbistTextView);
		tkcbistTextView.setTypeface(fenraVioApplication.getBoldTypeface());
		
		tcelldefaultpriceTextView = (TextView) rootView.findViewById(R.id.tcelldefaultpriceTextView);
		tcelldefaultpriceTextView.setTypeface(fenraVioApplication.getBoldTypeface());
		
		tkcdefaultpriceTextView = (TextView) rootView.findViewById(R.id.tkcdefaultpriceTextView);
		tkcdefaultpriceTextView.setTypeface(fenraVioApplication.getBoldTypeface());
		
		tcelldefaultdateTextView = (TextView) rootView.findViewById(R.id.tcelldefaultdateTextView);
		tcelldefaultdateTextView.setTypeface(fenraVioApplication.getLightTypeface());
		
		tkcdefaultdateTextView = (TextView) rootView.findViewById(R.id.tkcdefaultdateTextView);
		tkcdefaultdateTextView.setTypeface(fenraVioApplication.getLightTypeface());
		
		tcellpercentageTextView = (TextView) rootView.findViewById(R.id.tcellpercentageTextView);
		tcellpercentageTextView.setTypeface(fenraVioApplication.getBoldTypeface());
		
		tkcpercentageTextView = (TextView) rootView.findViewById(R.id.tkcpercentageTextView);
		tkcpercentageTextView.setTypeface(fenraVioApplication.getBoldTypeface());
		
		datamatrixinfoTextView = (TextView) rootView.findViewById(R.id.datamatrixinfoTextView);
		datamatrixinfoTextView.setTypeface(fenraVioApplication.getLightTypeface());
		
		tkcpercentageRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.tkcpercentageRelativeLayout);
		tcellpercentageRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.tcellpercentageRelativeLayout);
		tkcpercentagesymbolImageView  = (ImageView) rootView.findViewById(R.id.tkcpercentagesymbolImageView );
		tcellpercentagesymbolImageView = (ImageView)rootView.findViewById(R.id.tcellpercentagesymbolImageView);
		spinnerRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.spinnerRelativeLayout);
		
		
		financialresultsTextView = (TextView) rootView.findViewById(R.id.financialresultsTextView);
		financialresultsTextView.setTypeface(fenraVioApplication.getLightTypeface());
		financialresultsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each link does the same steps: create the target fragment and record it in the
				// phone activity's fragment cache. Then replace contentFrameLayout with it, tagged
				// by its class name, using slide animations, and commit.
				FinancialResultsFragment abtFragment = new FinancialResultsFragment();
				FragmentManager fragmentManager = getFragmentManager();
				MainActivity_Phone.setcachedfragments(abtFragment);
				 
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in, R.anim.trans_right_out);
				// commitAllowingStateLoss lets the change go through even after the activity has
				// saved its state, where commit would throw. The replacement can then be lost if
				// the activity is restored.
				transaction.replace(R.id.contentFrameLayout,abtFragment,abtFragment.getClass().getName());
				// Commit the transaction
				transaction.commitAllowingStateLoss();
				
				// Highlights menu group 2 with no child selected, shown by the -1.
				FenraVioManager.setGroupAndChildHighLightedIcon(2, -1, true);
			}
		});
		
		RelativeLayout presentationsRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.presentationsRelativeLayout);
		presentationsTextView = (TextView) rootView.findViewById(R.id.presentationsTextView);
		presentationsTextView.setTypeface(fenraVioApplication.getLightTypeface());
		presentationsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PresentationsFragment abtFragment = new PresentationsFragment();
				FragmentManager fragmentManager = getFragmentManager();
				MainActivity_Phone.setcachedfragments(abtFragment);
				 
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in, R.anim.trans_right_out);
				transaction.replace(R.id.contentFrameLayout,abtFragment,abtFragment.getClass().getName());
				// Commit the transaction
				transaction.commitAllowingStateLoss();
				
				// Presentations is child 4 of Financial Results in English and child 3 in Turkish, which has no Webcast.
				FenraVioManager.setGroupAndChildHighLightedIcon(2, FenraVioManager.getapplicationlocale(getActivity()).equals("tr") ? 3 : 4, true);
			}
		});
		
		announcementsTextView = (TextView) rootView.findViewById(R.id.announcementsTextView);
		announcementsTextView.setTypeface(fenraVioApplication.getLightTypeface());
		
		announcementsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnnouncementsFragment abtFragment = new AnnouncementsFragment();
				FragmentManager fragmentManager = getFragmentManager();
				MainActivity_Phone.setcachedfragments(abtFragment);
				 
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in, R.anim.trans_right_out);
				transaction.replace(R.id.contentFrameLayout,abtFragment,abtFragment.getClass().getName());
				// Commit the transaction
				transaction.commitAllowingStateLoss();
				// Highlights menu group 3 with no child selected.
				FenraVioManager.setGroupAndChildHighLightedIcon(3, -1, false);
			}
		});
		
		financialcalendarsTextView = (TextView) rootView.findViewById(R.id.financialcalendarsTextView);
		financialcalendarsTextView.setTypeface(fenraVioApplication.getLightTypeface());
		financialcalendarsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FinancialCalendarFragment abtFragment = new FinancialCalendarFragment();
				FragmentManager fragmentManager = getFragmentManager();
				MainActivity_Phone.setcachedfragments(abtFragment);
				 
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in, R.anim.trans_right_out);
				transaction.replace(R.id.contentFrameLayout,abtFragment,abtFragment.getClass().getName());
				// Commit the transaction
				transaction.commitAllowingStateLoss();
				// Highlights menu group 4 with no child selected.
				FenraVioManager.setGroupAndChildHighLightedIcon(4, -1, false);
			}
		});
			
		loadingImageView = (ImageView) rootView.findViewById(R.id.loadingImageView);
		
		// Both requests start before the spinner animation is set up, and each reports back
		// through onTaskFinished. loadpaperinfo clears the animation once both have loaded.
		loadTkcData();
		loadTcellData();
		
		// Turns the loading image from 0 to 350 degrees about its own centre. Each turn takes 1500
		// ms at constant speed and repeats until the animation is cleared.
		RotateAnimation anim = new RotateAnimation(0.0f, 350.0f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1500);
		
		loadingImageView.startAnimation(anim);
		
		// Marks menu group 0 as current, with no child highlighted.
		FenraVioManager.setGroupAndChildHighLightedIcon(0, -1, false);
		
		return rootView;
	}

    /**
     * Creates one CarouselFragment per slider image, indexed 0 to NUM_PAGES - 1. With NUM_PAGES at
     * 0 the list is empty and the carousel has no pages.
     */
    private List<Fragment> getCarouselFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();

        for (int i = 0; i < NUM_PAGES; i++) {
            fList.add(CarouselFragment.newInstance(i));
        }

        return fList;
    }
	
	/**
	 * Starts the TKC info request, registering this fragment as the observer that receives its
	 * outcome.
	 */
	private void loadTkcData() {

				GetTkcInfoHttpTask gettkcinfohttptask = new GetTkcInfoHttpTask(getActivity());

				gettkcinfohttptask.setCurrentActivity(getActivity());

				gettkcinfohttptask.start(getActivity(), this, false, "", false);
	}
	
	/**
	 * Starts the tcell info request the same way. onTaskFinished also calls it again while the
	 * tcell result is missing.
	 */
	private void loadTcellData(){
		
				GetTcellInfoHttpTask gettcellinfohttptask = new GetTcellInfoHttpTask(getActivity());

				gettcellinfohttptask.setCurrentActivity(getActivity());
				
				gettcellinfohttptask.start(getActivity(), this, false, "", false);
	}
	
	/**
	 * Hides the spinner, then fills each panel from its shared paper-info object. A panel whose
	 * object is null keeps its layout defaults.
	 */
	private void loadpaperinfo(){
		spinnerRelativeLayout.setVisibility(View.GONE);
			
			if(FenraVioManager.turkcellirtcellpaperinfo != null){
				// The price gets a TL suffix and the percentage a % suffix. For example, price
				// 6.42 with percentage 1.5 shows "6.42 TL" and "1.5%".
				tcelldefaultpriceTextView.setText(FenraVioManager.turkcellirtcellpaperinfo.getPrice() + " TL");
				tcelldefaultdateTextView.setText(FenraVioManager.turkcellirtcellpaperinfo.getDate());
				tcellpercentageTextView.setText(FenraVioManager.turkcellirtcellpaperinfo.getPercentage()+"%");
				
				// The paper type chooses the panel look: UP is green with an up arrow, and DOWN is
				// red with a down arrow.
				if(FenraVioManager.turkcellirtcellpaperinfo.getPapertype() == PaperType.kPaperTypeUP){
					tcellpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
					tcellpercentagesymbolImageView.setImageDrawable(getResources().getDrawable(R.drawable.phone_share_price_up));
					
				}else if(FenraVioManager.turkcellirtcellpaperinfo.getPapertype() == PaperType.kPaperTypeDOWN){
					tcellpercentageRelativeLayout.setBackgroundColor(Color.RED);
					tcellpercentagesymbolImageView.setImageDrawable(getResources().getDrawable(R.drawable.phone_share_price_down));
					
				}else{
					// Any other type keeps the green background but hides the arrow. Nothing in
					// this class makes the arrow visible again.
					tcellpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
					tcellpercentagesymbolImageView.setVisibility(View.GONE);
				}
			}
			
			if(FenraVioManager.turkcellirtkcpaperinfo != null){
				// The TKC panel shows its price with a $ suffix instead of TL.
				tkcdefaultpriceTextView.setText(FenraVioManager.turkcellirtkcpaperinfo.getPrice() + " $");
				tkcdefaultdateTextView.setText(FenraVioManager.turkcellirtkcpaperinfo.getDate());
				tkcpercentageTextView.setText(FenraVioManager.turkcellirtkcpaperinfo.getPercentage()+"%");
				
				if(FenraVioManager.turkcellirtkcpaperinfo.getPapertype() == PaperType.kPaperTypeUP){
					tkcpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
					tkcpercentagesymbolImageView.setImageDrawable(getResources().getDrawable(R.drawable.phone_share_price_up));
				}else if(FenraVioManager.turkcellirtkcpaperinfo.getPapertype() == PaperType.kPaperTypeDOWN){
					tkcpercentageRelativeLayout.setBackgroundColor(Color.RED);
					tkcpercentagesymbolImageView.setImageDrawable(getResources().getDrawable(R.drawable.phone_share_price_down));
				}else{
					tkcpercentageRelativeLayout.setBackgroundColor(Color.GREEN);
					tkcpercentagesymbolImageView.setVisibility(View.GONE);
				}
			}
			// Removing the animation stops the loading image from spinning once the data is shown.
			if(loadingImageView != null)
				loadingImageView.setAnimation(null);
	}

		
		
		/**
		 * Only the two result ids below set a flag. Any other id sets neither, so it falls through
		 * to the retry branch.
		 */
		@Override
		public void onTaskFinished(Task task, int taskInfoId) {
			
			// 9005: TKC info loaded, 9006: Turkcell info loaded
			if(taskInfoId == Task.TASK_RESULT_TKC_INFO_LOADED){
				checktkcloaded = true;
			}else if(taskInfoId == Task.TASK_RESULT_TCELL_INFO_LOADED){
				checktcellloaded = true;
			}
			
			// Once both flags are true, every later callback fills the panels again. The isAdded
			// check avoids touching views and resources after the fragment is detached.
			if(checktkcloaded && checktcellloaded){
				if(isAdded()){
					loadpaperinfo();
				}
			}else{
				// Retries the missing result, tcell first. If TKC reports first, tcell is
				// requested again. If tcell reports first, TKC is requested. An unrecognised id
				// before either has loaded re-requests tcell. Each retry's outcome comes back
				// here, so requests repeat until both flags are set or the fragment is detached.
				if(!checktcellloaded){
					if(isAdded()){
						loadTcellData();
					}
				}else if(!checktkcloaded){
					if(isAdded()){
						loadTkcData();
					}
				}
			}
		}
		
		
		
		@Override
		public void onResume() {
			super.onResume();
		}
		
		@Override
		public void onStart() {
			// Screen tracking starts under the name Home and path /home before super.onStart.
			// onStop ends it before super.onStop, pairing one start with one end per visible
			// period.
			CurioClient.getInstance(getActivity()).startScreen(getActivity(),"Home","/home");
			super.onStart();
		}
		
		@Override
		public void onStop() {
		
			CurioClient.getInstance(getActivity()).endScreen(getActivity());
			super.onStop();
		}

	/**
	 * Serves the carousel fragments built in onCreateView. FragmentStatePagerAdapter removes
	 * off-screen pages and keeps their saved state, so getItem can be asked for the same position
	 * more than once.
	 */
	private class CarouselPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> carouselfragments;

        public CarouselPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.carouselfragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
        	// Returns null for a position past the list. Because getCount is the list size, the
        	// pager only asks for positions below it.
        	return carouselfragments.size() > position? carouselfragments.get(position):null;
        }

        @Override
        public int getCount() {
            return carouselfragments.size();
        }
    }
}
