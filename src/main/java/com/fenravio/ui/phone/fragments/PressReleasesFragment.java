/*
 * Shows the press-release documents of the "pressReleases" page in a list whose header holds the
 * page title, description, image and a year/quarter filter. onCreateView collects the years found
 * in the documents' quarter strings, builds a descending year picker and a Q1–Q4 quarter picker,
 * and wires one button whose label drives a filter → done → reset cycle that swaps in a new
 * DocAdapter over either all documents or only those matching "<year> Q<n>". Each row's save and
 * read labels hand their work to FenraVioManager and FenraVioDownloader. The list and dialog are
 * static so the static refreshlist can redraw rows and dismiss the dialog from elsewhere;
 * onDestroyView clears them.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioDoc;
import com.fenravio.core.FenraVioDownloader;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class PressReleasesFragment extends BaseFragment {
	
	
	/**
	 * Static so refreshlist can reach it; each onCreateView overwrites it, so only the most
	 * recently created view is refreshed.
	 */
	private static ListView docsListView;
	/**
	 * Passed to the FenraVioManager dialog helpers from the read action and dismissed by
	 * refreshlist.
	 */
	private static Dialog dialog;
	private FenraVioApplication fenraVioApplication;
	
	/**
	 * Raw Vector of year strings, filled by getAllYearValue and read by the min/max getters; it is
	 * null until getAllYearValue runs, so those getters must not be called first.
	 */
	private Vector allyeardata;
	private GestureDetector gestureDetector;
	/**
	 * Forwards touches to gestureDetector; attached to the root, the list header and every newly
	 * inflated row.
	 */
	View.OnTouchListener gestureListener;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
    	
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        
        gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               return gestureDetector.onTouchEvent(event);
            }
        };
        
        docsListView = (ListView) rootView.findViewById(R.id.docsListView);
        // May be null; every use of it below is guarded.
        final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("pressReleases");
       
        dialog = new Dialog(getActivity());
        
        LinearLayout listHeaderView = (LinearLayout) inflater.inflate(R.layout.fragment_press_releases, null);
        
        // Must run before the min/max getters below, which read the Vector it fills.
        getAllYearValue(turkcellirpageheader);
        // Example: quarters "2014 Q1" and "2012 Q3" give max 2014, min 2012, yeargap 2 and
        // displayedYearValues ["2014","2013","2012"]. With no usable quarters both getters return
        // 2014, giving the single entry "2014".
        int yeargap = getMaximumYearValue() - getMinimumYearValue();
        final String[] displayedYearValues = new String[yeargap+1];
        int count = 0;
        // Every year between min and max is listed, including years that have no documents.
        for (int i =getMaximumYearValue(); i >= getMinimumYearValue(); i--) {
        	displayedYearValues[count] = i + "";
        	count++;
        }   	        
        final NumberPicker yearfilter = (NumberPicker)listHeaderView.findViewById(R.id.year);
        // The picker's state is not saved or restored through its parent's state dispatch.
        yearfilter.setSaveFromParentEnabled(false);
        yearfilter.setSaveEnabled(true);
        // The picker's value is an index into displayedYearValues, so 0 is the newest year.
        yearfilter.setMaxValue(yeargap);
        yearfilter.setMinValue(0);
        yearfilter.setWrapSelectorWheel(false);
        yearfilter.setDisplayedValues(displayedYearValues);
        yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
        yearfilter.setDividerPadding(80);
               
        final String[] quarters = new String[4];
        for (int i =0;i< quarters.length; i++) {
        	quarters[i] = "Q" + (i+1);
        }   	        
        
        final NumberPicker quarterfilter = (NumberPicker)listHeaderView.findViewById(R.id.quarter);
        quarterfilter.setSaveFromParentEnabled(false);
        quarterfilter.setSaveEnabled(true);
        // Values 1..4 match the four displayed labels one to one, so getValue() is the quarter
        // number itself.
        quarterfilter.setMaxValue(4);
        quarterfilter.setMinValue(1);
        quarterfilter.setWrapSelectorWheel(false);
        quarterfilter.setDisplayedValues(quarters);
        quarterfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(quarterfilter, Color.BLACK);
             
        
        final TextView filterTextView = (TextView) listHeaderView.findViewById(R.id.filterTextView);
        filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());
        
        final TextView filterbuttonTextView = (TextView) listHeaderView.findViewById(R.id.filterbuttonTextView);
        filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());
        
        final TextView noresultTextView = (TextView) rootView.findViewById(R.id.noresultTextView);
        noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());
        
        // Panel holding both pickers; it is visible only while the button reads "done".
        final LinearLayout yearquarterfilterdialog = (LinearLayout)listHeaderView.findViewById(R.id.yearquarterfilterdialog);
        
        filterbuttonTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The button label holds the filter state and cycles filter → done → reset →
				// filter. Changing any of these strings changes which branch runs. Without page data,
				// done and reset do nothing.
				if(turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.reset))){
					// Reset branch: shows the full list again under a fresh adapter and hides the
					// picker panel.
					noresultTextView.setVisibility(View.GONE);
					docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
					refreshlist();
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.filter));
					yearquarterfilterdialog.setVisibility(View.GONE);
				}
				else if(turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.done))){
				
					// Index into displayedYearValues, not a year.
					int index = yearfilter.getValue();
					String yearquarter;
					int selectedyear =  Integer.parseInt(displayedYearValues[index]);
					// Example: years ["2014","2013","2012"], index 1 and quarter 3 give "2013 Q3".
					// Matching below is an exact equals against each doc's quarter, so other
					// spacing or case does not match.
					yearquarter  = selectedyear + " Q" + quarterfilter.getValue();
					filterTextView.setText(yearquarter);
					ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();
						
					for(int j=0; j<turkcellirpageheader.getDocs().size();j++){
						if(yearquarter.equals(turkcellirpageheader.getDocs().get(j).getQuarter())){
							filtereddocs.add((turkcellirpageheader.getDocs().get(j)));		
						}	
					}
					
					// An empty result still gets an empty adapter, so the header stays visible
					// above the no-result text.
					if(filtereddocs.size() == 0){
						noresultTextView.setVisibility(View.VISIBLE);
					}
					else{
						noresultTextView.setVisibility(View.GONE);
					}
					
					docsListView.setAdapter(new DocAdapter(filtereddocs));
					// refreshlist also dismisses the shared dialog if it is showing.
					refreshlist();
					filterbuttonTextView.setText(getString(R.string.reset));
					yearquarterfilterdialog.setVisibility(View.GONE);
					
				}
				else if(filterbuttonTextView.getText().equals(getString(R.string.filter))){
					noresultTextView.setVisibility(View.GONE);
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.done));
					yearquarterfilterdialog.setVisibility(View.VISIBLE);
				}
				
			}
		});
        
        TextView headertitleTextView = (TextView) listHeaderView.findViewById(R.id.headertitleTextView);
        if (turkcellirpageheader != null) {
        	headertitleTextView.setText(turkcellirpageheader.getTitle());
        }
        headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
        
        TextView headerdescriptionTextView = (TextView) listHeaderView.findViewById(R.id.headerdescriptionTextView);
        if (turkcellirpageheader != null) {
        	headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
        }
        headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
        
        ImageView headerImageView = (ImageView) listHeaderView.findViewById(R.id.headerImageView);
        if (turkcellirpageheader != null) {
        	Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
        }
        
        // Once a header is added, ListView wraps the adapter in a HeaderViewListAdapter, which
        // refreshlist unwraps. Without page data no adapter is set, and refreshlist then skips the
        // redraw.
        docsListView.addHeaderView(listHeaderView);
        if (turkcellirpageheader != null ) {
        	docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
        }
        
        rootView.setOnTouchListener(gestureListener);
        listHeaderView.setOnTouchListener(gestureListener);
        
        return rootView;
    }
    
    /**
     * Binds each document to a row with a type label, a save label and a read label.
     */
    private class DocAdapter extends BaseAdapter {
    	
    	private ArrayList<FenraVioDoc> turkcellirdocs;
    	private LayoutInflater layoutInflater;
    	
    	public DocAdapter(final ArrayList<FenraVioDoc> turkcellirdocs) {
    		this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater) 
    				getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
        
        /**
         * Rows are disabled, so tapping a row does nothing; only the save and read labels react.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
		
        @Override
        public boolean isEnabled(int position) {
        	return false;
        }
		
		@Override
		public int getCount() {
			return turkcellirdocs.size();
		}

		@Override
		public Object getItem(int position) {
			return turkcellirdocs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			
			final FenraVioDoc turkcellirdoc =  (FenraVioDoc) getItem(position);
			
			// A recycled row keeps its touch listener; every field and click listener below is set
			// again on each bind, so nothing from a previous document remains.
			if (convertView == null) {
			    convertView = layoutInflater.inflate(R.layout.list_item_doc, parent, false);
			    if (gestureListener != null) {
			    	convertView.setOnTouchListener(gestureListener);
			    }
			}
			
			final TextView doctitleTextView = (TextView)convertView.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());			
			
			TextView doctypeTextView = (TextView)convertView.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			
			final TextView savedocumentTextView = (TextView)convertView.findViewById(R.id.savedocumentTextView);
			
			ImageSpan saveicon = new ImageSpan(getActivity(),R.drawable.phone_download_icon);
			ImageSpan savedicon = new ImageSpan(getActivity(),R.drawable.phone_green_ok);
	        // The save label has three states: saved on the device, in progress per
	        // checkofflinereadstate, or not yet saved.
	        if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())){
				// The span covers the first of the two leading spaces, so the icon replaces it and
				// the second space separates it from the text.
				SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.saved));
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);
	        }
	        else if(FenraVioManager.checkofflinereadstate(turkcellirdoc)){
				SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.downloading));
				savedocumentstring.setSpan(saveicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);
	        }
	        else{
				SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.save));
				savedocumentstring.setSpan(saveicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(Color.BLACK);
	        }
			savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			
			savedocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is not changed here; it shows a new state only when the row is
					// bound again, for example after refreshlist.
					FenraVioManager.reinitializesaveddocs(turkcellirdoc,true);
				}
			});
			
			TextView readdocumentTextView = (TextView)convertView.findViewById(R.id.readdocumentTextView);
			ImageSpan readicon = new ImageSpan(getActivity(),R.drawable.phone_read_icon);
			SpannableString readdocumentstring = new SpannableString("  " + getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readdocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The document opens from disk only when the downloader finds it offline
						// and the row's label, as last bound, says saved; otherwise the
						// download-required dialog is shown.
						if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && savedocumentTextView.getText().
								toString().contains(getString(R.string.saved))){
							File docpath =  FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(),turkcellirdoc.getType());
							FenraVioManager.loadDocInReader(getActivity(), docpath);
						}
						else{
							FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
						}
					}catch(ActivityNotFoundException e){
						FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});	
			
			return convertView;
		}
    }
    
    /**
     * This is static so it can be called without a fragment reference. It posts the redraw to the
     * UI thread of FenraVioManager.fenraVioActivity and skips it when no activity, list or adapter
     * is set. It then dismisses the shared dialog if it is showing.
     */
    public static void refreshlist(){
    
    	if(FenraVioManager.fenraVioActivity != null){
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
				@Override
			    public void run() {
					// The cast assumes the header-wrapped adapter holds a DocAdapter, which holds
					// as long as onCreateView added the header.
					if(docsListView!= null && docsListView.getAdapter() != null){
						((DocAdapter)((HeaderViewListAdapter)docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					}
		     	}
			});
    	}
    	// The dismiss is not posted, so it runs at once on the calling thread, before the posted
    	// redraw.
    	if (dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
    }
    
          
    /**
     * Duplicate years are kept, and null or empty quarters are skipped. A quarter without a space
     * adds the whole string, and any non-numeric year part makes the min/max getters throw
     * NumberFormatException.
     */
    public void getAllYearValue(FenraVioPage turkcellirpageheader){
    	
    	allyeardata = new Vector();
    	
    	if(turkcellirpageheader != null && turkcellirpageheader.getDocs()!= null){
			for(int i=0; i<turkcellirpageheader.getDocs().size();i++){
				
				String quarterinfo;
				
				quarterinfo = turkcellirpageheader.getDocs().get(i).getQuarter();
				
				// Quarter is formatted as "<year> Q<n>"; keep the year part
				if(quarterinfo != null && !quarterinfo.isEmpty()){
					String[] yeardata=quarterinfo.split(" ");
					allyeardata.add(yeardata[0]);		
				}
			}
		}	
    	
    }
    
    /**
     * Returns 2014 when no years were collected. The sort compares strings, which orders
     * four-digit years the same as numbers: ["2013","2012","2014"] sorts to 2012, 2013, 2014, and
     * the last entry, 2014, is returned.
     */
    public int getMaximumYearValue(){
    	
    	int result;
    	
    	if(allyeardata.size()== 0){
    		result = 2014;
    	}
    	else{
    		Object yeardata[] = allyeardata.toArray();
    		Arrays.sort(yeardata);
    		result = Integer.parseInt((String)yeardata[yeardata.length-1]);
    	}	
    	
    	return result;
    }
    
    /**
     * Same sort as the maximum but takes the first entry, returning 2014 when no years were
     * collected.
     */
    public int getMinimumYearValue(){
    	
    	int result;
    	
    	if(allyeardata.size()== 0){
    		result = 2014;
    	}
    	else{
    		Object yeardata[] = allyeardata.toArray();
    		Arrays.sort(yeardata);
    		result = Integer.parseInt((String)yeardata[0]);
    	}
    	
    	return result;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static list and dialog would otherwise keep this view and its activity alive
        // after it is gone; the next onCreateView sets them again.
        docsListView = null;
        dialog = null;
    }

    @Override
    public void onStart() {
      // Reports the screen name and path to CurioClient before the superclass start.
      CurioClient.getInstance(getActivity()).startScreen(getActivity(),
        "Press Releases", "/pressReleases");
      super.onStart();
    }

    @Override
    public void onStop() {
      // Closes the screen opened in onStart, before the superclass stop.
      CurioClient.getInstance(getActivity()).endScreen(getActivity());
      super.onStop();
    }
    
}
