/*
 * Shows a phone screen listing the documents of the "operationalData" page under a header with its
 * title, description, image and a year and quarter filter. onCreateView loads the page from
 * FenraVioManager and builds the year picker's range from the year part of each doc's quarter
 * string. It also wires the filter button, which swaps the list's adapter between the full doc
 * list and a filtered copy. Each row offers save and read actions whose labels follow the doc's
 * download state. refreshlist() rebinds the rows on the UI thread, and one gesture listener
 * handles touches on the root, the header and every row.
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

/**
 * Fragment listing the operational data documents, with a header that filters them by year and
 * quarter. The list and dialog are static so that refreshlist() can reach them from outside; they
 * point at the view shown, and are null once it is destroyed.
 */
public class OperationalDataFragment extends BaseFragment
{
	private static Dialog dialog;
	private static ListView docsListView;
	private FenraVioApplication fenraVioApplication;
	/**
	 * Holds one year token per doc with a non-empty quarter, with duplicates kept.
	 * getAllYearValue() fills it and the min and max helpers read it, so it must be filled before
	 * either is called.
	 */
	private Vector allyeardata;
	private GestureDetector gestureDetector;
	/**
	 * Package-private so DocAdapter rows can share it. It returns the detector's result, so
	 * FenraVioGestureDetector decides whether a touch is consumed.
	 */
	View.OnTouchListener gestureListener;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle)
	{
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
		View rootView = layoutInflater.inflate(R.layout.fragment_list, containerViewGroup, false);
		gestureDetector=new GestureDetector(getActivity(), new FenraVioGestureDetector());
		gestureListener=new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		};
		docsListView = (ListView) rootView.findViewById(R.id.docsListView);
		// The page may be null. Every use below is guarded, so without it the header keeps its
		// layout defaults, no adapter is set and the year range falls back to the fixed year.
		final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("operationalData");

		dialog = new Dialog(getActivity());
		final LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_operational_data, null);
		
		// Must run before the min and max calls below, which read allyeardata.
		getAllYearValue(turkcellirpageheader);
		int yeargap = getMaximumYearValue()-getMinimumYearValue();
		String[] displayedYearValues = new String[yeargap+1];
		// Fills the array newest first. For years 2012 to 2014 the gap is 2 and the array is
		// ["2014","2013","2012"], so picker index 0 is the newest year. With no dated docs both
		// bounds are the fallback year, the gap is 0 and there is a single entry.
		for(int i=getMaximumYearValue(), count=0; i>=getMinimumYearValue(); i--, count++)
		{
			displayedYearValues[count]= ""+i;
		}
		
		final NumberPicker yearfilter = (NumberPicker) listHeaderView.findViewById(R.id.year);
		yearfilter.setSaveFromParentEnabled(false);
	    yearfilter.setSaveEnabled(true);
	    // The picker's values are indexes 0..gap into displayedYearValues, not years. The done
	    // branch maps the index back through that array.
	    yearfilter.setMaxValue(yeargap);
	    yearfilter.setMinValue(0);
	    yearfilter.setWrapSelectorWheel(false);
	    yearfilter.setDisplayedValues(displayedYearValues);
	    // Blocking descendant focus keeps the picker's inner text field from taking focus, so
	    // values change only by scrolling.
	    yearfilter.setDescendantFocusability(yearfilter.FOCUS_BLOCK_DESCENDANTS);
	    FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
	    yearfilter.setDividerPadding(80);
	    
	    String[] quarters = new String[4];
	    for(int i=0; i<quarters.length; i++)
	    {
	    	quarters[i]= "Q"+(i+1);
	    }
	    NumberPicker quarterfilter = (NumberPicker) listHeaderView.findViewById(R.id.quarter);
	    quarterfilter.setSaveFromParentEnabled(false);
	    quarterfilter.setSaveEnabled(true);
	    // Unlike the year picker, the value here is the quarter number itself, 1 to 4, shown as
	    // quarters[value-1]. This is why the done branch appends getValue() directly.
	    quarterfilter.setMaxValue(4);
	    quarterfilter.setMinValue(1);
	    quarterfilter.setWrapSelectorWheel(false);
	    quarterfilter.setDisplayedValues(quarters);
	    quarterfilter.setDescendantFocusability(quarterfilter.FOCUS_BLOCK_DESCENDANTS);
	    FenraVioManager.setNumberPickerTextColor(quarterfilter, Color.BLACK);
		final TextView filterTextView = (TextView) listHeaderView.findViewById(R.id.filterTextView);
		filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		final TextView filterbuttonTextView = (TextView) listHeaderView.findViewById(R.id.filterbuttonTextView);
		filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		
		final TextView noresultTextView = (TextView) rootView.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());	
		final LinearLayout yearquarterfilterdialog = (LinearLayout) listHeaderView.findViewById(R.id.yearquarterfilterdialog);
		// The button label drives a three-step cycle: filter, then done, then reset, then back to
		// filter. State is read from the localized label text, so the three strings must stay
		// distinct. Without page data, done and reset do nothing.
		filterbuttonTextView.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				if(turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.reset)))
				{
					noresultTextView.setVisibility(View.GONE);
					// A new adapter over the page's own list replaces the filtered one, which only
					// holds a copy of the matches.
					docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
					refreshlist();
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.filter));
					yearquarterfilterdialog.setVisibility(View.GONE);
				}
				else if (turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.done)))
				{
					int index = yearfilter.getValue();
					int selectedyear = Integer.parseInt(displayedYearValues[index]);
					// Builds a key such as "2013 Q2", which must exactly match
					// FenraVioDoc.getQuarter() for a doc to pass the filter. getAllYearValue()
					// splits the same format on the space.
					String filteredvalue = selectedyear+" "+"Q"+quarterfilter.getValue();
					filterTextView.setText(filteredvalue);
					
					ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();
					// A doc whose quarter is null never matches, because equals is called on the
					// non-null key.
					for (int j=0; j<turkcellirpageheader.getDocs().size(); j++)
					{
						if(filteredvalue.equals(turkcellirpageheader.getDocs().get(j).getQuarter()))
						{
							filtereddocs.add(turkcellirpageheader.getDocs().get(j));
						}
					}
					
					if(filtereddocs.size() == 0)
					{
						noresultTextView.setVisibility(View.VISIBLE);
					}
					
					else
					{
						noresultTextView.setVisibility(View.GONE);
					}
					// A new adapter over the filtered copy replaces the current one. Rows still
					// bind to the same FenraVioDoc objects.
					docsListView.setAdapter(new DocAdapter(filtereddocs));
					refreshlist();
					filterbuttonTextView.setText(getString(R.string.reset));
					yearquarterfilterdialog.setVisibility(View.GONE);
				}
				else if (filterbuttonTextView.getText().equals(getString(R.string.filter)))
				{
					noresultTextView.setVisibility(View.GONE);
					filterTextView.setText(getString(R.string.alldocumentsnofilter));
					filterbuttonTextView.setText(getString(R.string.done));
					yearquarterfilterdialog.setVisibility(View.VISIBLE);
				}
			}
		});
		TextView headertitleTextView = (TextView) listHeaderView.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader != null)
		{
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		TextView headerdescriptionTextView = (TextView) listHeaderView.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader != null)
		{
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		ImageView headerImageView = (ImageView) listHeaderView.findViewById(R.id.headerImageView);
		if(turkcellirpageheader!=null)
		{
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
		}

		// The header is added before any setAdapter call. This makes the ListView wrap each
		// adapter in a HeaderViewListAdapter, which refreshlist() casts to, and older Android
		// versions reject addHeaderView after setAdapter.
		docsListView.addHeaderView(listHeaderView);
		if (turkcellirpageheader != null)
		{
			docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
		}
		rootView.setOnTouchListener(gestureListener);
		listHeaderView.setOnTouchListener(gestureListener);
		return rootView;
	}

	/**
	 * Tells the current DocAdapter its data changed, so getView recomputes each row's save label.
	 * The notify is posted through the static activity and skipped when that is null. The dialog
	 * dismissal runs at once on the calling thread and is not posted.
	 */
	public static void refreshlist()
	{
		if(FenraVioManager.fenraVioActivity != null)
		{	
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable()
			{
				public void run() 
				{
					// Checked inside run because onDestroyView may clear the list between posting
					// and running.
					if (docsListView != null && docsListView.getAdapter() != null)
					{
						((DocAdapter) ((HeaderViewListAdapter) docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					}
				}
			});
		}

		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}


	/**
	 * For "2013 Q2" it stores "2013". A quarter with no space stores the whole string, and null or
	 * empty quarters are skipped. Each call replaces the previous vector.
	 */
	public void getAllYearValue(FenraVioPage turkcellirpageheader)
	{
		allyeardata = new Vector();
		if (turkcellirpageheader != null && turkcellirpageheader.getDocs() != null)
		{
			for(int i=0; i<turkcellirpageheader.getDocs().size();i++)
			{
				String quarterinfo = turkcellirpageheader.getDocs().get(i).getQuarter();
				if (quarterinfo != null && !quarterinfo.isEmpty())
				{
					String[] yeardata = quarterinfo.split(" ");
					allyeardata.add(yeardata[0]);
				}
			}
		}
	}

	/**
	 * Sorts the year strings and parses the last one. Strings compare character by character,
	 * which matches numeric order for years of equal length. A token that is not a number throws
	 * NumberFormatException here.
	 */
	public int getMaximumYearValue()
	{
		int maximumyear;
		if (allyeardata.size() == 0)
		{
			maximumyear = 2014;
		}

		else
		{
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			maximumyear = Integer.parseInt((String) yeardata[yeardata.length-1]);
		}

		return maximumyear;
	}


	/**
	 * Same sort as getMaximumYearValue, but takes the first element. The fallback year is the same
	 * constant, so with no data the gap is zero.
	 */
	public int getMinimumYearValue()
	{
		int minimumyear;
		if(allyeardata.size() == 0)
		{
			minimumyear = 2014;
		}

		else
		{
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			minimumyear = Integer.parseInt((String) yeardata[0]);
		}
		return minimumyear;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The static list and dialog would otherwise keep this view and its activity alive
		// after it is gone; the next onCreateView sets them again.
		docsListView = null;
		dialog = null;
	}

	@Override
	public void onStart()
	{
		// Reports the screen start with its name and path before super. It is paired with the end
		// call in onStop.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Operational Data", "/operationalData");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}

	/**
	 * Keeps a reference to the list it is given, so later changes to that list show up after a
	 * notify.
	 */
	private class DocAdapter extends BaseAdapter
	{
		private LayoutInflater layoutInflater;
		private ArrayList<FenraVioDoc> turkcellirdocs;

		public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs)
		{
			this.turkcellirdocs = turkcellirdocs;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled() 
		{
			return false;
		}

		/**
		 * Every row is disabled, so the list neither handles row clicks nor highlights rows. Only
		 * the save and read text views act.
		 */
		@Override
		public boolean isEnabled(int position) 
		{
			return false;
		}

		@Override
		public int getCount()
		{
			return turkcellirdocs.size();
		}

		@Override
		public Object getItem(int position)
		{
			return turkcellirdocs.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every id is 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parentViewGroup)
		{
			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);

			// The touch listener is attached only when a row is inflated. Recycled views keep the
			// one they already have.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);
				if(gestureListener != null)
				{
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
			ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
			ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);
			// There are three label states. A doc already on disk shows saved with the green icon
			// in grey. A doc that checkofflinereadstate reports shows downloading in grey. Any
			// other doc shows save in black. The state is read at bind time, so the label changes
			// only when refreshlist() rebinds the row.
			if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) == true)
			{
				SpannableString savedocumentstring = new SpannableString("  "+getString(R.string.saved));
				// The span over character 0 replaces the first of the two leading spaces with the
				// icon. The second space separates the icon from the text.
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);
			}

			else
			{
				if(FenraVioManager.checkofflinereadstate(turkcellirdoc) == true)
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
			savedocumentTextView.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v)
				{
					// The click only makes this call and does not update the label. The label
					// changes on a later rebind.
					FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);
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
						// Both the current file state and the label from the last bind must say
						// saved. A doc that finished downloading but has not been rebound gets the
						// download prompt instead.
						if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && savedocumentTextView.getText().toString().contains(getString(R.string.saved)))
						{
							File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
							// The type string picks the reader call. If no activity can open the
							// file, ActivityNotFoundException shows a matching prompt through the
							// static dialog, which is null once the view is destroyed.
							if(turkcellirdoc.getType().equals("excel"))
							{
								try
								{
									FenraVioManager.loadDocInExcelReader(getActivity(), docpath);
								}

								catch (ActivityNotFoundException e)
								{
									FenraVioManager.displayrequireexceldialog(getActivity(), fenraVioApplication, dialog);
									e.printStackTrace();
								}

								catch (Exception e)
								{
									e.printStackTrace();
								}
							}

							else
							{
								try
								{
									FenraVioManager.loadDocInReader(getActivity(), docpath);
								}
								catch (ActivityNotFoundException e)
								{
									FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
									e.printStackTrace();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}

						else
						{
							// Any doc that fails the check above gets the download prompt, with
							// the doc passed along.
							FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
						}
					}
					catch (ActivityNotFoundException e)
					{
						// Outer catches only log, so a failing helper leaves the screen unchanged.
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
}
