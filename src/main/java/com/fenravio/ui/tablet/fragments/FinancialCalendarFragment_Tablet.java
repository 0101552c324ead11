/*
 * Shows the financial calendar screen: a header and a list of events, both taken from the page
 * that FenraVioManager returns for the key "financialCalendar". onCreateView fills the header
 * title, description and image and gives the page's events to EventAdapter. If no page is found,
 * the header texts keep their layout values and the list gets no adapter. EventAdapter reuses the
 * document list item layout, relabels its parts for events, and has each row's add button check
 * the event dates before passing them to FenraVioManager.addEventToCalendar. onStart and onStop
 * mark the screen with the CurioClient.
 */
package com.fenravio.ui.tablet.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import com.fenravio.core.FenraVioEvent;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.ui.phone.fragments.BaseFragment;

import java.util.ArrayList;

public class FinancialCalendarFragment_Tablet extends BaseFragment {

	/**
	 * Static, so one instance is shared by every instance of this fragment; it is set in
	 * onCreateView.
	 */
	private static ListView eventsListView;
	private static Dialog dialog;
	private FenraVioApplication fenraVioApplication;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
		View rootView = layoutInflater.inflate(R.layout.fragment_financial_calendar, container, false);
		eventsListView = (ListView) rootView.findViewById(R.id.docsListView);
		// Can be null when no page exists for this key; each use below checks for that.
		FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("financialCalendar");

		dialog = new Dialog(getActivity());

		TextView headertitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader != null)
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		TextView headerdescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader != null)
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);
		backgroundImageView.setVisibility(View.VISIBLE);
		ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);
		if (turkcellirpageheader != null)
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);

		if (turkcellirpageheader != null)
			eventsListView.setAdapter(new EventAdapter(turkcellirpageheader.getEvents()));
		return rootView;
	}

	@Override
	public void onResume() {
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
		// The static list and dialog would otherwise keep this view and its activity alive
		// after it is gone; the next onCreateView sets them again.
		eventsListView = null;
		dialog = null;
	}

	@Override
	public void onStop() {
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}

	@Override
	public void onStart() {
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Financial Calendar", "/financialCalendar");
		super.onStart();
	}

	private class EventAdapter extends BaseAdapter {

		/**
		 * Must not be null, because getCount calls size on it; an empty list shows no rows.
		 */
		private ArrayList<FenraVioEvent> turkcellirevents;
		private LayoutInflater layoutInflater;

		public EventAdapter(ArrayList<FenraVioEvent> turkcellirevents) {
			this.turkcellirevents = turkcellirevents;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Rows cannot be selected, so tapping a row does nothing; the add-to-calendar text in
			// each row has its own click handler.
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
			// Every row reports id 0; BaseAdapter's default hasStableIds is false, so these ids
			// are not treated as stable.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FenraVioEvent turkcellirevent = (FenraVioEvent) getItem(position);

			// A recycled row may still hold another event's values, so every view below is set on
			// each call, visibility included.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parent, false);
			}

			TextView eventtitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
			eventtitleTextView.setText(turkcellirevent.getContent());
			eventtitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView eventdateTextView = (TextView) convertView.findViewById(R.id.docdateTextView);
			// A null start date hides the date view, so an old date left on a recycled row is not
			// shown.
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
			calendarTextView.setBackgroundColor(0xff3fb0e8);

			// The layout's save and read controls are reused: save is hidden and read becomes the
			// add-to-calendar button.
			TextView savedocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);
			savedocumentTextView.setVisibility(View.GONE);

			TextView addeventtocalendarTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
			ImageSpan calendaricon = new ImageSpan(getActivity(), R.drawable.phone_calendar_icon);
			// The two leading spaces give the ImageSpan characters to cover: the span runs from
			// index 0 to 1, so the first space is drawn as the icon and the second separates the
			// icon from the text.
			SpannableString addcalendarstring = new SpannableString("  " + getString(R.string.addtocalendar));
			addcalendarstring.setSpan(calendaricon, 0, 1, 0);
			addeventtocalendarTextView.setText(addcalendarstring);
			addeventtocalendarTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			addeventtocalendarTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing or empty start or end date, or a start date that
					// checkifeventdatewrong rejects, shows the undefined-date dialog.
					// Short-circuiting means checkifeventdatewrong only ever gets a non-null,
					// non-empty start date.
					if (turkcellirevent.getStartDate() == null || turkcellirevent.getEndDate() == null
							|| turkcellirevent.getStartDate().equals("") || turkcellirevent.getEndDate().equals("")
							|| FenraVioManager.checkifeventdatewrong(turkcellirevent.getStartDate())) {
						FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.eventdateisnotdefined));
					} else {
						// Only dates that pass the checks above reach this one; a start date for
						// which checkifeventinpass returns true shows the past-date dialog, and
						// only the remaining events are added.
						if (FenraVioManager.checkifeventinpass(turkcellirevent.getStartDate())) {
							FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.eventdateisinpast));
						} else {
							// Passes the event content and both date strings unchanged.
							FenraVioManager.addEventToCalendar(getActivity(), turkcellirevent.getContent(), turkcellirevent.getStartDate(),
									turkcellirevent.getEndDate());
						}

					}
				}
			});

			// The same view that was reused or inflated above is returned, so the list can recycle
			// it again.
			return convertView;
		}

	}
}
