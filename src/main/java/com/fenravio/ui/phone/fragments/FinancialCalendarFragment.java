/*
 * Shows a financial-calendar page as a list: a header built from the page data looked up under
 * "financialCalendar", then one row per event from that same page object. Each row has an "add to
 * calendar" text that checks the event's dates and then either hands the event to FenraVioManager
 * or shows a message dialog. One touch listener sends touches on the root view, the header and the
 * rows to a gesture detector. The static list view and dialog are set in onCreateView and cleared
 * in onDestroyView, and screen tracking starts in onStart and ends in onStop.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioEvent;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;

import java.util.ArrayList;

public class FinancialCalendarFragment extends BaseFragment {

	private GestureDetector gestureDetector;
	/**
	 * Created in onCreateView and reused by the adapter for every row, so the adapter checks it
	 * for null before attaching it.
	 */
	View.OnTouchListener gestureListener;
	private static ListView eventsListView;
	private FenraVioApplication fenraVioApplication;
	private static Dialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {

		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

		View rootView = layoutInflater.inflate(R.layout.fragment_list, containerViewGroup, false);

		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		eventsListView = (ListView) rootView.findViewById(R.id.docsListView);

		// May be null; every use below is guarded, and when it is null no adapter is set, so no
		// event rows are shown.
		FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("financialCalendar");
		
		dialog = new Dialog(getActivity());

		LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_financial_calendar,null);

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

		// The header is added before setAdapter because ListView on older platform versions
		// rejects headers added after an adapter is set.
		eventsListView.addHeaderView(listHeaderView);

		if (turkcellirpageheader != null) {
			eventsListView.setAdapter(new EventAdapter(turkcellirpageheader.getEvents()));
		}
		
		rootView.setOnTouchListener(gestureListener);
		listHeaderView.setOnTouchListener(gestureListener);



		return rootView;
	}
	
	/**
	 * Binds each FenraVioEvent to a document-style row; the rows themselves are disabled, so only
	 * the add-to-calendar text responds to clicks.
	 */
	private class EventAdapter extends BaseAdapter {

		private ArrayList<FenraVioEvent> turkcellirevents;
		private LayoutInflater layoutInflater;

		public EventAdapter(ArrayList<FenraVioEvent> turkcellirevents) {
			this.turkcellirevents = turkcellirevents;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// Together with isEnabled returning false, this keeps rows from being selected or
			// clicked as a whole, while child views keep their own click listeners.
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return turkcellirevents.size();
		}

		@Override
		public Object getItem(int position) {
			return turkcellirevents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {

			final FenraVioEvent turkcellirevent = (FenraVioEvent) getItem(position);

			if (convertView == null) {
				// The touch listener is attached only when a row is first inflated; recycled rows
				// already carry it.
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);
				// setting the gesture listener to the row view
				if(gestureListener != null)
					convertView.setOnTouchListener(gestureListener);
			}
			
			TextView eventtitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
			eventtitleTextView.setText(turkcellirevent.getContent());
			eventtitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView eventdateTextView = (TextView) convertView.findViewById(R.id.docdateTextView);
			// Only a null start date hides the date view; an empty string still shows an empty
			// date.
			if (turkcellirevent.getStartDate() != null) {
				eventdateTextView.setText(turkcellirevent.getStartDate());
				eventdateTextView.setTypeface(fenraVioApplication.getBoldTypeface());
				eventdateTextView.setVisibility(View.VISIBLE);
			} else {
				eventdateTextView.setVisibility(View.GONE);
			}

			TextView calendarTextView = (TextView) convertView.findViewById(R.id.doctypeTextView);
			calendarTextView.setText(getString(R.string.calendar));
			calendarTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			calendarTextView.setBackgroundColor(0xff3FB0E8);

			TextView savedocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);
			savedocumentTextView.setVisibility(View.GONE);
			
			TextView addeventtocalendarTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
			
            ImageSpan calendaricon = new ImageSpan(getActivity(), R.drawable.phone_calendar_icon);
            // The two leading spaces leave room for the icon: the span from 0 to 1 draws the icon
            // over the first space, and the second space separates it from the text, e.g. "  Add"
            // becomes icon, space, "Add".
            final SpannableString addcalendarstring = new SpannableString("  " + getString(R.string.addtocalendar));
            addcalendarstring.setSpan(calendaricon, 0, 1, 0);
            
            addeventtocalendarTextView.setText(addcalendarstring);
			addeventtocalendarTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			// A new listener is set on every bind, so a recycled row always acts on the event it
			// currently shows and not on an earlier one.
			addeventtocalendarTextView.setOnClickListener(new TextView.OnClickListener() {
				public void onClick(View v) {

					// Both dates must be non-null and non-empty, and checkifeventdatewrong must
					// reject the start date as not wrong; otherwise the "not defined" dialog
					// appears. Only the start date is checked for format and for being in the
					// past.
					if (turkcellirevent.getStartDate() != null && turkcellirevent.getEndDate() != null
							&& !turkcellirevent.getStartDate().equals("") && !turkcellirevent.getEndDate().equals("") && !FenraVioManager.checkifeventdatewrong(turkcellirevent.getStartDate())){
						// A start date in the past shows a dialog and nothing is added; only a
						// current or future start date reaches addEventToCalendar.
						if (FenraVioManager.checkifeventinpass(turkcellirevent.getStartDate())){
							FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.eventdateisinpast));	
						}
						else{
						FenraVioManager.addEventToCalendar(getActivity(), turkcellirevent.getContent(), turkcellirevent.getStartDate(), turkcellirevent.getEndDate());
						}
					}
					else{
						FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.eventdateisnotdefined));
					}
					

				}
			});
           
			return convertView;
		}

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static list and dialog would otherwise keep this view and its activity alive
		// after it is gone; the next onCreateView sets them again.
		eventsListView = null;
		dialog = null;
	}

	@Override
	public void onStart(){
		// CURIO //
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Financial Calendar", "/financialCalendar");
		super.onStart();
	}
	
	@Override
	public void onStop(){
		// CURIO //
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}

}
