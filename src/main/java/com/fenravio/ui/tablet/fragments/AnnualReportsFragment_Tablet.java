/*
 * Shows a tablet screen listing annual report documents from the page data stored under
 * "allAnnualReports", with a header, a year and type filter, and save and read actions on each
 * row. onCreateView builds the year range from document dates, first through getAllYearValue and
 * then the min and max helpers. It fills two NumberPickers and wires one button whose label cycles
 * through Filter, Done and Reset: the first shows the pickers, the second applies the filter into
 * a new DocAdapter, and the third restores the full list. DocAdapter binds each row's save status
 * and a read action that opens the saved file either in an in-app detail fragment or in an
 * external reader. The list view and dialog sit in static fields, which the static refreshlist
 * uses to redraw the list and dismiss the dialog; onDestroyView clears them.
 */
package com.fenravio.ui.tablet.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.fenravio.ui.MainActivity_Tablet;
import com.fenravio.ui.phone.fragments.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class AnnualReportsFragment_Tablet extends BaseFragment
{
	private FenraVioApplication fenraVioApplication;
	
	/**
	 * Page data for the "allAnnualReports" key; it may be null, and each use below checks for that
	 * before reading its docs, title, description or image.
	 */
	FenraVioPage turkcellirpageheader;
	
	/**
	 * Static so the static refreshlist can reach the list of the current view; it is set in
	 * onCreateView and cleared in onDestroyView.
	 */
	private static ListView docsListView;
	
	/**
	 * Year strings taken from the third part of each date by getAllYearValue; duplicates are kept,
	 * and the vector must be filled before getMaximumYearValue or getMinimumYearValue runs.
	 */
	private Vector		allyeardata;		
	
	/**
	 * One dialog per created view, passed to FenraVioManager's download and reader prompts and
	 * dismissed by refreshlist.
	 */
	private static Dialog		dialog;

	NumberPicker 	yearfilter, docfilter;
	public  String[]		doctypes 		= null , doctypesShortNames = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
		
		// Set the view
		View rootView = inflater.inflate(R.layout.fragment_annual_report, container, false);
				
		// Find the document list.
		docsListView = (ListView) rootView.findViewById(R.id.docsListView);
		
		// Fetched before getAllYearValue, which reads these documents to build the year range.
		turkcellirpageheader = FenraVioManager.getheaderAppdata("allAnnualReports");
		
		dialog = new Dialog(getActivity());
		
		// Set year picker value.
		getAllYearValue(turkcellirpageheader);
		// Picker positions: 0 is "All", then one entry per year from newest to oldest, so the
		// array needs yeargap + 1 slots. For example, dates from 2011 to 2013 give a yeargap of 3
		// and the values All, 2013, 2012, 2011 at positions 0 to 3. Every year in the range is
		// listed, even one that has no document.
		int yeargap 				= getMaximumYearValue() - getMinimumYearValue() + 1;
		final String[] displayedYearValues 	= new String[yeargap + 1];
		int count = 1;
		displayedYearValues[0] = "" + getString(R.string.all);
		for(int i = getMaximumYearValue(); i >= getMinimumYearValue(); i--)
		{
			
			displayedYearValues[count] = "" + i;
			count++;
		}
		yearfilter 		= (NumberPicker) rootView.findViewById(R.id.year);
		// With saving from the parent turned off, the picker's state is kept only when its own
		// hierarchy state is saved directly, not through the fragment view's save pass.
		yearfilter.setSaveFromParentEnabled(false);
		yearfilter.setSaveEnabled(true);
		
		// The maximum equals yeargap, so the last position maps to the last array slot, the oldest
		// year. setDisplayedValues needs at least max - min + 1 entries, and displayedYearValues
		// has exactly that many.
		yearfilter.setMaxValue(yeargap);
		yearfilter.setMinValue(0);
		yearfilter.setWrapSelectorWheel(false);
		
		yearfilter.setDisplayedValues(displayedYearValues);
	    // Block focus on the NumberPicker's children; this prevents keyboard popup.
		yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
		//Increase the dividerpadding between Numberpickers.
		yearfilter.setDividerPadding(80);
		
		// Set Report type picker value.
		final String[] doctypes = new String[]{getString(R.string.all),getString(R.string.annualreports), getString(R.string.interactiveannualreports)};
		// Runs parallel to the displayed names: the same picker position gives the category string
		// compared with getCategory() when filtering. Position 0 is "All" and is never compared.
		final String[] doctypeShortName = new String[]{getString(R.string.all),"pdfAnnualReports" ,"interactiveAnnualReports"};
		this.doctypesShortNames = doctypeShortName;
		docfilter = (NumberPicker) rootView.findViewById(R.id.quarter);
		docfilter.setSaveFromParentEnabled(false);
		docfilter.setSaveEnabled(true);
		
		// Three positions, 0 to 2, one for each doctypes entry.
		docfilter.setMaxValue(doctypes.length-1);
		docfilter.setMinValue(0);
		docfilter.setWrapSelectorWheel(false);
		
		docfilter.setDisplayedValues(doctypes);
		// Block focus on the NumberPicker's children.
		docfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		FenraVioManager.setNumberPickerTextColor(docfilter, Color.BLACK);
		
		final TextView filterTextView 						= (TextView) rootView.findViewById(R.id.filterTextView);
		filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		final TextView filterbuttonTextView 		= (TextView) rootView.findViewById(R.id.filterbuttonTextView);
		filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		
		final TextView noresultTextView 				= (TextView) rootView.findViewById(R.id.noresultTextView);
		noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		
		 final LinearLayout yearquarterfilterdialog = (LinearLayout) rootView.findViewById(R.id.yearquarterfilterdialog);
		 // The button's own label holds the filter state. Filter shows the pickers and becomes
		 // Done, Done applies the picks and becomes Reset, and Reset restores the full list and
		 // becomes Filter. The branch taken depends on comparing the label with these string
		 // resources, so their texts must stay distinct.
		 filterbuttonTextView.setOnClickListener(new View.OnClickListener()
		 {
					
					@Override
					public void onClick(View v) 
					{
						if(filterbuttonTextView.getText().equals(getString(R.string.reset)))
						{
							// Hide the 'No results' view.
							noresultTextView.setVisibility(View.GONE);
							
							// Show all documents again.
							if(turkcellirpageheader!=null)
							{
								// Reset builds a new adapter from the unfiltered docs instead of
								// reusing the filtered one.
								docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
							}
							
							refreshlist();
							filterTextView.setText(getString(R.string.alldocumentsnofilter));
							filterbuttonTextView.setText(getString(R.string.filter));
							yearquarterfilterdialog.setVisibility(View.GONE);
						}
						else if(filterbuttonTextView.getText().equals(getString(R.string.done)))
						{
							// Get year and document type value then filter result.
							int index 						= yearfilter.getValue();
							int doctypeindex 		= docfilter.getValue();
							String selectedyear 			= "";
							String selecteddoctype 	= "";
							
							// Position 0 is "All", so the year string stays empty and no year is
							// matched; any other position indexes displayedYearValues directly.
							if(index != 0)
							{
								selectedyear = displayedYearValues[index];
							}
							if(doctypeindex != 0)
							{
								// The type is joined after the year with a comma only when a year
								// is chosen. For example, with 2013 picked and type position 1,
								// the label reads "2013 , " followed by the annual reports name.
								if(selectedyear == "")
								{
									selecteddoctype = doctypes[doctypeindex];
								}
								else
								{
									selecteddoctype = " , " + doctypes[doctypeindex];	
								}
								
							}
							String displayfilteredvalue = selectedyear + selecteddoctype;
							// With both pickers on All, the label falls back to the no-filter text
							// instead of an empty string.
							if(index == 0 && doctypeindex == 0)
							{
								displayfilteredvalue = getString(R.string.alldocumentsnofilter);
							}
							filterTextView.setText(displayfilteredvalue);
							/*
							 * Filter the documents by year and document type.
							 */
							ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();	
							
							if(turkcellirpageheader != null && turkcellirpageheader.getDocs() != null)
							{
								for(int j=0;j < turkcellirpageheader.getDocs().size();j++)
								{
									// A date must split on "." into exactly three parts with the
									// year last, e.g. "31.12.2013" gives "2013". A document with no
									// date or a date of another shape is left out even when both
									// pickers are on "All".
									String dateinfo			= turkcellirpageheader.getDocs().get(j).getDate();
									String[] yeardata 		= dateinfo == null ? new String[0] : dateinfo.split("\\.");
									if(yeardata.length == 3)
									{	
										// The four branches cover each combination of year
										// position zero or not and type position zero or not. The
										// year is matched as a string against the date's third
										// part, and the type against the category short name.
										if(index == 0 && doctypeindex == 0)
										{
											filtereddocs.add(turkcellirpageheader.getDocs().get(j));
										}
										else if(index != 0 && doctypeindex == 0)
										{
											//Check for only year.
											if(yeardata[2].equals(selectedyear))
											{
												//This document is within the filtering criteria.
												filtereddocs.add(turkcellirpageheader.getDocs().get(j));
											}
										}
										else if(index == 0 && doctypeindex != 0)
										{
											//Check for only document type.
											if(turkcellirpageheader.getDocs().get(j).getCategory().equals(doctypeShortName[doctypeindex]))
											{
												//This document is within the filtering criteria.
												filtereddocs.add(turkcellirpageheader.getDocs().get(j));
											}
										}
										else if(index != 0 && doctypeindex != 0)
										{
											if(yeardata[2].equals(selectedyear) && turkcellirpageheader.getDocs().get(j).getCategory().equals(doctypeShortName[doctypeindex]))
											{
												//This document is within the filtering criteria.
												filtereddocs.add(turkcellirpageheader.getDocs().get(j));
											}	
										}
									}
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
							
							// A fresh adapter holds only the matching docs; refreshlist then posts
							// a redraw and dismisses the shared dialog.
							docsListView.setAdapter(new DocAdapter(filtereddocs));
							refreshlist();
							filterbuttonTextView.setText(getString(R.string.reset));
							yearquarterfilterdialog.setVisibility(View.GONE);
						}
						else if(filterbuttonTextView.getText().equals(getString(R.string.filter)))
						{
							// Show the report type and year filters.
							noresultTextView.setVisibility(View.GONE);
							filterTextView.setText(getString(R.string.alldocumentsnofilter));
							filterbuttonTextView.setText(getString(R.string.done));
							yearquarterfilterdialog.setVisibility(View.VISIBLE);
						}
					}
		});
		TextView headertitleTextView 				= (TextView) rootView.findViewById(R.id.headertitleTextView);
		if(turkcellirpageheader != null)headertitleTextView.setText(turkcellirpageheader.getTitle());
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		
		TextView headerdescriptionTextView 	= (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if(turkcellirpageheader != null)headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		ImageView backgroundImageView = (ImageView)rootView.findViewById(R.id.backgroundImageView);
		backgroundImageView.setVisibility(View.VISIBLE);
		ImageView headerImageView 				= (ImageView) rootView.findViewById(R.id.headerImageView);
		// Picasso loads the header image asynchronously into the view.
		if(turkcellirpageheader != null)Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
		 
		// Without page data no adapter is set, and the list stays empty.
		if(turkcellirpageheader != null)docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
        return rootView;
	}
	
	/**
	 * Static so it can be called without an instance; it acts on the static list and dialog of the
	 * most recently created view. The redraw is posted to the UI thread of
	 * FenraVioManager.fenraVioActivity and is skipped when that is null. The dialog is dismissed
	 * on the calling thread right away.
	 */
	public static void refreshlist()
	{
		if(FenraVioManager.fenraVioActivity != null)         	  
		{
			FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() 
            {
				public void run() 
				{
					// The adapter is cast to DocAdapter, so any adapter set on this list must be a
					// DocAdapter. Without page data the list has no adapter.
					if(docsListView != null && docsListView.getAdapter() != null)((DocAdapter)docsListView.getAdapter()).notifyDataSetChanged();
                }
            });
        }
		if((dialog != null) && dialog.isShowing())dialog.dismiss();
	}

	/**
	 * Splits each non-null date on "." and keeps the third part when there are exactly three
	 * parts, so "31.12.2013" adds "2013"; dates of other shapes are ignored. A null page or doc
	 * list leaves the vector empty.
	 */
	public void getAllYearValue(FenraVioPage turkcellirpageheader)
	{
		allyeardata = new Vector();
    	if(turkcellirpageheader != null && turkcellirpageheader.getDocs()!=null)
		{
			for(int i = 0; i < turkcellirpageheader.getDocs().size(); i++)
			{
				String dateinfo = turkcellirpageheader.getDocs().get(i).getDate();
				if(dateinfo != null && dateinfo != "")
				{
					String[] yeardata  		= dateinfo.split("\\.");
					if(yeardata.length == 3)allyeardata.add(yeardata[2]);
				}
			}
		}  	
	}
	/**
	 * Sorts the collected year strings and parses the last one. The sort uses string order, which
	 * matches numeric order for years of equal length. A year part that is not a number makes
	 * Integer.parseInt throw NumberFormatException, which nothing here catches.
	 */
	public int getMaximumYearValue()
	{
		int yearvalue = 2014;
		
		if(allyeardata.size() == 0)
		{
			// Default year when no document dates are available.
			yearvalue = 2014;
		}
		else
		{
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			yearvalue = Integer.parseInt((String) yeardata[yeardata.length-1]);
		}
		return yearvalue;
	}
	
	/**
	 * Works like getMaximumYearValue but takes the first sorted entry. With no dates both return
	 * the same year, so the year picker shows All and that one year.
	 */
	public int getMinimumYearValue()
	{
		int yearvalue = 2014;
		
		if(allyeardata.size() == 0)
		{
			// Default year when no document dates are available.
			yearvalue = 2014;
		}
		else
		{
			Object[] yeardata = allyeardata.toArray();
			Arrays.sort(yeardata);
			yearvalue = Integer.parseInt((String) yeardata[0]);
		}
		return yearvalue;
	}
	
	/**
	 * Binds FenraVioDoc rows from the list it is given; a null list counts as zero rows.
	 */
	private class DocAdapter extends BaseAdapter
	{		
		private LayoutInflater layoutInflater;
		private ArrayList<FenraVioDoc> turkcellirdocs;
		
		public DocAdapter(ArrayList<FenraVioDoc> turkcellindocs) 
		{
			super();
			
			turkcellirdocs 	= turkcellindocs;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * The rows themselves are disabled, so taps reach only the save and read labels wired in
		 * getView.
		 */
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		public boolean isEnabled(int position)
		{
			return false;
		}
		
		@Override
		public int getCount() 
		{
			return turkcellirdocs == null ? 0 : turkcellirdocs.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return turkcellirdocs.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);
			
			// Recycled rows keep their views, but each label and listener below is set again on
			// every call, so a reused row does not show the previous document's state.
			if(convertView == null) 
			{
				convertView = layoutInflater.inflate(R.layout.list_item_doc, parent, false);
			}
			// Set Title
			TextView doctitleTextView 	= (TextView) convertView.findViewById(R.id.doctitleTextView);
			doctitleTextView.setText(turkcellirdoc.getTitle());
			doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
			// Set Type
			TextView doctypeTextView 	= (TextView) convertView.findViewById(R.id.doctypeTextView);
			doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
			doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());
			// Set Save document status.
			final TextView savedocumentTextView 	= (TextView) convertView.findViewById(R.id.savedocumentTextView);
			// Each label text starts with two spaces; the span over positions 0 to 1 replaces the
			// first space with the icon, leaving one space before the text.
			ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
			final ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);
			
			// Three states: a file saved on disk shows the check icon in grey; a download in
			// progress, per checkofflinereadstate, shows the download icon and the downloading
			// text in grey; otherwise a black Save label is shown.
			if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()))
			{
				SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.saved));
				savedocumentstring.setSpan(savedicon, 0, 1, 0);
				savedocumentTextView.setText(savedocumentstring);
				savedocumentTextView.setTextColor(0xFF808080);
			}
			else
			{
				if(FenraVioManager.checkofflinereadstate(turkcellirdoc) == true)
				{
					SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.downloading));
					savedocumentstring.setSpan(saveicon, 0, 1, 0);
					savedocumentTextView.setText(savedocumentstring);
					savedocumentTextView.setTextColor(0xFF808080);
				}
				else
				{
					SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.save));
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
								// The label is not changed here; it is rebuilt the next time the
								// row is bound, for example after refreshlist notifies the
								// adapter.
								FenraVioManager.reinitializesaveddocs(turkcellirdoc , true);
							}
								
						});
			// Set Read document button.
			TextView readdocumentTextView 	= (TextView) convertView.findViewById(R.id.readdocumentTextView);
			ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
			SpannableString readdocumentstring = new SpannableString("  " + getString(R.string.readdocument));
			readdocumentstring.setSpan(readicon, 0, 1, 0);
			readdocumentTextView.setText(readdocumentstring);
			readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readdocumentTextView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									// Interactive reports open inside the app; every other
									// category goes to an external reader.
									if(turkcellirdoc.getCategory().equals("interactiveAnnualReports") == true)
									{
										// Both checks must pass: the file must be on disk and the
										// row's label must have been bound as Saved, so a row
										// showing Downloading or Save asks for a download instead.
										try
										{
					        				// If the document is saved offline, open it in the interactive document fragment,
					        				// otherwise ask the user to download it first.
					        				if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && (savedocumentTextView.getText().toString().contains(getString(R.string.saved))))
				 							{
					        					// Get the offline path.
					        					File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
					        					 
					        					//Open documents in InteractiveDocumentDetailFragment_Tablet.
					        				    Bundle arguments = new Bundle();
								                // The detail fragment reads its file from the
								                // "filepath" argument.
								                arguments.putString("filepath", docpath.getAbsolutePath());
								                
								                //Set arguments to the detail fragment.
								                InteractiveDocumentDetailFragment_Tablet interactivedocumentdetailfragment = new InteractiveDocumentDetailFragment_Tablet();
								                interactivedocumentdetailfragment.setArguments(arguments);
								                
								                // The new fragment is registered in the activity's
								                // cache before the transaction runs.
								                FragmentManager fragmentManager = getFragmentManager();
								                
								                //set fragment to cache array.
								                MainActivity_Tablet.setcachedfragments(interactivedocumentdetailfragment);
								                
								                // Replaces whatever is in contentFrameLayout and
								                // tags the new fragment with its class name.
								                // commitAllowingStateLoss lets the commit go through
								                // even after state has been saved, though then the
								                // change can be lost on restore.
								                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								                fragmentTransaction.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in, R.anim.trans_right_out);
								                fragmentTransaction.replace(R.id.contentFrameLayout, interactivedocumentdetailfragment, interactivedocumentdetailfragment.getClass().getName());
								                fragmentTransaction.commitAllowingStateLoss();
					        				}
					        				else
					        				{
					        					// The shared dialog is passed along so that
					        					// refreshlist can dismiss it later.
					        					FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);	
					        				}
					        			}
										catch(android.content.ActivityNotFoundException anfe)
										{
											anfe.printStackTrace();
					        			}
					        			catch (Exception e)
					        			{
											e.printStackTrace();
										}
				 					}
									else
									{
		        						// External reader path with the same two checks as above.
		        						// An ActivityNotFoundException from loadDocInReader means
		        						// no app could open the file and leads to the
		        						// reader-required prompt.
		        						try
		        			        	{
		        							// If the document is saved offline, open it in an external reader,
		        							// otherwise ask the user to download it first.
		        							if(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && (savedocumentTextView.getText().toString().contains(getString(R.string.saved))))
		        							{
		        								// Get the offline path.
		        								File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
		        								FenraVioManager.loadDocInReader(getActivity(), docpath);
		        					 		}
		        							else
		        							{
		        								FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
		        							}
		        			        	}
		        						catch(android.content.ActivityNotFoundException anfe)
		        						{
		        							// No reader application is installed.
		        							FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication,dialog);
		        							anfe.printStackTrace();
		        					 	}
		        					 	catch (Exception e) 
		        					 	{
		        							e.printStackTrace();
		        						}
									}
								}
							});
			return convertView;
		}

	}
	/**
	 * The locale data is applied again at resume, pause, stop and configuration change.
	 */
	@Override
	public void onResume() 
	{
		// Set preferences.
		FenraVioManager.setLocaleData(getActivity());
		super.onResume();
	}
	@Override
	public void onPause() 
	{
		// Set preferences.
		FenraVioManager.setLocaleData(getActivity());
		super.onPause();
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
	/**
	 * Ends the Curio screen opened in onStart, so the start and end calls stay paired for each
	 * visible period.
	 */
	@Override
	public void onStop() 
	{
		// Stop Logging.
        CurioClient.getInstance(getActivity()).endScreen(getActivity());
		// Set preferences.
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	};
	
	public void onConfigurationChanged(Configuration config) 
	{
		FenraVioManager.setLocaleData(getActivity());
		super.onConfigurationChanged(config);
	}
	@Override
    public void onStart()
    {
    	// Starts a Curio screen with a title and a path; endScreen in onStop closes it.
    	CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Annual Reports", "/docs/annualreports");
        super.onStart();
    }

}
