/*
 * Shows a page of documents as a list under a header that carries the page title, description,
 * image and a year filter. onCreateView reads the page data from FenraVioManager and collects the
 * years in the documents' dates to set the year picker's range. It then wraps each list of
 * documents in a DocAdapter, whose rows offer save and read actions. The list view and dialog sit
 * in static fields so that refreshlist() can redraw the rows and close the dialog from outside;
 * onDestroyView clears them. Reading a saved document replaces this fragment with
 * InteractiveDocumentDetailFragment and passes it the offline file path.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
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
import com.fenravio.ui.MainActivity_Phone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class InteractiveAnnualReportsFragment extends BaseFragment {

	/**
	 * Touches on the root view, the header and every list row all go through this one detector and
	 * the shared listener below, so a single FenraVioGestureDetector sees each gesture.
	 */
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	private FenraVioApplication fenraVioApplication;

	/**
	 * Static so that the static refreshlist() can reach them. Each onCreateView overwrites both
	 * and onDestroyView clears them, so they point at the shown view's list and dialog, or null.
	 */
	private static ListView docsListView;

	private static Dialog dialog;

	/**
	 * Year parts of the document dates, kept as strings; getAllYearValue fills it and the min/max
	 * methods read it.
	 */
	private Vector allyeardata;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

		final View view;
		view = layoutInflater.inflate(R.layout.fragment_list, containerViewGroup, false);

		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
		gestureListener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				return gestureDetector.onTouchEvent(event);

			}
		};

		docsListView = (ListView) view.findViewById(R.id.docsListView);

		// May be null; each use below checks it, so with no page data the header stays empty and
		// the list gets no adapter.
		final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("interactiveAnnualReports");

		// One dialog per view, handed to the download-required prompt and closed by refreshlist.
		dialog = new Dialog(getActivity());

		LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_interactive_annual_report, null);

		// Must run before the min/max calls, which read allyeardata. Example: dates in 2011 and
		// 2014 give yeargap 3 and labels 2014, 2013, 2012, 2011, newest first, at picker indexes 0
		// to 3.
		getAllYearValue(turkcellirpageheader);
		int yeargap = getMaximumYearValue() - getMinimumYearValue();
		final String displayedYearValues[] = new String[yeargap+1];
		int count = 0;
		for(int i = getMaximumYearValue(); i >= getMinimumYearValue(); i--)
		{
			displayedYearValues[count] = i +"";
			count++;
		}
		final NumberPicker yearfilter = (NumberPicker) listHeaderView.findViewById(R.id.year);
		yearfilter.setSaveFromParentEnabled(false);
		yearfilter.setSaveEnabled(true);
		// Picker values are indexes into displayedYearValues, so the range 0..yeargap has exactly
		// as many values as there are labels, which setDisplayedValues needs.
		yearfilter.setMaxValue(yeargap);
		yearfilter.setMinValue(0);
		yearfilter.setWrapSelectorWheel(false);
		yearfilter.setDisplayedValues(displayedYearValues);
		yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
		yearfilter.setDividerPadding(80);
		
		final NumberPicker monthfilter = (NumberPicker) listHeaderView.findViewById(R.id.quarter);
		monthfilter.setSaveFromParentEnabled(false);
		monthfilter.setSaveEnabled(true);
		// The quarter picker stays hidden; only the year filters the list.
		monthfilter.setVisibility(View.GONE);

		final TextView filterTextView = (TextView) listHeaderView.findViewById(R.id.filterTextView);
		filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		final TextView filterbuttonTextView = (TextView) listHeaderView.findViewById(R.id.filterbuttonTextView);
		filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());

		final TextView noresultTextView = (TextView) view.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		final LinearLayout yearquarterfilterdialog = (LinearLayout) listHeaderView.findViewById(R.id.yearquarterfilterdialog);

		filterbuttonTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The button's own label holds the filter state: filter opens the picker and
				// becomes done, done applies the year and becomes reset, reset shows all documents
				// and becomes filter. Without page data, done and reset do nothing.
				if (turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.reset))) {
					noresultTextView.setVisibility(View.GONE);
					docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
					// Besides redrawing the rows, refreshlist also closes the dialog if it is
					// showing.
					refreshlist();
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.filter));
					yearquarterfilterdialog.setVisibility(View.GONE);

				}

				else if (turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.done))) {

					// The picker index maps back to a year through the label array, e.g. index 1
					// of 2014..2011 gives 2013.
					int index = yearfilter.getValue();
					int selectedyear = Integer.parseInt(displayedYearValues[index]);
					filterTextView.setText(selectedyear + "");

					ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();


					for (int j = 0; j < turkcellirpageheader.getDocs().size(); j++) {

						String dateinfo = turkcellirpageheader.getDocs().get(j).getDate();

						// Dates are read as three dot-separated parts with the year last, e.g.
						// "31.12.2013" gives 2013. Documents with any other shape or no date never
						// match a year.
						if (dateinfo == null) {
							continue;
						}
						String[] yeardata = dateinfo.split("\\.");

						if(yeardata.length == 3)
						{
							int getyearinfo = Integer.parseInt(yeardata[2]);
							if (getyearinfo == selectedyear) {
								filtereddocs.add(turkcellirpageheader.getDocs().get(j));
							}
						}

					}

					// An empty result still gets an adapter, so the list shows only the header and
					// the no-result text.
					if (filtereddocs.size() == 0) {
						noresultTextView.setVisibility(View.VISIBLE);
					}

					else {
						noresultTextView.setVisibility(View.GONE);
					}

					// Each new adapter set on this list with a header is wrapped again, and
					// refreshlist unwraps it.
					docsListView.setAdapter(new DocAdapter(filtereddocs));
					refreshlist();

					filterbuttonTextView.setText(getString(R.string.reset));
					yearquarterfilterdialog.setVisibility(View.GONE);

				}

				else if (filterbuttonTextView.getText().equals(getString(R.string.filter))) {

					// The list itself is left unchanged until done is pressed.
					noresultTextView.setVisibility(View.GONE);
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.done));
					yearquarterfilterdialog.setVisibility(View.VISIBLE);

				}

			}
		});

		final TextView headertitleTextView = (TextView) listHeaderView.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader != null) {
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		final TextView headerdescriptionTextView = (TextView) listHeaderView.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader != null) {

			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		final ImageView headerImageView = (ImageView) listHeaderView.findViewById(R.id.headerImageView);
		if (turkcellirpageheader != null) {

			// Picasso loads the header image in the background into the view.
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
		}

		// The header is added before any adapter is set, so ListView wraps each adapter in a
		// HeaderViewListAdapter; the cast in refreshlist depends on that wrapper.
		docsListView.addHeaderView(listHeaderView);

		if (turkcellirpageheader != null) {
			docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
		}

		view.setOnTouchListener(gestureListener);
		listHeaderView.setOnTouchListener(gestureListener);

		return view;
	}

	/**
	 * Rows for one list of documents; each row shows the title, the type name, a save label with a
	 * three-state icon and a read label.
	 */
	private class DocAdapter extends BaseAdapter {

		private ArrayList<FenraVioDoc> turkcellirdocs;
		private LayoutInflater layoutInflater;

		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {

			this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Rows are not clickable as list items; only the save and read labels inside them
			// react to taps.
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

			// Ids are not used; every row returns 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);

			// A recycled row already has the gesture listener, so it is set only when a row is
			// first inflated; all texts are bound again on every call.
			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.list_item_doc, parent, false);

				if (gestureListener != null) {
					convertView.setOnTouchListener(gestureListener);
				}

			}

			TextView doctitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView doctypeTextView = (TextView) convertView.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());

			final TextView savedocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);
			// Both icons are built on every call; the state below picks one.
			ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
			ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);


			// Saved wins over downloading: an offline copy shows the green tick, otherwise an
			// active download shows the save icon with the downloading label, otherwise the plain
			// save label is shown in black.
			if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())) {

				// The icon span covers the first of the two leading spaces (0 to 1), and the
				// second space separates the icon from the text.
				SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.saved));
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);

			}

			else if (FenraVioManager.checkofflinereadstate(turkcellirdoc)) {

				SpannableString savedocumentstring = new SpannableString(
						"  " + getString(R.string.downloading));
				savedocumentstring.setSpan(saveicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);

			}

			else {

				SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.save));
				savedocumentstring.setSpan(saveicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(Color.BLACK);

			}

			savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			savedocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// This call does not touch the row; its label changes only when the list is
					// redrawn, e.g. by refreshlist.
					FenraVioManager.reinitializesaveddocs(turkcellirdoc,true);

				}
			});

			TextView readdocumentTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
			ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
			SpannableString readdocumentstring = new SpannableString("  " + getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readdocumentTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {

						// Both the download check and the row's label must say saved; the label
						// reflects the last bind, so a row that has not been redrawn yet still
						// prompts for a download.
						if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && savedocumentTextView.getText().toString().contains(getString(R.string.saved))) {

							File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());

								Bundle arguments = new Bundle();
								arguments.putString("filepath", docpath.getAbsolutePath());

								InteractiveDocumentDetailFragment interactivedocumentdetailfragment = new InteractiveDocumentDetailFragment();
								interactivedocumentdetailfragment.setArguments(arguments);
								FragmentManager fragmentManager = getFragmentManager();
								MainActivity_Phone.setcachedfragments(interactivedocumentdetailfragment);
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								// Four animations in order: enter, exit, pop enter, pop exit.
								fragmentTransaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in,
												R.anim.trans_right_out);

								fragmentTransaction.replace(R.id.contentFrameLayout, interactivedocumentdetailfragment,
												interactivedocumentdetailfragment.getClass().getName());

          						// commitAllowingStateLoss lets the switch happen even after the
          						// activity has saved its state, where commit would throw; that
          						// change may then be lost on restore.
          						fragmentTransaction.commitAllowingStateLoss();
						}

						else {

							// Any other case shows the shared dialog asking for a download first.
							FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog,turkcellirdoc);
						}

					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Static so other code can call it without a fragment reference. The list is left alone when
	 * no activity is registered or no view exists.
	 */
	public static void refreshlist() {
		if (FenraVioManager.fenraVioActivity != null) {
			// notifyDataSetChanged must run on the UI thread, so it is posted to the registered
			// activity.
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
				public void run() {
					// getAdapter returns the header wrapper; the DocAdapter inside it is notified
					// so that every row binds its save label again.
					if (docsListView != null && docsListView.getAdapter() != null) {
						((DocAdapter) ((HeaderViewListAdapter) docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					}
				}
			});
		}

		// The dialog is closed at once on the calling thread, not inside the posted runnable.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Rebuilds allyeardata from scratch. Dates without exactly three dot-separated parts are
	 * skipped, and duplicate years stay, which does not change the min or max.
	 */
	public void getAllYearValue(FenraVioPage turkcellirpageheader)
	{
		allyeardata = new Vector<String>();

		if (turkcellirpageheader != null) {
			if (turkcellirpageheader.getDocs() != null) {
				for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
					String dateinfo = turkcellirpageheader.getDocs().get(i).getDate();
					if(dateinfo != null && dateinfo != "") {
						String[] yeardata = dateinfo.split("\\.");

						if(yeardata.length == 3) {
							allyeardata.add(yeardata[2]);
						}
					}

				}

			}
		}
	}

	/**
	 * With no years both bounds are 2014, so the picker holds one entry. Otherwise the strings are
	 * sorted as text, which matches numeric order for years of equal length such as four digits,
	 * and the last element is the largest.
	 */
	public int getMaximumYearValue()
	{
		int max = 0;
		if(allyeardata.size() == 0)
		{
			max = 2014;
		}

		else {

			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			max = Integer.parseInt((String) yeardata[yeardata.length - 1]);
		}

		return max;
	}

	/**
	 * Uses the same text sort as the maximum and takes the first element, e.g. 2011 from 2014,
	 * 2011, 2013.
	 */
	public int getMinimumYearValue()
	{
		int min = 0;
		if(allyeardata.size() == 0)
		{
			min= 2014;
		}

		else {
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			min = Integer.parseInt((String) yeardata[0]);
		}

		return min;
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
		// The screen start is reported before super.onStart and its end before super.onStop,
		// pairing each visible period of this fragment.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Interactive Annual Reports", "/interactiveAnnualReports");
		super.onStart();
	}

	@Override
	public void onStop() {
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}
}
