/*
 * Shows the user's saved offline documents as a list under a header whose title, description and
 * image come from the "savedDocuments" app-data page. onCreateView reads the document list through
 * FenraVioManager.getofflinedocs, hands it to DocAdapter and shows the empty-state text when
 * nothing is saved. Each row offers delete and read actions, and reading branches on the document
 * type: excel and other types open through FenraVioManager, while interactive documents open in a
 * detail fragment. The list view, empty-state text, dialog and preferences are static so the
 * static refreshlist can redraw the list and dismiss the dialog from outside. onDestroyView clears
 * those views and the dialog again.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioDoc;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.ui.MainActivity_Phone;

import java.io.File;
import java.util.ArrayList;

public class SavedDocumentsFragment extends BaseFragment {

	/**
	 * Static so refreshlist can reach it; each onCreateView overwrites it with the newest view.
	 */
	private static ListView docsListView;
	/**
	 * The same list object is given to DocAdapter, so removing from it here also removes the item
	 * from the adapter's data.
	 */
	ArrayList<FenraVioDoc> offlinedocs;
	
	private static Dialog dialog;
	private FenraVioApplication fenraVioApplication;
	private static TextView noresultTextView;
	/**
	 * Static along with the views; the delete click reads it again to decide the empty-state
	 * visibility.
	 */
	private static SharedPreferences turkcellIRprefs;
	
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {
		
		//Get FenraVioApplication...
		fenraVioApplication = ((FenraVioApplication)getActivity().getApplication());
		
		//Get View objects from layout xml file...
		final View rootView = layoutInflater.inflate(R.layout.fragment_list, containerViewGroup, false);
		
		// Touch events go to FenraVioGestureDetector. The listener returns the detector's
		// result, so a handled gesture consumes the event.
		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
	    gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	        }
	    };

	    // Preferences that FenraVioManager.getofflinedocs reads the saved documents from.
	    turkcellIRprefs = fenraVioApplication.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, Context.MODE_PRIVATE);

		docsListView = (ListView) rootView.findViewById(R.id.docsListView);
		
		// Get header data(title, description, content etc.) from appdata...
		final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("savedDocuments");
		
		// One dialog per view, reused for the missing-reader prompts and dismissed by refreshlist.
		dialog = new Dialog(getActivity());
		
		//Set the items to listview header... 
		LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_saved_document, null);
		// Page title...
		TextView headertitleTextView = (TextView) listHeaderView.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader!=null) {
			
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}	
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		noresultTextView = (TextView) rootView.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		// The empty-state text shows when the preferences or the stored list are null, or the list
		// has zero items.
		if(turkcellIRprefs!=null&&FenraVioManager.getofflinedocs(turkcellIRprefs)!=null){
			if(FenraVioManager.getofflinedocs(turkcellIRprefs).size()==0){
				noresultTextView.setVisibility(View.VISIBLE);
			}else{
				noresultTextView.setVisibility(View.GONE);
			}			
		}else{
			noresultTextView.setVisibility(View.VISIBLE);
		}
		// Page description...
		TextView headerdescriptionTextView = (TextView) listHeaderView.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader!=null) {
			
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}	
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		// Page image...
		ImageView headerImageView = (ImageView) listHeaderView.findViewById(R.id.headerImageView);
		if (turkcellirpageheader!=null) {
			
			Picasso.with(getActivity())
				.load(turkcellirpageheader.getImagePath())
				.into(headerImageView);
		}		
		
		// The header is added before setAdapter, so ListView wraps DocAdapter in a
		// HeaderViewListAdapter; refreshlist depends on that wrapping when it casts.
		docsListView.addHeaderView(listHeaderView);

		// Starts from an empty list so the adapter is never given null when nothing is stored.
		offlinedocs=new ArrayList<FenraVioDoc>();
		if(FenraVioManager.getofflinedocs(turkcellIRprefs)!=null && turkcellIRprefs!=null){
			offlinedocs=FenraVioManager.getofflinedocs(turkcellIRprefs);
		}		
		
		//Set the adapter...
		docsListView.setAdapter(new DocAdapter(offlinedocs));
		
		// Rows get the same listener in getView, so swipes are detected over the root, the header
		// and every row.
		rootView.setOnTouchListener(gestureListener);
		listHeaderView.setOnTouchListener(gestureListener);
		return rootView;
	}

	/**
	 * Binds each saved document to a row with a title, a type label and delete and read actions.
	 */
	private class DocAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private ArrayList<FenraVioDoc> turkcellirdocs;
		
		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
			
			this.turkcellirdocs=turkcellirdocs;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		}
		
		
		 /**
		  * Returning false for every row makes the rows themselves neither selectable nor
		  * clickable; only the two action texts inside a row react to taps.
		  */
		 @Override public boolean areAllItemsEnabled()
	     {
	         return false;
	     }

	     @Override public boolean isEnabled(int position)
	     {
	         return false;
	     }
		public int getCount() {
			
			return turkcellirdocs.size();
		}

		@Override
		public Object getItem(int position) {
			
			return turkcellirdocs.get(position);
		}

		/**
		 * Every row reports id 0; BaseAdapter does not claim stable ids, so the list does not rely
		 * on them.
		 */
		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			
			// ListView passes positions relative to the wrapped adapter, so the header is not
			// counted and this indexes turkcellirdocs directly; it is captured final for the click
			// listener below.
			final int currentposition=position;
			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);
			if(convertView==null){
				
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);
				
				// Only newly inflated rows get the listener; recycled rows already carry it.
				if( gestureListener != null )
					convertView.setOnTouchListener(gestureListener);
			}
			TextView doctitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
			
			TextView doctypeTextView = (TextView) convertView.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			
			TextView deletedocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);
			// The icon span covers index 0 of the two leading spaces. With a label of "Delete",
			// for example, "  Delete" shows the icon, then a space, then the word.
			ImageSpan deleteicon = new ImageSpan(getActivity(), R.drawable.phone_delete_icon);
	    	SpannableString deletedocumentstring = new SpannableString("  "+getString(R.string.delete)); 
	    	deletedocumentstring.setSpan(deleteicon, 0, 1, 0);	    
	    	deletedocumentTextView.setText(deletedocumentstring);
			deletedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			// A fresh listener is set on every bind, so a recycled row always acts on the document
			// it currently shows.
			deletedocumentTextView.setOnClickListener(new View.OnClickListener() 
			{
					@Override
					public void onClick(View v) 
					{
						FenraVioManager.reinitializesaveddocs(turkcellirdoc, false);
						// Removes the row from the list the adapter shares, while the empty-state
						// check below asks FenraVioManager for the stored list again.
						offlinedocs.remove(currentposition);
						if(FenraVioManager.getofflinedocs(turkcellIRprefs).size()==0){
							noresultTextView.setVisibility(View.VISIBLE);
						}else{
							noresultTextView.setVisibility(View.GONE);
						}
						
						
					}						
			});	
			TextView readdocumentTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
			ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
	    	SpannableString readdocumentstring = new SpannableString("  "+getString(R.string.readdocument)); 
	    	readdocumentstring.setSpan(readicon, 0, 1, 0);	    
	    	readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readdocumentTextView.setOnClickListener(new View.OnClickListener() 
			{
					@Override
					public void onClick(View v) 
					{
						try
						{
							// Local file of the saved copy, looked up from the document's url and
							// type.
							File docpath=FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
							// "excel" opens in an external reader. A missing app
							// (ActivityNotFoundException) shows the require-excel dialog in the
							// shared dialog.
							if(turkcellirdoc.getType().equals("excel")){
								try 
								{ 		                      
			                       FenraVioManager.loadDocInExcelReader(getActivity(),docpath);
			                    } 
			                   catch (ActivityNotFoundException e) 
			                    {                                             
			                         FenraVioManager.displayrequireexceldialog(getActivity(), fenraVioApplication,dialog);
			                         e.printStackTrace();                
			                     }
			                    catch (Exception e) 
			                    {
			                    	e.printStackTrace();
			                    }
							}else if(turkcellirdoc.getType().equals("interactive")){
								
								Bundle bundle=new Bundle();
								bundle.putString("filepath", docpath.getAbsolutePath());
								InteractiveDocumentDetailFragment interactivedocumentdetailfragment=new InteractiveDocumentDetailFragment();
								interactivedocumentdetailfragment.setArguments(bundle);
								FragmentManager fragmentManager=getFragmentManager();
								MainActivity_Phone.setcachedfragments(interactivedocumentdetailfragment);
								FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
				        		// The four animations are enter, exit, pop-enter and pop-exit, in
				        		// that order.
				        		fragmentTransaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in, R.anim.trans_right_out);
								fragmentTransaction.replace(R.id.contentFrameLayout, interactivedocumentdetailfragment,
										interactivedocumentdetailfragment.getClass().getName());
								// Allowing state loss lets the replace go through even after the
								// activity has saved its state, instead of throwing.
								fragmentTransaction.commitAllowingStateLoss();
								
							}else{
								// Any other type opens in an external reader; a missing app shows
								// the require-adobe dialog instead.
								try 
								{ 		                      
				                   FenraVioManager.loadDocInReader(getActivity(),docpath);
		                        } 
		                        catch (ActivityNotFoundException e) 
			                    {                                             
			                        FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication,dialog);
			                        e.printStackTrace();                
			                     }
			                     catch (Exception e) 
			                     {
			                    	 e.printStackTrace();
			                     } 			                      
							}
	                      
		                } 
	                    catch (ActivityNotFoundException e) 
	                    {
	                    	 e.printStackTrace();
	                    } 
	                    catch (Exception e) 
	                    {
	                    	e.printStackTrace();
	                    }
					}
							
			});	
			return convertView;
		}
	}

	/**
	 * Redraws the list on the UI thread, because notifyDataSetChanged must run there. The null
	 * check covers calls made after onDestroyView has cleared the view.
	 */
	public static void refreshlist() {
		if (FenraVioManager.fenraVioActivity != null) {
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
				public void run() {
				      if (docsListView != null)
				    	  ((DocAdapter)((HeaderViewListAdapter)docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
				    }
			});
		}
		// Closes a missing-reader prompt if one is still open.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static views and dialog would otherwise keep this view and its activity alive
		// after it is gone; the next onCreateView sets them again.
		docsListView = null;
		noresultTextView = null;
		dialog = null;
	}

	@Override
	public void onStart() {
		//Report the navigation event to Curio...
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Saved Documents", "/savedDocuments");
		
		super.onStart();
	}

	@Override
	public void onStop() {
		
		//Report the navigation event to Curio...
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		
		super.onStop();
	}
}
