/*
 * Shows the offline-saved documents as a list under a header taken from the "savedDocuments" page
 * data, and lets the user delete or open each one. onCreateView reads the saved list from the
 * app's shared preferences and keeps the list view, the empty-result label and a dialog in static
 * fields. DocAdapter is bound to the same list object held in offlinedocs, so removing an entry
 * from offlinedocs changes what the adapter shows. The static refreshlist lets code with no
 * reference to this fragment redraw the list and close the dialog. onStart and onStop mark the
 * screen's start and end for Curio.
 */
package com.fenravio.ui.tablet.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioDoc;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.phone.fragments.BaseFragment;

import java.io.File;
import java.util.ArrayList;

public class SavedDocumentsFragment_Tablet extends BaseFragment{

	private FenraVioApplication fenraVioApplication;

	/**
	 * Static so the static refreshlist and the row click handlers can reach the same preferences
	 * that onCreateView opened.
	 */
	private static SharedPreferences turkcellIRprefs;

	private static ListView docsListView;
	
	private static TextView noresultTextView;
	
	/**
	 * Holds the same list object that the adapter is given, so a delete only has to remove from
	 * here and then notify the adapter.
	 */
	ArrayList<FenraVioDoc> offlinedocs;
	
	/**
	 * One dialog per view, created in onCreateView; the reader-missing dialogs reuse it and
	 * refreshlist dismisses it.
	 */
	private static Dialog dialog;
	
	public SavedDocumentsFragment_Tablet(){}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle){

		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
		View rootView = layoutInflater.inflate(R.layout.fragment_saved_document, containerViewGroup, false);

		turkcellIRprefs = fenraVioApplication.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, Context.MODE_PRIVATE);

		docsListView = (ListView)rootView.findViewById(R.id.docsListView);
		
		FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("savedDocuments");
		
		dialog = new Dialog(getActivity());
		
		TextView headertitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);
		if(turkcellirpageheader != null){
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		noresultTextView = (TextView)rootView.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		// The label shows when the stored list is missing or empty, and hides only when at least
		// one document is stored.
		if(turkcellIRprefs != null && FenraVioManager.getofflinedocs(turkcellIRprefs) != null){
			if(FenraVioManager.getofflinedocs(turkcellIRprefs).size() == 0){
				noresultTextView.setVisibility(View.VISIBLE);
			}else{
				noresultTextView.setVisibility(View.GONE);
			}
		}else{
			noresultTextView.setVisibility(View.VISIBLE);
		}
		
		TextView headerdescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if(turkcellirpageheader != null){
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);
		backgroundImageView.setVisibility(View.VISIBLE);
		
		ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);
		if(turkcellirpageheader != null){
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
		}

		// Starts as an empty list so the adapter never gets null; for example, with no stored
		// documents getCount returns 0 and only the label shows.
		offlinedocs = new ArrayList<FenraVioDoc>(); 

		if(FenraVioManager.getofflinedocs(turkcellIRprefs) != null && turkcellIRprefs != null){
			offlinedocs = FenraVioManager.getofflinedocs(turkcellIRprefs); 
		}

		docsListView.setAdapter(new DocAdapter(offlinedocs));

		return rootView;
	}
	
	/**
	 * Posts the redraw to the UI thread of FenraVioManager's activity, because callers may run on
	 * another thread; it does nothing before the first onCreateView or after onDestroyView, while
	 * docsListView is null.
	 */
	public static void refreshlist(){
		if(FenraVioManager.fenraVioActivity != null){
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(docsListView != null){
						DocAdapter docadapter = (DocAdapter) docsListView.getAdapter();
						docadapter.notifyDataSetChanged();
					}

				}
			});
		}
		
		// Dismisses the dialog directly, without posting to the UI thread, whenever it is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}

	

	private class DocAdapter extends BaseAdapter{

		private ArrayList<FenraVioDoc> turkcellirdocs;
		private LayoutInflater layoutInflater;

		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs){
			this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows are not selectable as a whole; only each row's delete and read labels respond to
		 * taps.
		 */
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
			// Every row reports id 0, so no code can tell rows apart by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Both click handlers capture this position and document, because a recycled row gets
			// new listeners each time getView runs.
			final int currentposition = position;
			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);

			View v = null;
			if (convertView == null) {
				v = layoutInflater.inflate(R.layout.list_item_doc, parent, false);
			} else {
				v = convertView;
			}

			TextView doctitleTextView = (TextView) v.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView doctypeTextView = (TextView) v.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			
			TextView deletedocumentTextView = (TextView)v.findViewById(R.id.savedocumentTextView);

			// The text starts with two spaces; the span over index 0 to 1 turns the first space
			// into the icon, and the second stays as a gap before the word.
			ImageSpan deleteicon = new ImageSpan(getActivity(), R.drawable.phone_delete_icon);
			SpannableString deletedocumentstring = new SpannableString("  " + getString(R.string.delete));
			deletedocumentstring.setSpan(deleteicon, 0, 1, 0);
			deletedocumentTextView.setText(deletedocumentstring);
			deletedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			deletedocumentTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is checked against the list size first, because an earlier
					// delete may have shortened the list. For example, with 3 documents, tapping
					// the row at index 2 removes it and leaves 2 documents.
					if(offlinedocs.size() > currentposition){
						refreshlist();
						// Updates the stored set through FenraVioManager; the false flag is passed
						// as given.
						FenraVioManager.reinitializesaveddocs(turkcellirdoc, false);
						offlinedocs.remove(currentposition);
						if(docsListView != null){
							DocAdapter docadapter = (DocAdapter) docsListView.getAdapter();
							docadapter.notifyDataSetChanged();
						}
						// The label is updated from the stored list again, not from offlinedocs,
						// so it follows whatever reinitializesaveddocs saved.
						if(FenraVioManager.getofflinedocs(turkcellIRprefs).size() == 0){
							noresultTextView.setVisibility(View.VISIBLE);
						}else{
							noresultTextView.setVisibility(View.GONE);
						}
					}else{
						refreshlist();
					}
				}
			});

			TextView readdocumentTextView = (TextView)v.findViewById(R.id.readdocumentTextView);

			ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
			SpannableString readdocumentstring = new SpannableString("  " + getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readdocumentTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The local file is located from the document's URL and type, and the type
						// then decides between the Excel reader, the in-app interactive view and
						// the default reader.
						File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(),turkcellirdoc.getType());
						if(turkcellirdoc.getType().equals("excel")){
							try{
								FenraVioManager.loadDocInExcelReader(getActivity(),docpath);
							}catch (android.content.ActivityNotFoundException exception) {
								// No app on the device can handle the Excel file, so a dialog asks
								// the user to get one.
								FenraVioManager.displayrequireexceldialog(getActivity(), fenraVioApplication, dialog);
								exception.printStackTrace();
							}catch (Exception exception) {
								exception.printStackTrace();
							}
						}else if(turkcellirdoc.getType().equals("interactive")){
							// The interactive viewer finds its file through the "filepath"
							// argument.
							Bundle args = new Bundle();
							args.putString("filepath", docpath.getAbsolutePath());
							InteractiveDocumentDetailFragment_Tablet interactivedocumentdetailfragment = new InteractiveDocumentDetailFragment_Tablet();
							interactivedocumentdetailfragment.setArguments(args);
							FragmentManager fragmentManager = getFragmentManager();
							// The new fragment is registered with the activity's cache before the
							// transaction replaces the content frame.
							MainActivity_Tablet.setcachedfragments(interactivedocumentdetailfragment);
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in,R.anim.trans_right_out);
							fragmentTransaction.replace(R.id.contentFrameLayout, interactivedocumentdetailfragment, interactivedocumentdetailfragment.getClass().getName());
							// commitAllowingStateLoss lets the replace go through even after the
							// activity has saved its state, instead of throwing.
							fragmentTransaction.commitAllowingStateLoss();
						}else{
							try{
								FenraVioManager.loadDocInReader(getActivity(),docpath);
							}catch (android.content.ActivityNotFoundException exception) {
								// No PDF-capable app is available, so the matching dialog is shown
								// instead.
								FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
								exception.printStackTrace();
							}catch (Exception exception) {
								exception.printStackTrace();
							}
						}
					}catch (android.content.ActivityNotFoundException exception) {
						// The outer catches cover failures outside the inner try blocks, such as
						// the path lookup or the fragment transaction; they only print the error.
						exception.printStackTrace();
					}catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});

			return v;
		}

	}

	@Override
	public void onResume() {
		// The locale is set again before each lifecycle step, so later text lookups use the app's
		// chosen language.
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
		// The static list, label and dialog would otherwise keep this view and its activity
		// alive after it is gone; the next onCreateView sets them again.
		docsListView = null;
		noresultTextView = null;
		dialog = null;
	}

	@Override
	public void onStop() {
		// Ends the Curio screen that onStart began.
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}
	
	@Override
	public void onStart() {
		CurioClient.getInstance(getActivity()).startScreen(getActivity(),"Saved Documents","/savedDocuments");
		super.onStart();
	}
	
}
