/*
 * Shows the financial reports page as a list of documents under a header with title, description,
 * image and a year and quarter filter. onCreateView fetches the page data, gathers the year from
 * each document's quarter string, and fills a year picker from the newest year down to the oldest
 * and a quarter picker with Q1 to Q4. The filter button swaps the list's adapter for a DocAdapter
 * over the matching or the full document list. The list view and dialog are static, so the static
 * refreshlist can reach the current adapter and dialog, and onDestroyView clears them. onStart and
 * onStop report screen start and end to CurioClient.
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

public class FinancialReportsFragment extends BaseFragment {
	
	private FenraVioApplication fenraVioApplication;
	
	/**
	 * Static and shared by all instances: set in onCreateView, cleared in onDestroyView and read
	 * by refreshlist, which has no instance to go through.
	 */
	private static ListView docsListView;
	/**
	 * Passed to FenraVioManager's dialogs from row clicks, and dismissed by refreshlist when it is
	 * showing.
	 */
	private static Dialog dialog;
	
	private GestureDetector gestureDetector;
	/**
	 * Set on the root view, the list header and each newly inflated row, so a touch on any of them
	 * goes to the FenraVioGestureDetector.
	 */
	View.OnTouchListener gestureListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fenraVioApplication = ((FenraVioApplication)getActivity().getApplication());

		final View view = inflater.inflate(R.layout.fragment_list, container, false);
		
		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());  
		gestureListener = new View.OnTouchListener() {  
			@Override  
			public boolean onTouch(View v, MotionEvent event) {  
		    	return gestureDetector.onTouchEvent(event);  
		    }  
		};
		
		docsListView = ((ListView)view.findViewById(R.id.docsListView));
		// May be null. Every use below checks for it: the pickers then fall back to the single
		// year 2014, the header stays empty and the list gets no adapter.
		final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("financialReports");
		dialog = new Dialog(getActivity());
		// Inflated without a parent because addHeaderView below attaches it to the list.
		LinearLayout listHeaderView = (LinearLayout) inflater.inflate(R.layout.fragment_financial_reports, null);

		// Must run before getMaximumYearValue and getMinimumYearValue, which read the allyeardata
		// it fills.
		getAllYearValue(turkcellirpageheader);
		
		// Example: documents from 2012 to 2015 give yeargap 3, so displayedYearValues becomes
		// {"2015","2014","2013","2012"} and index 0 is the newest year.
		int yeargap = getMaximumYearValue() - getMinimumYearValue();
		
		final String[] displayedYearValues = new String[yeargap+1];
		int count = 0;
		for (int i = getMaximumYearValue(); i >= getMinimumYearValue(); i--) {
			displayedYearValues[count] = "" + i;
			count++;
		}
		
		NumberPicker yearfilter = (NumberPicker) listHeaderView.findViewById(R.id.year);
		yearfilter.setSaveFromParentEnabled(false);
		yearfilter.setSaveEnabled(true);
		// Picker values run from 0 to yeargap and index displayedYearValues, so the value is a
		// position and not a year.
		yearfilter.setMaxValue(yeargap);
		yearfilter.setMinValue(0);
		yearfilter.setWrapSelectorWheel(false);
		yearfilter.setDisplayedValues(displayedYearValues);
		// Blocks focus on the picker's inner text field, so values can't be typed in.
		yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);		
		FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
		yearfilter.setDividerPadding(80);

		
		String[] quarters = new String[4];
		for (int i = 0; i < quarters.length; i++) {
			quarters[i] = "Q" + (i+1);
		}
		
		final NumberPicker quarterfilter = (NumberPicker) listHeaderView.findViewById(R.id.quarter);
		quarterfilter.setSaveFromParentEnabled(false);
		quarterfilter.setSaveEnabled(true);
		// Values 1 to 4 show quarters[value-1], so getValue returns the quarter number itself,
		// which the done branch uses to build "Q" plus that value.
		quarterfilter.setMaxValue(4);
		quarterfilter.setMinValue(1);
		quarterfilter.setWrapSelectorWheel(false);
		quarterfilter.setDisplayedValues(quarters);
		quarterfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(quarterfilter, Color.BLACK);
		
		
		final TextView filterTextView = ((TextView)listHeaderView.findViewById(R.id.filterTextView));
		filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		final TextView filterbuttonTextView = ((TextView)listHeaderView.findViewById(R.id.filterbuttonTextView));
		filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		final TextView noresultTextView = ((TextView)view.findViewById(R.id.noresultTextView));
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		
		final LinearLayout yearquarterfilterdialog= (LinearLayout) listHeaderView.findViewById(R.id.yearquarterfilterdialog);
		filterbuttonTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label is the filter state: "filter" opens the pickers and shows
				// "done", "done" applies the filter and shows "reset", and "reset" restores all
				// docs and shows "filter". Without page data, "done" and "reset" do nothing.
				if(turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.reset))){
					noresultTextView.setVisibility(View.GONE);
					// Restores the complete document list; refreshlist then notifies the new
					// adapter and closes the dialog if it is open.
					docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
					refreshlist();
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.filter));
					yearquarterfilterdialog.setVisibility(View.GONE);
				}else if(turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.done))){
					// Example: with the years above, index 1 gives 2014 and quarter 3 gives "2014
					// Q3", which must equal a document's quarter string exactly for that document
					// to be kept.
					int index = yearfilter.getValue();
					int selectedyear = Integer.parseInt(displayedYearValues[index]);
					String filteredvalue = selectedyear + " " + "Q" + quarterfilter.getValue();
					filterTextView.setText(filteredvalue);	
					
					ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();
					for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
						if(filteredvalue.equals(turkcellirpageheader.getDocs().get(i).getQuarter())){
							filtereddocs.add(turkcellirpageheader.getDocs().get(i));
						}
					}
					
					// An empty match still sets an empty adapter, so the list shows only the
					// header above the no-result text.
					if(filtereddocs.size() == 0){
						noresultTextView.setVisibility(View.VISIBLE);
					}else{
						noresultTextView.setVisibility(View.GONE);
					}
					
					docsListView.setAdapter(new DocAdapter(filtereddocs));
					refreshlist();
					filterbuttonTextView.setText(getString(R.string.reset));
					yearquarterfilterdialog.setVisibility(View.GONE);
				}else if(filterbuttonTextView.getText().equals(getString(R.string.filter))){
					noresultTextView.setVisibility(View.GONE);
					filterTextView.setText(getString(R.string.alldocumentsnofilter));	
					filterbuttonTextView.setText(getString(R.string.done));
					yearquarterfilterdialog.setVisibility(View.VISIBLE);
				}
			}

		});

	
		TextView headertitleTextView = (TextView)listHeaderView.findViewById(R.id.headertitleTextView);
		if(turkcellirpageheader != null){
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		TextView headerdescriptionTextView = (TextView)listHeaderView.findViewById(R.id.headerdescriptionTextView);
		if(turkcellirpageheader != null){
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		ImageView headerImageView = (ImageView)listHeaderView.findViewById(R.id.headerImageView);
		if(turkcellirpageheader != null){
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
	    }
		
		// The header is added before any adapter is set, so ListView wraps every adapter in a
		// HeaderViewListAdapter; refreshlist relies on that wrapper when it unwraps to DocAdapter.
		docsListView.addHeaderView(listHeaderView);  
		if(turkcellirpageheader != null){
			docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
		}
		view.setOnTouchListener(gestureListener);  
		listHeaderView.setOnTouchListener(gestureListener);  
		return view;
	}
	
	/**
	 * Adapts a fixed list of documents; each row shows title, type, a save label with its state
	 * and a read label, and only those two labels react to clicks.
	 */
	private class DocAdapter extends BaseAdapter {
		private ArrayList<FenraVioDoc> turkcellirdocs; 
		private LayoutInflater layoutInflater;
		
		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
			this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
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
			// Every row reports id 0; hasStableIds is not overridden, so the list does not treat
			// ids as stable.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FenraVioDoc turkcellirdoc = (FenraVioDoc)getItem(position);
			
			// The touch listener is attached only when a row is first inflated; recycled rows keep
			// it.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parent, false);
				if(gestureListener != null){
					convertView.setOnTouchListener(gestureListener);
				}
			}
			
			TextView doctitleTextView = ((TextView)convertView.findViewById(R.id.doctitleTextView));
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
			
			TextView doctypeTextView = ((TextView)convertView.findViewById(R.id.doctypeTextView));
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			
			final TextView savedocumentTextView = ((TextView)convertView.findViewById(R.id.savedocumentTextView));
			ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
			ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);
			// Three states: a file already stored offline shows "saved" with the green tick in
			// gray, a document that checkofflinereadstate reports shows "downloading" in gray, and
			// any other shows "save" in black.
			if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())) {
				// The first space at index 0 is replaced by the icon through the span from 0 to 1;
				// the second space separates the icon from the text.
				SpannableString savedocumentstring = new SpannableString(" " + " " + getString(R.string.saved));
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(Color.GRAY);
			}else if(FenraVioManager.checkofflinereadstate(turkcellirdoc) == true){
				SpannableString savedocumentstring = new SpannableString(" " + " " + getString(R.string.downloading));
				savedocumentstring.setSpan(saveicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(Color.GRAY);
			}else{
				SpannableString savedocumentstring = new SpannableString(" " + " " + getString(R.string.save));
				savedocumentstring.setSpan(saveicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(Color.BLACK);
			}
			savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			savedocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is not changed here; its state is shown again the next time
					// getView binds this row.
					FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);
					
				}
			});
			
			TextView readdocumentTextView = ((TextView)convertView.findViewById(R.id.readdocumentTextView));
			ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
			SpannableString readdocumentstring = new SpannableString(" "  + " " + getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readdocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Opens the stored file only when the file is offline and the label bound
						// for this row reads "saved"; otherwise a dialog about downloading the
						// document first is shown.
						if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && savedocumentTextView.getText().toString().contains(getString(R.string.saved))) {
							File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
							FenraVioManager.loadDocInReader(getActivity(), docpath);
						}else{
							FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
						}
					} catch (ActivityNotFoundException e) {
						FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
						e.printStackTrace();
					}catch (Exception e) {
						// Any other failure is only logged, so the click does nothing visible.
						e.printStackTrace();
					}
				}

			});
			
			return convertView;
		}
	}
	
	/**
	 * This is static so it can be called without a fragment instance. It posts the adapter refresh
	 * to the UI thread of FenraVioManager.fenraVioActivity and dismisses the shared dialog if
	 * it is showing.
	 */
	public static void refreshlist(){
		if(FenraVioManager.fenraVioActivity != null){
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The null checks cover a call made after onDestroyView or before any adapter
					// was set; the adapter returned is the header wrapper, hence the unwrap.
					if(docsListView != null && docsListView.getAdapter() != null){
						((DocAdapter)((HeaderViewListAdapter)docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					}
				}	
			});
		}
		// Unlike the adapter refresh, the dismiss runs on the calling thread rather than being
		// posted.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	/**
	 * Year strings, one per document with a non-empty quarter; duplicates are kept and it is
	 * rebuilt on each call to getAllYearValue.
	 */
	private Vector allyeardata;
	public void getAllYearValue(FenraVioPage turkcellirpageheader){
		allyeardata = new Vector();
		if(turkcellirpageheader != null && turkcellirpageheader.getDocs() != null){
			for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
				String quarterinfo = turkcellirpageheader.getDocs().get(i).getQuarter();
				if(quarterinfo != null && !quarterinfo.isEmpty()){
					// Takes the text before the first space, so "2014 Q3" yields "2014"; a quarter
					// without a space yields the whole string.
					String[] yeardata = quarterinfo.split(" "); 
					allyeardata.add(yeardata[0]);
				}	
			}
		}
	}	
	
	public int getMaximumYearValue(){
		// 2014 is returned when no document has a quarter, so the picker then holds just that
		// year.
		int maxvalue = 2014;
		if(allyeardata.size() == 0){
			maxvalue = 2014;
		}else{
			Object[] yeardata = allyeardata.toArray();
			// Sorts the year strings as text, which matches numeric order only for years of equal
			// length; example {"2015","2013","2015"} sorts to {"2013","2015","2015"}, giving
			// maximum 2015.
			Arrays.sort(yeardata);
			maxvalue = Integer.parseInt((String) yeardata[yeardata.length-1]);
		}
		return maxvalue;
	}
	
	public int getMinimumYearValue(){
		int minvalue = 2014;
		if(allyeardata.size() == 0){
			minvalue = 2014;
		}else{
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			// The first element after the same text sort; with the example above the minimum is
			// 2013. Each call sorts its own copy, so allyeardata keeps its order.
			minvalue = Integer.parseInt((String) yeardata[0]);
		}
		return minvalue;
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
		// Each start is paired with the endScreen call in onStop, so every visible period is
		// reported once under this name and path.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Financial Reports", "/docs/financialReports");
		super.onStart();
	}

	@Override
	public void onStop() {
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}
}
