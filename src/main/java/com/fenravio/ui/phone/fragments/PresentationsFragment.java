/*
 * Builds a phone screen listing the documents of the "investorKitPresentations" page, with a
 * header holding the page title, description, image and a year/quarter filter. onCreateView reads
 * the page once, collects the years from document dates to size the year picker, and sets a
 * DocAdapter over all documents or over the filtered subset. Each row shows save and read actions
 * that hand the document to FenraVioManager. The static refreshlist lets other code redraw the
 * current list and close the shared dialog. onStart and onStop open and close a CurioClient screen
 * session.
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

public class PresentationsFragment extends BaseFragment {
	private static ListView docsListView;
	private FenraVioApplication fenraVioApplication;
	/**
	 * Filled by getAllYearValue with the year part of each document date as a String, which is the
	 * type the min and max methods cast back to.
	 */
	private Vector allyeardata;
	private GestureDetector gestureDetector;
	/**
	 * One listener instance is attached to the root view, the header and each newly inflated row,
	 * so touches on any of them go through the same GestureDetector.
	 */
	View.OnTouchListener gestureListener;
	private static Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {
		fenraVioApplication = ((FenraVioApplication) getActivity()
				.getApplication());
		View rootView = layoutInflater.inflate(R.layout.fragment_list,
				containerViewGroup, false);
		gestureDetector = new GestureDetector(getActivity(),
				new FenraVioGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		docsListView = (ListView) rootView.findViewById(R.id.docsListView);
		// May be null; every use below checks for null first or passes it to getAllYearValue,
		// which does.
		final FenraVioPage turkcellirpageheader = FenraVioManager
				.getheaderAppdata("investorKitPresentations");
		// Created once per view and shared through the static field: the row read action passes it
		// to FenraVioManager's dialogs, and refreshlist dismisses it.
		dialog = new Dialog(getActivity());
		LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(
				R.layout.fragment_presentation, null);
		getAllYearValue(turkcellirpageheader);
		int yeargap = getMaximumYearValue() - getMinimumYearValue();
		// Years run from newest to oldest, so picker index 0 is the latest year. Example: dates
		// from 2012 to 2015 give yeargap 3 and values {"2015","2014","2013","2012"}.
		final String[] displayedYearValues = new String[yeargap + 1];
		int count = 0;
		for (int i = getMaximumYearValue(); i >= getMinimumYearValue(); i--) {
			displayedYearValues[count] = i + "";
			count++;
		}

		final NumberPicker yearfilter = (NumberPicker) listHeaderView
				.findViewById(R.id.year);
		// Keeps the pickers out of their parent's saved view state, so a rebuilt view starts from
		// the ranges set here rather than from a restored hierarchy.
		yearfilter.setSaveFromParentEnabled(false);
		yearfilter.setSaveEnabled(true);
		// The picker value is an index into displayedYearValues, not the year itself, so its range
		// is 0 to yeargap.
		yearfilter.setMaxValue(yeargap);
		yearfilter.setMinValue(0);
		yearfilter.setWrapSelectorWheel(false);
		yearfilter.setDisplayedValues(displayedYearValues);
		// Blocks focus on the picker's inner text field so it acts only as a wheel and no keyboard
		// comes up.
		yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
		yearfilter.setDividerPadding(80);

		String[] quarters = new String[4];
		for (int i = 0; i < quarters.length; i++) {
			quarters[i] = "Q" + (i + 1);
		}
		final NumberPicker quarterfilter = (NumberPicker) listHeaderView
				.findViewById(R.id.quarter);
		quarterfilter.setSaveFromParentEnabled(false);
		quarterfilter.setSaveEnabled(true);
		// Unlike the year picker, the value here is the quarter number itself, 1 to 4, so four
		// labels exactly cover the range.
		quarterfilter.setMaxValue(4);
		quarterfilter.setMinValue(1);
		quarterfilter.setWrapSelectorWheel(false);
		quarterfilter.setDisplayedValues(quarters);
		quarterfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(quarterfilter, Color.BLACK);

		final TextView filterTextView = (TextView) listHeaderView
				.findViewById(R.id.filterTextView);
		filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		final TextView filterbuttonTextView = (TextView) listHeaderView
				.findViewById(R.id.filterbuttonTextView);
		filterbuttonTextView.setTypeface(fenraVioApplication
				.getMediumTypeface());

		final TextView noresultTextView = (TextView) rootView
				.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication
				.getRegularTypeface());

		final LinearLayout yearquarterfilterdialog = (LinearLayout) listHeaderView
				.findViewById(R.id.yearquarterfilterdialog);
		// The button text is the filter state. "filter" shows the pickers and becomes "done";
		// "done" applies the selection and becomes "reset"; "reset" restores the full list and
		// becomes "filter" again. Labels are compared with the string resources, so the text must
		// match them exactly. Without page data, "done" and "reset" do nothing.
		filterbuttonTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (turkcellirpageheader != null && filterbuttonTextView.getText().equals(
						getString(R.string.reset))) {
					noresultTextView.setVisibility(View.GONE);
					// Builds a fresh adapter over the full document list rather than reusing the
					// one set at creation.
					docsListView.setAdapter(new DocAdapter(turkcellirpageheader
							.getDocs()));
					// Also closes the shared dialog if it is showing.
					refreshlist();
					filterTextView
							.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.filter));
					yearquarterfilterdialog.setVisibility(View.GONE);
				} else if (turkcellirpageheader != null && filterbuttonTextView.getText().equals(
						getString(R.string.done))) {
					// Maps the picker index back to a year. With the example values above, index 1
					// gives 2014, and quarter 3 gives the key "2014 Q3".
					int index = yearfilter.getValue();
					int selectedyear = Integer.parseInt(displayedYearValues[index]);
					String filteredvalue = selectedyear + " Q" + quarterfilter.getValue();
					filterTextView.setText(filteredvalue);
					ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();
					// A document matches only if getQuarter returns exactly the key string in
					// "year Qn" form; any other format never matches.
					for (int j = 0; j < turkcellirpageheader.getDocs().size() ; j++) {
						if (filteredvalue.equals(turkcellirpageheader.getDocs()
								.get(j).getQuarter())) {
							filtereddocs.add(turkcellirpageheader.getDocs()
									.get(j));
						}
					}
					if (filtereddocs.size() == 0) {
						noresultTextView.setVisibility(View.VISIBLE);
					} else {
						noresultTextView.setVisibility(View.GONE);
					}
					// With no matches the adapter is empty, but the header still shows, so the
					// filter stays reachable next to the no-result text.
					docsListView.setAdapter(new DocAdapter(filtereddocs));
					refreshlist();
					filterbuttonTextView.setText(getString(R.string.reset));
					yearquarterfilterdialog.setVisibility(View.GONE);
				} else if (filterbuttonTextView.getText().equals(
						getString(R.string.filter))) {
					noresultTextView.setVisibility(View.GONE);
					filterTextView
							.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.done));
					yearquarterfilterdialog.setVisibility(View.VISIBLE);
				}
			}
		});

		TextView headertitleTextView = (TextView) listHeaderView
				.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader != null) {
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication
				.getRegularTypeface());
		TextView headerdescriptionTextView = (TextView) listHeaderView
				.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader != null) {
			headerdescriptionTextView.setText(turkcellirpageheader
					.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication
				.getRegularTypeface());
		ImageView headerImageView = (ImageView) listHeaderView
				.findViewById(R.id.headerImageView);
		if (turkcellirpageheader != null) {
			Picasso.with(getActivity())
					.load(turkcellirpageheader.getImagePath())
					.into(headerImageView);
		}
		// Once a header is added, every adapter set later is wrapped in a HeaderViewListAdapter,
		// which is the type refreshlist unwraps to reach the DocAdapter.
		docsListView.addHeaderView(listHeaderView);
		if (turkcellirpageheader != null) {
			// Without page data no adapter is set, so refreshlist finds a null adapter and does
			// nothing.
			docsListView.setAdapter(new DocAdapter(turkcellirpageheader
					.getDocs()));
		}
		rootView.setOnTouchListener(gestureListener);
		listHeaderView.setOnTouchListener(gestureListener);
		return rootView;
	}

	/**
	 * Adapts a given document list to rows. It holds the list it was built with, so filtering
	 * swaps in a new adapter rather than changing this one.
	 */
	private class DocAdapter extends BaseAdapter {

		private ArrayList<FenraVioDoc> turkcellirdocs;
		private LayoutInflater layoutInflater;

		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
			this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);
			// Recycled views keep the gesture listener from inflation, but every text, icon and
			// click listener below is set again, because a recycled row still shows another
			// document.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_doc,
						parent, false);
				if (gestureListener != null) {
					convertView.setOnTouchListener(gestureListener);
				}
			}
			TextView doctitleTextView = (TextView) convertView
					.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());
			TextView doctypeTextView = (TextView) convertView
					.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc
					.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			final TextView savedocumentTextView = (TextView) convertView
					.findViewById(R.id.savedocumentTextView);
			ImageSpan saveicon = new ImageSpan(getActivity(),
					R.drawable.phone_download_icon);
			ImageSpan savedicon = new ImageSpan(getActivity(),
					R.drawable.phone_green_ok);
			SpannableString savedocumentstring;
			// Three states come from two checks. A file already on disk shows "saved" in grey with
			// the check icon. Otherwise a true result from checkofflinereadstate shows
			// "downloading" in grey, and anything else shows "save" in black.
			if (FenraVioDownloader.getInstance().isDocumentOffline(
					turkcellirdoc.getUrl())) {
				// The first of the two leading spaces is replaced by the icon span over index 0 to
				// 1; the second keeps a gap before the label.
				savedocumentstring = new SpannableString("  "
						+ getString(R.string.saved));
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);
			} else {
				if (FenraVioManager.checkofflinereadstate(turkcellirdoc)) {
					savedocumentstring = new SpannableString("  "
							+ getString(R.string.downloading));
					savedocumentstring.setSpan(saveicon, 0, 1, 0);
					savedocumentTextView.setText(savedocumentstring);
					savedocumentTextView.setTextColor(0xFF808080);
				} else {
					savedocumentstring = new SpannableString("  "
							+ getString(R.string.save));
					savedocumentstring.setSpan(saveicon, 0, 1, 0);
					savedocumentTextView.setText(savedocumentstring);
					savedocumentTextView.setTextColor(Color.BLACK);
				}
			}
			savedocumentTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());
			savedocumentTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only hands the document to the manager; this row's label changes
							// when the list is redrawn, for example by refreshlist.
							FenraVioManager.reinitializesaveddocs(
									turkcellirdoc, true);
						}
					});
			TextView readdocumentTextView = (TextView) convertView
					.findViewById(R.id.readdocumentTextView);
			ImageSpan readicon = new ImageSpan(getActivity(),
					R.drawable.phone_read_icon);
			SpannableString readdocumentstring = new SpannableString("  "
					+ getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());
			readdocumentTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Opens the local file only if it exists on disk and the row
								// label, set above, says saved; otherwise the manager shows its
								// download-required dialog with the shared dialog.
								if (FenraVioDownloader.getInstance()
										.isDocumentOffline(
												turkcellirdoc.getUrl())
										&& savedocumentTextView.getText()
												.toString()
												.contains(getString(R.string.saved))) {
									File docpath = FenraVioManager
											.returnofflinefilepath(
													turkcellirdoc.getUrl(),
													turkcellirdoc.getType());
									FenraVioManager.loadDocInReader(
											getActivity(), docpath);
								} else {
									FenraVioManager
											.displayrequiredownloaddoctoreaddialog(
													getActivity(),
													fenraVioApplication,
													dialog, turkcellirdoc);
								}
							} catch (android.content.ActivityNotFoundException exception) {
								// ActivityNotFoundException is caught before the general case and
								// gets its own dialog from the manager; any other exception is
								// only printed.
								FenraVioManager.displayrequireadobedialog(
										getActivity(), fenraVioApplication,
										dialog);
								exception.printStackTrace();
							} catch (Exception exception) {
								exception.printStackTrace();
							}

						}
					});
			return convertView;
		}

	}

	/**
	 * Static, so it can run without a fragment instance. It refreshes the list view created most
	 * recently here and dismisses the shared dialog. The notify is posted to the UI thread of
	 * FenraVioManager.fenraVioActivity. If that activity is null, the list is not refreshed,
	 * but the dialog is still dismissed.
	 */
	public static void refreshlist() {
		if (FenraVioManager.fenraVioActivity != null) {
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The list is null after onDestroyView, and its adapter is null when no page
					// data was found, so either case skips the notify.
					if (docsListView != null && docsListView.getAdapter() != null) {
						((DocAdapter) ((HeaderViewListAdapter) docsListView
								.getAdapter()).getWrappedAdapter())
								.notifyDataSetChanged();
					}
				}
			});
		}
		// Runs on the calling thread, not inside the posted runnable, so the dismiss happens even
		// when no activity is set.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Rebuilds the year list from scratch each call. Example: "15.03.2014" splits on dots into
	 * {"15","03","2014"}, and "2014" is kept. A date without exactly three parts adds nothing.
	 */
	public void getAllYearValue(FenraVioPage turkcellirpageheader) {
		allyeardata = new Vector<Integer>();
		if (turkcellirpageheader != null) {
			if (turkcellirpageheader.getDocs() != null) {
				for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
					String dateinfo = turkcellirpageheader.getDocs().get(i)
							.getDate();
					if (dateinfo != null && dateinfo != "") {
						// dates come as day.month.year; keep the year part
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
	 * Sorts a copy of the year strings in text order, which matches numeric order for four-digit
	 * years, and returns the last. With no dates, both this and the minimum return 2014, so
	 * yeargap is 0 and the picker shows one year.
	 */
	public int getMaximumYearValue() {
		if (allyeardata.size() == 0) {
			return 2014;
		} else {
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			return Integer.parseInt((String) yeardata[yeardata.length - 1]);
		}
	}

	/**
	 * Same sort as the maximum, taking the first entry instead; each call copies and sorts the
	 * list again.
	 */
	public int getMinimumYearValue() {
		if (allyeardata.size() == 0) {
			return 2014;
		} else {
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			return Integer.parseInt((String) yeardata[0]);
		}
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
		// Starts a CurioClient screen session under the name "Presentations" and path
		// "/presentations"; onStop ends it through endScreen.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(),
				"Presentations", "/presentations");
		super.onStart();
	}

	@Override
	public void onStop() {
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}
}
