/*
 * Builds a phone screen that lists annual-report documents under a header with a title,
 * description, image and a year filter. onCreateView takes the page data from FenraVioManager,
 * fills allyeardata through getAllYearValue, and derives the picker's year range from the smallest
 * and largest year found. The filter button then rebuilds the list with a fresh DocAdapter over
 * either all documents or those of one year. DocAdapter rows offer save and read actions.
 * refreshlist is static and reaches the list and dialog through static fields, so other code can
 * redraw the rows of whichever view is showing.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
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

public class AnnualReportsFragment extends BaseFragment{

	/**
	 * Static so the static refreshlist() can reach it; each onCreateView overwrites it and
	 * onDestroyView clears it, so it holds the dialog of the view shown, or null.
	 */
	private static Dialog dialog;
	private FenraVioApplication fenraVioApplication;
	/**
	 * Static for the same reason as dialog; refers to the list of the view shown, or null.
	 */
	private static ListView docsListView;
	/**
	 * Year strings taken from document dates, e.g. "2013" from "15.03.2013". getAllYearValue must
	 * fill it before getMaximumYearValue or getMinimumYearValue is called.
	 */
	private Vector allyeardata;
	private GestureDetector gestureDetector;
	/**
	 * Package-private so DocAdapter can attach the same swipe handling to each new row.
	 */
	View.OnTouchListener gestureListener;
	
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	fenraVioApplication = (FenraVioApplication) (getActivity().getApplication()); //Global application state
		View rootView = layoutInflater.inflate(R.layout.fragment_list, container, false);
		// Touches on the root, the header and every row go to FenraVioGestureDetector through this
		// one listener.
		gestureDetector=new GestureDetector(getActivity(), new FenraVioGestureDetector());
		 gestureListener= new View.OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}};
			
		docsListView = (ListView) rootView.findViewById(R.id.docsListView); 
		
		// May be null. Each later use of it is guarded, and with no page data the list gets no
		// adapter.
		final FenraVioPage turkcellirpageheader=FenraVioManager.getheaderAppdata("pdfAnnualReports");
		dialog = new Dialog(getActivity());
		
		// Inflated with no parent because addHeaderView attaches it to the list later.
		LinearLayout listHeaderView =(LinearLayout) layoutInflater.inflate(R.layout.fragment_annual_report, null);
		
		//Filter
					getAllYearValue(turkcellirpageheader);
					// With years 2012 to 2014 the gap is 2, giving three labels in descending
					// order: "2014", "2013", "2012". With no dated documents, both bounds are 2014
					// and the single label is "2014".
					int yeargap=getMaximumYearValue()-getMinimumYearValue();
					final String[] displayedYearValues=new String[yeargap+1];
					int count=0;
					for(int i=getMaximumYearValue();i>=getMinimumYearValue();i--)
					{
						displayedYearValues[count]=i+"";
						count++;
					}
					final NumberPicker yearfilter=(NumberPicker) listHeaderView.findViewById(R.id.year);
					yearfilter.setSaveFromParentEnabled(false);
					yearfilter.setSaveEnabled(true);
					// Picker values are indexes 0..yeargap into displayedYearValues, so index 0 is
					// always the newest year.
					yearfilter.setMaxValue(yeargap);
					yearfilter.setMinValue(0);
					yearfilter.setWrapSelectorWheel(false);
					yearfilter.setDisplayedValues(displayedYearValues);
					// Blocks focus on the picker's inner text field, so the wheel can only be
					// scrolled and not typed into.
					yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
					yearfilter.setDividerPadding(80);
					
					NumberPicker monthfilter=(NumberPicker) listHeaderView.findViewById(R.id.quarter);
					monthfilter.setSaveFromParentEnabled(false);
					monthfilter.setSaveEnabled(true);
					// Only the year is filtered; the quarter picker stays in the layout but is
					// never shown.
					monthfilter.setVisibility(View.GONE);
					
					
		
		final TextView filterTextView=(TextView) listHeaderView.findViewById(R.id.filterTextView);
		filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		final TextView filterbuttonTextView=(TextView) listHeaderView.findViewById(R.id.filterbuttonTextView);
		filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		
		final TextView noresultTextView=(TextView) rootView.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		final LinearLayout yearquarterfilterdialog  =(LinearLayout) listHeaderView.findViewById(R.id.yearquarterfilterdialog);
		
		// The button is a three-state toggle keyed on its own label: "filter" opens the picker and
		// becomes "done", "done" applies the year and becomes "reset", "reset" restores all
		// documents and becomes "filter". Changing these strings changes the state machine. Without
		// page data, "done" and "reset" do nothing.
		filterbuttonTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(turkcellirpageheader!=null && filterbuttonTextView.getText().equals(getString(R.string.reset)))
				{
					noresultTextView.setVisibility(View.GONE);
					// Reset builds a new adapter over the full document list instead of reusing
					// the previous one.
					docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
					refreshlist();
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.filter));
					yearquarterfilterdialog.setVisibility(View.GONE);
				}
				else if(turkcellirpageheader!=null && filterbuttonTextView.getText().equals(getString(R.string.done)))
				{
					int index=yearfilter.getValue();
					// Turns the picker index back into a year, e.g. index 1 of
					// ["2014","2013","2012"] gives 2013.
					int selectedyear=Integer.parseInt(displayedYearValues[index]);
					filterTextView.setText(selectedyear+"");
					
					ArrayList<FenraVioDoc> filtereddocs=new ArrayList<FenraVioDoc>();
					for(int j=0;j<turkcellirpageheader.getDocs().size();j++)
					{
						// Dates are expected as three dot-separated parts with the year last, e.g.
						// "15.03.2013" matches 2013; other shapes and missing dates are never matched.
						if(turkcellirpageheader.getDocs().get(j).getDate()==null)
						{
							continue;
						}
						String[] yeardata=turkcellirpageheader.getDocs().get(j).getDate().split("\\.");
						if(yeardata.length==3 && Integer.parseInt(yeardata[2])==selectedyear)
						{
							filtereddocs.add(turkcellirpageheader.getDocs().get(j));
						}
					}
					
					// An empty result still replaces the adapter, so the list shows no rows and
					// the no-result text appears.
					if(filtereddocs.size()==0)
					{
						noresultTextView.setVisibility(View.VISIBLE);
					}
					else
					{
						noresultTextView.setVisibility(View.GONE);
					}
					docsListView.setAdapter(new DocAdapter(filtereddocs));
					refreshlist();
					filterbuttonTextView.setText(getString(R.string.reset));
					yearquarterfilterdialog.setVisibility(View.GONE);
				}
				else if(filterbuttonTextView.getText().equals(getString(R.string.filter)))
				{
					noresultTextView.setVisibility(View.GONE);
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.done));
					yearquarterfilterdialog.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		TextView headertitleTextView=(TextView) listHeaderView.findViewById(R.id.headertitleTextView);
		if(turkcellirpageheader!=null)
		{
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		TextView headerdescriptionTextView=(TextView) listHeaderView.findViewById(R.id.headerdescriptionTextView);
		if(turkcellirpageheader!=null)
		{
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
	
		}
		
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		ImageView headerImageView = (ImageView) listHeaderView.findViewById(R.id.headerImageView);
		if(turkcellirpageheader!=null)
		{
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
		}
		// The header is added before any setAdapter call. With a header, the list wraps each
		// adapter in a HeaderViewListAdapter, and refreshlist's cast depends on that.
		docsListView.addHeaderView(listHeaderView);
		
		if(turkcellirpageheader!=null)
		{
			docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
		}	
		
		rootView.setOnTouchListener(gestureListener);
		listHeaderView.setOnTouchListener(gestureListener);
		return rootView;
    }
    
    /**
     * Queues notifyDataSetChanged on the UI thread of FenraVioManager.fenraVioActivity so the rows
     * redraw their save state. If no such activity is set, nothing is redrawn. The dialog is
     * dismissed right away on the calling thread, not inside the posted task.
     */
    public static void refreshlist()
	{
		if (FenraVioManager.fenraVioActivity != null) {
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked inside the task, because the view may have been destroyed and the
					// field cleared before the task runs.
					if(docsListView!=null && docsListView.getAdapter()!=null)
					{
						 ((DocAdapter)((HeaderViewListAdapter)docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					}
				}
			});
		}
		if(dialog!=null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

    /**
     * Supplies one row per document. Every row is disabled as a list item, so the save and read
     * labels handle all clicks.
     */
    private class DocAdapter extends BaseAdapter {

		private ArrayList<FenraVioDoc> turkcellirdocs;
		private LayoutInflater layoutInflater;

		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
			this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			return false;
		}

		public int getCount() {
			return turkcellirdocs.size();
		}

		public Object getItem(int position) {
			return turkcellirdocs.get(position);
		}

		/**
		 * All rows report id 0; no code here looks items up by id.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);
			// Rows are recycled. The touch listener is attached only when a row is first inflated,
			// while text and click handlers are reset on every call, because a recycled row may
			// belong to another document.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parent, false);
				if(gestureListener!=null)
				{
					convertView.setOnTouchListener(gestureListener);
				}
			}

			TextView doctitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
			
			TextView doctypeTextView=(TextView) convertView.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			
			final TextView savedocumentTextView =(TextView) convertView.findViewById(R.id.savedocumentTextView);
		    
			ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
			ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);
		    
			// Three states: saved (green icon, grey text), downloading (download icon, grey text),
			// or save (download icon, black text). The check for a saved file comes first, so a
			// finished download always shows as saved.
			if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()))
			{
				// The text starts with two spaces; the span over index 0..1 replaces the first
				// space with the icon, and the second keeps a gap before the word.
				SpannableString savedocumentstring = new SpannableString("  "+getString(R.string.saved));
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				
				savedocumentTextView.setTextColor(0xFF808080);
			}
			else
			{
				if(FenraVioManager.checkofflinereadstate(turkcellirdoc))
				{
					SpannableString savedocumentstring = new SpannableString("  "+getString(R.string.downloading));
					savedocumentstring.setSpan(saveicon, 0, 1, 0);
					savedocumentTextView.setText(savedocumentstring);
					
					savedocumentTextView.setTextColor(0xFF808080);
				}
				else
				{
					SpannableString savedocumentstring = new SpannableString("  "+getString(R.string.save));
					savedocumentstring.setSpan(saveicon, 0, 1, 0);
					savedocumentTextView.setText(savedocumentstring);
					
					savedocumentTextView.setTextColor(Color.BLACK);
				}
			}
			savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			
			// The listener is set even when the document is already saved or downloading; what
			// happens then is decided by FenraVioManager.reinitializesaveddocs.
			savedocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);			
				}
			});
			
			final TextView readdocumentTextView =(TextView) convertView.findViewById(R.id.readdocumentTextView);
		    
			ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
		    SpannableString readdocumentstring = new SpannableString("  "+getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			
			readdocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try
					{
						// Opens the local file only if the file exists and the row's label still
						// shows the saved text. Otherwise the download-to-read dialog is shown,
						// using the shared static dialog.
						if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && savedocumentTextView.getText().toString().contains(getString(R.string.saved)))
						{
							File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
							FenraVioManager.loadDocInReader(getActivity(),docpath);
						}
						else
						{
							//Download Document to Read
							FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
						}
					}
					catch (ActivityNotFoundException e) {
						// Adobe Reader Yok
						FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
						e.printStackTrace();
					} 
					catch (Exception e) {
						// Adobe Reader okuma hatası veyahut hiç hata yok.
						Log.e("Exception", "sorun var");
						e.printStackTrace();
					}
				}
			});
			
			return convertView;
		}
	}
    
    /**
     * Keeps the third dot-separated part of each date that has exactly three parts. Null page
     * data, a null list and null dates leave allyeardata empty, and no range is checked.
     */
    public void getAllYearValue(FenraVioPage turkcellirpageheader)
    {
    	allyeardata=new Vector();
    	if(turkcellirpageheader!=null && turkcellirpageheader.getDocs()!=null)
		{
    	for(int i=0; i<turkcellirpageheader.getDocs().size();i++)
    	{
    		String dateinfo=turkcellirpageheader.getDocs().get(i).getDate();
    		if(dateinfo!=null && dateinfo!="")
    		{
    			String[] yeardata=dateinfo.split("\\.");
	    		if(yeardata.length==3)
	    		{
	    			allyeardata.add(yeardata[2]);
	    		}
    		}	
    	}
	}	
    }
    /**
     * Returns 2014 when no year was found. Otherwise it sorts the year strings, which for
     * four-digit years puts them in numeric order, and parses the last one, e.g.
     * ["2013","2012","2014"] gives 2014.
     */
    public int getMaximumYearValue()
    {
    	int yearvalue=2014;
    	if(allyeardata.size()==0)
    	{
    		yearvalue=2014;
    	}
    	else
    	{
    		Object[] yeardata=allyeardata.toArray();
    		Arrays.sort(yeardata);
    		yearvalue=Integer.parseInt(yeardata[yeardata.length-1].toString());
    	}
    	
    	return yearvalue;
    }
    
    /**
     * Same as getMaximumYearValue but takes the first sorted entry, so the same example gives
     * 2012. It also defaults to 2014, which keeps the range non-negative when empty.
     */
    public int getMinimumYearValue()
    {
    	int yearvalue=2014;
    	if(allyeardata.size()==0)
    	{
    		yearvalue=2014;
    	}
    	else
    	{
    		Object[] yeardata=allyeardata.toArray();
    		Arrays.sort(yeardata);
    		yearvalue=Integer.parseInt(yeardata[0].toString());
    	}
    	
    	return yearvalue;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static list and dialog would otherwise keep this view and its activity alive
		// after it is gone; the next onCreateView sets them again.
		docsListView = null;
		dialog = null;
	}

	/**
	 * Starts Curio screen tracking under this name and path; onStop ends it, so the two calls
	 * bracket each visible period.
	 */
	@Override
	public void onStart() {
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Annual Reports", "/docs/annualreports");
        super.onStart();
	}
	
	@Override
	public void onStop() {
        CurioClient.getInstance(getActivity()).endScreen(getActivity());
        super.onStop();
	}
}
