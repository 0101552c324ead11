package com.fenravio.ui.tablet.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.ui.phone.fragments.BaseFragment;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * 
 * Presentation Fragment to show presentations.
 * 
 */

public class PresentationsFragment_Tablet extends BaseFragment {

	private FenraVioApplication fenraVioApplication;
	/**
	 * Static so the static refreshlist can reach them. Each onCreateView replaces both, so the
	 * last created fragment wins.
	 */
	private static Dialog dialog;
	private static ListView docsListView;
	private Vector allyeardata;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {

		// init application reference
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

		// init the view
		final View rootView = layoutInflater.inflate(R.layout.fragment_presentation, containerViewGroup, false);

		// init the listview
		docsListView = (ListView) rootView.findViewById(R.id.docsListView);

		// get the page details from header
		final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("presentations");

		// init Dialog
		dialog = new Dialog(getActivity());

		// get the year and arrange the control accordingly
		getAllYearValue(turkcellirpageheader);
		// Docs dated 2012 to 2015 give 4 years and yearValues [All, 2015, 2014, 2013, 2012]. Years
		// in between are listed even without docs. With no dated docs the range is 2014 only.
		int yeargap = (getMaximumYearValue() - getMinimumYearValue()) + 1;
		final String[] yearValues = new String[yeargap + 1];
		yearValues[0] = getString(R.string.all);
		int count = 1;
		for (int i = getMaximumYearValue(); i >= getMinimumYearValue(); i--) {
			yearValues[count] = i + "";
			count++;
		}
		final NumberPicker yearfilter = (NumberPicker) rootView.findViewById(R.id.year);
		yearfilter.setSaveFromParentEnabled(false);
		yearfilter.setSaveEnabled(true);
		// Picker value i maps to yearValues[i]; 0 means all years.
		yearfilter.setMaxValue(yearValues.length - 1);
		yearfilter.setMinValue(0);
		yearfilter.setWrapSelectorWheel(false);
		yearfilter.setDisplayedValues(yearValues);
		yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
		yearfilter.setDividerPadding(80);

		// get arrange the month
		DateFormatSymbols dfs = new DateFormatSymbols();
		// getMonths in the app locale. For Gregorian calendars it returns 13 entries, the last
		// empty, so only the first twelve are taken and newmonths has 13: All, twelve months.
		final String[] months = dfs.getInstance(new Locale(FenraVioManager.getapplicationlocale(getActivity()))).getMonths();
		final String[] newmonths = new String[13];
		// Picker value k (k >= 1) is month number k, matching the middle field of a "dd.MM.yyyy"
		// date.
		newmonths[0] = getString(R.string.all);
		for (int i = 0; i < 12; i++) {
			newmonths[i + 1] = months[i];
		}
		final NumberPicker monthfilter = (NumberPicker) rootView.findViewById(R.id.quarter);
		monthfilter.setSaveFromParentEnabled(false);
		monthfilter.setSaveEnabled(true);
		monthfilter.setMaxValue(newmonths.length - 1);
		monthfilter.setMinValue(0);
		monthfilter.setWrapSelectorWheel(false);
		monthfilter.setDisplayedValues(newmonths);
		monthfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(monthfilter, Color.BLACK);

		// init filter text
		final TextView filterTextView = (TextView) rootView.findViewById(R.id.filterTextView);
		filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		// init the filter menu for year and month
		final TextView filterbuttonTextView = (TextView) rootView.findViewById(R.id.filterbuttonTextView);
		filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());

		// init filter listener and functionality
		final TextView noresultTextView = (TextView) rootView.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		final LinearLayout yearquarterfilterdialog = (LinearLayout) rootView.findViewById(R.id.yearquarterfilterdialog);
		// The button label is the filter state. Filter opens the picker panel and becomes Done,
		// Done applies the filter and becomes Reset, and Reset restores the full list and becomes
		// Filter.
		filterbuttonTextView.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */

			@Override
			public void onClick(View v) {

				// check the text on textview and do the action accordingly
				if (filterbuttonTextView.getText().equals(getString(R.string.reset))) {

					// reset the filter to default state
					noresultTextView.setVisibility(View.GONE);
					if (turkcellirpageheader != null) {
						docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
					}
					refreshlist();
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.filter));
					yearquarterfilterdialog.setVisibility(View.GONE);
				} else if (filterbuttonTextView.getText().equals(getString(R.string.done))) {

					// get the year and month value for filter
					int index = yearfilter.getValue();
					int monthindex = monthfilter.getValue();
					String selectedyear = "";
					String selectedmonth = "";
					if (index != 0) {
						selectedyear = yearValues[index];
					}
					if (monthindex != 0) {
						// Year 2014 with March gives "2014  March" (two spaces). Month alone gives
						// "  March".
						selectedmonth = " " + months[monthindex - 1];
					}
					String filteredvalue = selectedyear + " " + selectedmonth;
					if (index == 0 && monthindex == 0) {
						filteredvalue = getString(R.string.alldocumentsnofilter);
					}

					// display filtered text
					filterTextView.setText(filteredvalue);
					ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();
					if (turkcellirpageheader != null && turkcellirpageheader.getDocs() != null) {
						for (int j = 0; j < turkcellirpageheader.getDocs().size(); j++) {
							// "15.03.2014" splits into day, month, year. Docs without a date or
							// without exactly three parts are left out of every filtered result,
							// even All/All, though the unfiltered list shows them.
							String dateinfo = turkcellirpageheader.getDocs().get(j).getDate();
							String[] yeardata = dateinfo == null ? new String[0] : dateinfo.split("\\.");

							// apply filter on results based on year and month
							// info
							if (yeardata.length == 3) {
								if (monthindex == 0 && index == 0) {
									filtereddocs.add(turkcellirpageheader.getDocs().get(j));
								} else if (monthindex != 0 && index == 0) {
									// "03" parses to 3 to match the picker index. A non-numeric
									// month throws NumberFormatException.
									if (Integer.parseInt(yeardata[1]) == monthindex) {
										filtereddocs.add(turkcellirpageheader.getDocs().get(j));
									}
								} else if (monthindex == 0 && index != 0) {
									// Years compare as strings, so the date's year must equal the
									// picker label exactly.
									if (yeardata[2].equals(selectedyear)) {
										filtereddocs.add(turkcellirpageheader.getDocs().get(j));
									}
								} else {
									if (yeardata[2].equals(selectedyear) && Integer.parseInt(yeardata[1]) == monthindex) {
										filtereddocs.add(turkcellirpageheader.getDocs().get(j));
									}
								}
							}
						}
					}

					// check condition if nothing found
					if (filtereddocs.size() == 0) {
						noresultTextView.setVisibility(View.VISIBLE);
					} else {
						noresultTextView.setVisibility(View.GONE);
					}

					// apply filter on docs and refresh the listview
					docsListView.setAdapter(new DocAdapter(filtereddocs));
					// Also dismisses the shared dialog.
					refreshlist();
					filterbuttonTextView.setText(getString(R.string.reset));
					yearquarterfilterdialog.setVisibility(View.GONE);
				} else if (filterbuttonTextView.getText().equals(getString(R.string.filter))) {
					noresultTextView.setVisibility(View.GONE);
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.done));
					yearquarterfilterdialog.setVisibility(View.VISIBLE);
				}
			}
		});

		// header title
		TextView headertitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader != null) {
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		// header description
		TextView headerdescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader != null) {
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		// header background image
		ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);
		backgroundImageView.setVisibility(View.VISIBLE);

		// header image
		ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);
		if (turkcellirpageheader != null) {
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
		}

		// set all the docs adapter on listview
		if (turkcellirpageheader != null) {
			docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
		}
		return rootView;
	}

	// **********************
	// GUI Functions
	// **********************
	/**
	 * 
	 * Refresh Listview
	 * 
	 */
	public static void refreshlist() {

		// refresh the docs adapter on listview
		if (FenraVioManager.fenraVioActivity != null) {
			// Adapter refresh is posted to the UI thread. If the activity reference is null,
			// nothing is refreshed but the dialog is still dismissed.
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Runnable#run()
				 */

				@Override
				public void run() {
					if (docsListView != null && docsListView.getAdapter() != null) {
						// Assumes the list holds a DocAdapter, as set in onCreateView and the
						// filter handler; without page data it holds none.
						DocAdapter docAdapter = (DocAdapter) docsListView.getAdapter();
						docAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		// Runs on the calling thread, not inside the posted runnable.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// **********************
	// Year Functions
	// **********************
	/**
	 * 
	 * Collect all years from the page data so dynamically set the numberpicker
	 * controls
	 * 
	 */
	public void getAllYearValue(FenraVioPage turkcellirpageheader) {
		// Rebuilt on every call, holding the year field of each dated doc as a String, duplicates
		// included.
		allyeardata = new Vector();
		if (turkcellirpageheader != null) {
			if (turkcellirpageheader.getDocs() != null) {
				for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
					String dateinfo = turkcellirpageheader.getDocs().get(i).getDate();
					if (dateinfo != null && dateinfo != "") {
						String[] yeardata = dateinfo.split("\\.");
						if (yeardata.length == 3) {
							allyeardata.add(yeardata[2]);
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * Get maximum year from the page data so dynamically set the numberpicker
	 * controls
	 * 
	 * @return the maximum year
	 */
	public int getMaximumYearValue() {
		// 2014 is the fallback when no doc has a three-part date.
		int maximumyear = 2014;
		if (allyeardata.size() == 0) {
			maximumyear = 2014;
		} else {
			Object[] yeardata = allyeardata.toArray();
			// Strings sort lexicographically. That matches numeric order only while all years have
			// four digits, e.g. ["2015", "2013"] gives max 2015.
			Arrays.sort(yeardata);
			String years = yeardata[yeardata.length - 1] + "";
			maximumyear = Integer.parseInt(years);
		}
		return maximumyear;
	}

	/**
	 * 
	 * Get minimum year from the page data so dynamically set the numberpicker
	 * controls
	 * 
	 * @return the minimum year
	 */
	public int getMinimumYearValue() {
		// Same fallback and sorting as getMaximumYearValue, taking the first element.
		int minimumyear = 2014;
		if (allyeardata.size() == 0) {
			minimumyear = 2014;
		} else {
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			String years = yeardata[0] + "";
			minimumyear = Integer.parseInt(years);
		}
		return minimumyear;
	}

	/**
	 * Locale is applied before super in each lifecycle callback.
	 */
	@Override
	public void onResume() {

		// set the required locale data related with application language
		FenraVioManager.setLocaleData(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {

		// set the required locale data related with application language
		FenraVioManager.setLocaleData(getActivity());
		super.onPause();
	}

	@Override
	public void onStop() {

		// stop the screen for curio analytics
		CurioClient.getInstance(getActivity()).endScreen(getActivity());

		// set the required locale data related with application language
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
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

		// start the screen for curio analytics
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Presentations", "/presentations");
		super.onStart();
	}

	// **********************
	// Adapter Class
	// **********************
	private class DocAdapter extends BaseAdapter {

		/**
		 * Non-static inner adapter. It uses the fragment's activity and typefaces, so it is only
		 * usable while the fragment is attached.
		 */
		private ArrayList<FenraVioDoc> turkcellirdocs;
		private LayoutInflater layoutInflater;

		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
			this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Row taps do nothing; only the save and read labels react to clicks.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */

		@Override
		public int getCount() {
			return turkcellirdocs == null ? 0 : turkcellirdocs.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */

		@Override
		public Object getItem(int position) {
			return turkcellirdocs.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */

		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);
			// Recycled rows are reused. Text, colour and both listeners are reset on every bind so
			// no state from a previous doc survives.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);
			}

			// set doc title
			TextView doctitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			// set the document type
			TextView doctypeTextView = (TextView) convertView.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());

			// set the saved document text
			final TextView savedocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);
			ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
			ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);
			if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())) {
				// The span replaces index 0 (the first space) with the icon; the second space
				// separates the icon from the text.
				SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.saved));
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);
			} else {
				// Three label states: saved (grey, tick icon), downloading (grey, download icon),
				// save (black, download icon).
				boolean checkofflinereadstate = FenraVioManager.checkofflinereadstate(turkcellirdoc);
				if (checkofflinereadstate) {
					SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.downloading));
					savedocumentstring.setSpan(saveicon, 0, 1, 0);
					savedocumentTextView.setText(savedocumentstring);
					savedocumentTextView.setTextColor(0xFF808080);
				} else {
					SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.save));
					savedocumentstring.setSpan(saveicon, 0, 1, 0);
					savedocumentTextView.setText(savedocumentstring);
					savedocumentTextView.setTextColor(Color.BLACK);
				}
			}
			savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			// A new listener per bind captures this row's doc.
			savedocumentTextView.setOnClickListener(new View.OnClickListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see android.view.View.OnClickListener#onClick(android.view.
				 * View )
				 */

				@Override
				public void onClick(View v) {

					// save the document
					FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);
				}
			});

			// set the read document text
			TextView readdocumentTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
			ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
			SpannableString readdocumentstring = new SpannableString("  " + getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readdocumentTextView.setOnClickListener(new View.OnClickListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see android.view.View.OnClickListener#onClick(android.view.
				 * View )
				 */

				@Override
				public void onClick(View v) {

					// read the document
					try {

						// check whether document is already saved or not
						if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())
								&& savedocumentTextView.getText().toString().contains(getString(R.string.saved))) {

							// display document in reader
							final File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
							// Needs both the offline check and a label that shows "saved". The
							// label is set at bind time, so a doc finished since the last refresh
							// still gets the download dialog.
							FenraVioManager.loadDocInReader(getActivity(), docpath);
						} else {

							// display required dialog to save the document
							FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog,
									turkcellirdoc);
						}
					} catch (ActivityNotFoundException e) {

						// display required dialog to install adobe application
						FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
						// ActivityNotFoundException leads to the reader-install dialog; any other
						// exception is only printed.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}
}
