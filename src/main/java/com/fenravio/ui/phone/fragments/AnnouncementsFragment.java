/*
 * Shows the documents of the "announcements" page as a list whose header holds the page title,
 * description, image and a year/month filter. onCreateView builds that header, gathers the years
 * found in document dates through getAllYearValue, and only then reads their minimum and maximum
 * to fill the year picker. The filter button moves through three labelled states and puts a new
 * DocAdapter on the list for the full or the matching documents. Each row shows a document's save
 * state and either opens the local copy in a reader or shows a prompt in the one shared dialog.
 * The static refreshlist redraws rows on the UI thread and dismisses that dialog, and
 * onDestroyView clears the static list and dialog it relies on.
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
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class AnnouncementsFragment extends BaseFragment
{
    /**
     * Static so the static refreshlist can reach the list without a fragment instance. It is set
     * in onCreateView and nulled in onDestroyView, so it is null whenever no view exists.
     */
    private static ListView docsListView;               // Declare listview to show docs
    private FenraVioApplication fenraVioApplication;  // Declare object of FenraVioApplication to get custom font
    /**
     * One dialog is shared by every row's read action for its prompts, and refreshlist dismisses
     * it if it is showing.
     */
    private static Dialog dialog;
    /**
     * The same listener goes on the root view, the header and every newly inflated row, so touches
     * anywhere feed the one gesture detector.
     */
    View.OnTouchListener gestureListener;               // Declare OnTouchListener object to set effect on every element of the view
    private GestureDetector gestureDetector;            // Declare GestureDetector object to handle touch gestures

    @Override
    public View onCreateView(LayoutInflater layoutInflater,  ViewGroup containerViewGroup, Bundle savedInstanceStateBundle)
    {
        fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
        View rootView = layoutInflater.inflate(R.layout.fragment_list, containerViewGroup, false);
        // The listener below returns the detector's result, and returning true from onTouch
        // consumes the event for that view.
        gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
        gestureListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        };
        docsListView = (ListView)rootView.findViewById(R.id.docsListView);
        // This can be null when there is no page data. Every use below checks for that, and in
        // that case the list gets no adapter.
        final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("announcements");

        dialog = new Dialog(getActivity());

        LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_announcement, null);
        // Must run before the minimum and maximum calls, because both read the allyeardata that
        // this call fills.
        getAllYearValue(turkcellirpageheader);

        // Example: dates "05.03.2016" and "12.11.2014" give max 2016 and min 2014, so yeargap is 2
        // and the array holds three years.
        int yeargap = getMaximumYearValue() - getMinimumYearValue();
        final String[] displayedYearValues = new String[yeargap+1];
        int count = 0;
        // Fills from the newest year down, so picker index 0 shows the latest year:
        // ["2016","2015","2014"] in the example above.
        for(int i = getMaximumYearValue();i>=getMinimumYearValue();i--)
        {
            displayedYearValues[count] = i+"";
            count++;
        }

        final NumberPicker yearfilter = (NumberPicker) listHeaderView.findViewById(R.id.year);
        // Excluded from the parent's state saving but able to save its own, so the picker's
        // position is not restored as part of the parent hierarchy.
        yearfilter.setSaveFromParentEnabled(false);
        yearfilter.setSaveEnabled(true);
        // The picker's values are indexes 0..yeargap into displayedYearValues, not years. The done
        // branch maps the chosen index back to a year.
        yearfilter.setMaxValue(yeargap);
        yearfilter.setMinValue(0);
        yearfilter.setWrapSelectorWheel(false);
        yearfilter.setDisplayedValues(displayedYearValues);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheel is scrolled rather than typed into.
        yearfilter.setDescendantFocusability(yearfilter.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
        yearfilter.setDividerPadding(80);

        // Get month names for the application locale
        final DateFormatSymbols symbols = new DateFormatSymbols();
        Locale locale = new Locale(FenraVioManager.getapplicationlocale(getActivity()));
        // getMonths is indexed from 0 for January. With the picker running from 1, value 1 shows
        // months[0], so picker values equal calendar month numbers.
        final String[] months = symbols.getInstance(locale).getMonths();

        final NumberPicker monthfilter = (NumberPicker) listHeaderView.findViewById(R.id.quarter);
        monthfilter.setSaveFromParentEnabled(false);
        monthfilter.setSaveEnabled(true);
        // Values 1..12 are compared directly with the month field parsed from document dates in
        // the done branch.
        monthfilter.setMaxValue(12);
        monthfilter.setMinValue(1);
        monthfilter.setWrapSelectorWheel(false);
        monthfilter.setDisplayedValues(months);
        monthfilter.setDescendantFocusability(yearfilter.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(monthfilter, Color.BLACK);

        final TextView filterTextView = (TextView) listHeaderView.findViewById(R.id.filterTextView);
        filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        final TextView filterbuttonTextView = (TextView) listHeaderView.findViewById(R.id.filterbuttonTextView);
        filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());

        final TextView noresultTextView = (TextView) rootView.findViewById(R.id.noresultTextView);
        noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        // This panel holds both pickers and is visible only while the button reads done.
        final LinearLayout yearquarterfilterdialog = (LinearLayout) listHeaderView.findViewById(R.id.yearquarterfilterdialog);

        filterbuttonTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button label doubles as the filter state. Taps cycle filter → done → reset →
                // filter, so the three label strings must stay distinct in every locale. Without
                // page data, done and reset do nothing.
                if(turkcellirpageheader!=null&&filterbuttonTextView.getText().equals(getString(R.string.reset)))
                {
                    noresultTextView.setVisibility(View.GONE);
                    // A fresh adapter over the full document list replaces the filtered one.
                    // refreshlist then redraws the rows and dismisses any open dialog.
                    docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
                    refreshlist();
                    filterTextView.setText(getString(R.string.alldocumentsnofilter));
                    filterbuttonTextView.setText(getString(R.string.filter));
                    yearquarterfilterdialog.setVisibility(View.GONE);
                }
                else if(turkcellirpageheader!=null&&filterbuttonTextView.getText().equals(getString(R.string.done)))
                {
                    // Get selected year value from dialog
                    int index = yearfilter.getValue();
                    // Example: index 1 in ["2016","2015","2014"] gives selectedyear 2015.
                    int selectedyear = Integer.parseInt(displayedYearValues[index]);

                    // Get selected month value from dialog
                    int selectedmonth = monthfilter.getValue();

                    // Example: year 2015 and month value 3 with an English locale give the label
                    // "2015 March".
                    String filteredvalue = selectedyear + " " + months[selectedmonth - 1];
                    filterTextView.setText(filteredvalue);

                    ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();
                    // Scans every document, keeping those whose year and month both equal the
                    // selection. The day part is ignored.
                    for(int j = 0; j<turkcellirpageheader.getDocs().size();j++)
                    {
                        // Dates are expected as day.month.year. The dot is escaped because split
                        // takes a regex. Entries without a date or without exactly three parts
                        // never match a filter.
                        if(turkcellirpageheader.getDocs().get(j).getDate()==null)
                        {
                            continue;
                        }
                        String[] yeardata = turkcellirpageheader.getDocs().get(j).getDate().split("\\.");
                        if(yeardata.length==3)
                        {
                            // parseInt drops leading zeros, so "05.03.2016" yields month 3 and
                            // year 2016 and matches a selection of 2016 and 3.
                            if(Integer.parseInt(yeardata[2])==selectedyear)
                            {
                                if(Integer.parseInt(yeardata[1])==selectedmonth)
                                {
                                    filtereddocs.add(turkcellirpageheader.getDocs().get(j));
                                }
                            }
                        }
                    }
                    // An empty result still gets an empty adapter below, so the list shows only
                    // the header with the no-result text.
                    if(filtereddocs.size()==0)
                    {
                        noresultTextView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        noresultTextView.setVisibility(View.GONE);
                    }
                    docsListView.setAdapter(new DocAdapter(filtereddocs));
                    refreshlist();
                    filterbuttonTextView.setText(getString(R.string.reset));
                    yearquarterfilterdialog.setVisibility(View.GONE);
                }
                else if(filterbuttonTextView.getText().equals(getString(R.string.filter)))
                {
                    noresultTextView.setVisibility(View.GONE);
                    filterTextView.setText(getString(R.string.alldocumentsnofilter));
                    filterbuttonTextView.setText(getString(R.string.done));
                    yearquarterfilterdialog.setVisibility(View.VISIBLE);
                }
            }
        });

        final TextView headertitleTextView = (TextView)listHeaderView.findViewById(R.id.headertitleTextView);
        if(turkcellirpageheader!=null)
        {
            headertitleTextView.setText(turkcellirpageheader.getTitle());
        }
        headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        final TextView headerdescriptionTextView = (TextView)listHeaderView.findViewById(R.id.headerdescriptionTextView);
        if(turkcellirpageheader!=null)
        {
            headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
        }
        headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        ImageView headerImageView = (ImageView) listHeaderView.findViewById(R.id.headerImageView);
        if(turkcellirpageheader!=null)
        {
            // Picasso loads the image in the background and sets it into the view when it arrives.
            Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
        }

        // Because the header exists when setAdapter is called, ListView wraps the adapter in a
        // HeaderViewListAdapter, the type refreshlist casts to.
        docsListView.addHeaderView(listHeaderView);
        if(turkcellirpageheader!=null)
        {
            docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
        }
        rootView.setOnTouchListener(gestureListener);
        // The header is inflated separately from the root, so it needs the gesture listener set on
        // it directly.
        listHeaderView.setOnTouchListener(gestureListener);
        return rootView;
    }

    // Create class objet that retrieves filtered documents and set into ListView
    private class DocAdapter extends BaseAdapter
    {
        /**
         * Held by reference. A new filter produces a new adapter rather than changing this list.
         */
        private ArrayList<FenraVioDoc> turkcellirdocs;   // Declare array list to hold filtered documents
        private LayoutInflater layoutInflater;               // Declare LayoutInflater object to prepare layout of ListView

        // Create class constructer with parameter of array list of documents
        public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
            this.turkcellirdocs = turkcellirdocs;                 // Defining turkcellirdocs
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  // layoutInflater prepare layout of ListView
        }

        // Method to handle whether all items in ListView are enabled
        public boolean areAllItemsEnabled() {
            // Returning false together with isEnabled keeps the list from treating rows as
            // clickable or selectable.
            return false;
        }

        // Method to handle of intemgs clickablity property, it should be same with "public boolean areAllItemsEnabled()" method.
        public boolean isEnabled(int position) {
            return false;
        }

        // Abstract method that returns size of items that will added to ListView
        public int getCount() {
            return turkcellirdocs.size();
        }

        // Abstract method that returns the item at the given position
        public Object getItem(int position) {
            return turkcellirdocs.get(position);
        }

        // Abstract method that returns id of items as Long data type.
        public long getItemId(int position) {
            // Every row reports id 0, so no code here can tell rows apart by id.
            return 0;         // Item row isn't defined, it returns constant value
        }

        // List item view binder method that override to handle any events and properties of view.
        @Override
        public View getView(int position, View convertView, ViewGroup parentViewGroup) {
            final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);
            // Rows are recycled. Only newly inflated ones get the touch listener, and everything
            // below is set again on every call so a reused row shows the current document and its
            // own click handlers.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);
                if (gestureListener != null) {
                    convertView.setOnTouchListener(gestureListener);
                }
            }

            final TextView doctitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
            doctitleTextView.setText(turkcellirdoc.getTitle());
            doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

            final TextView doctypeTextView = (TextView) convertView.findViewById(R.id.doctypeTextView);
            doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
            doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());

            final TextView docdateTextView = (TextView) convertView.findViewById(R.id.docdateTextView);
            docdateTextView.setText(turkcellirdoc.getDate());
            docdateTextView.setTypeface(fenraVioApplication.getBoldTypeface());
            docdateTextView.setVisibility(View.VISIBLE);

            final TextView savedocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);

            // Both icons are built for every row. Which one is used depends on the save state
            // checked next.
            ImageSpan saveicon = new ImageSpan(getActivity(),R.drawable.phone_download_icon);
            ImageSpan savedicon = new ImageSpan(getActivity(),R.drawable.phone_green_ok);


            // Three states: the file is already offline (saved, grey), a download is in progress
            // according to checkofflinereadstate (downloading, grey), or it is not saved (save,
            // black).
            if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc
                    .getUrl()))
            {
                SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.saved));
                // The span covers only the first of the two leading spaces, so the icon replaces
                // it and the second space separates icon from text.
                savedocumentstring.setSpan(savedicon, 0, 1, 0);
                savedocumentTextView.setText(savedocumentstring);
                savedocumentTextView.setTextColor(0xFF808080);
            }
            else if(FenraVioManager.checkofflinereadstate(turkcellirdoc))
            {
                SpannableString savedocumentstring = new SpannableString("  " +getString(R.string.downloading));
                savedocumentstring.setSpan(saveicon, 0, 1, 0);
                savedocumentTextView.setText(savedocumentstring);
                savedocumentTextView.setTextColor(0xFF808080);
            }
            else
            {
                SpannableString savedocumentstring = new SpannableString("  " +getString(R.string.save));
                savedocumentstring.setSpan(saveicon, 0, 1, 0);
                savedocumentTextView.setText(savedocumentstring);
                savedocumentTextView.setTextColor(Color.BLACK);
            }

            savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());

            savedocumentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same call with true runs whatever the row's current save state is.
                    FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);
                }
            });
            final TextView readdocumentTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
            ImageSpan readicon = new ImageSpan(getActivity(),R.drawable.phone_read_icon);
            SpannableString readdocumentstring = new SpannableString("  " +getString(R.string.readdocument));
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
                        // The local file opens only when the downloader reports it offline and the
                        // row's label also shows the saved text. A row drawn before a download
                        // finished therefore shows the download prompt until refreshlist redraws
                        // it.
                        if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())&&savedocumentTextView.getText().toString().contains(getString(R.string.saved)))
                        {
                            File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(),turkcellirdoc.getType());
                            FenraVioManager.loadDocInReader(getActivity(), docpath);
                        }
                        else
                        {
                            FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(),fenraVioApplication,dialog,turkcellirdoc);
                        }
                    }
                    catch (ActivityNotFoundException e)
                    {
                        FenraVioManager.displayrequireadobedialog(getActivity(),fenraVioApplication,dialog);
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
     * Static, so code without a fragment instance can redraw the current rows, for example so save
     * labels match download state. The redraw is posted to the UI thread, while dismissing the
     * dialog happens right away on the calling thread.
     */
    public static void refreshlist()
    {
        // Without the activity reference nothing is redrawn, but the dialog below is still
        // dismissed.
        if(FenraVioManager.fenraVioActivity!=null)
        {
            FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The cast chain assumes the header was added and that the wrapped adapter is
                    // a DocAdapter. Without page data no adapter is set, and nothing is refreshed.
                    if (docsListView != null && docsListView.getAdapter() != null)
                    {
                        ((DocAdapter)((HeaderViewListAdapter)docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }
        if(dialog!=null&&dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * Year parts of document dates, kept as strings and refilled on each onCreateView.
     */
    private Vector allyeardata;

    public void getAllYearValue(FenraVioPage turkcellirpageheader)
    {
        // A new vector on each call keeps years from an earlier page out. Duplicate years are
        // kept, which does not change the minimum or maximum.
        allyeardata = new Vector();

        if(turkcellirpageheader!=null&&turkcellirpageheader.getDocs()!=null)
        {
            for(int i = 0;i<turkcellirpageheader.getDocs().size();i++)
            {
                String dateinfo = turkcellirpageheader.getDocs().get(i).getDate();
                if(dateinfo != null&&dateinfo !="")
                {
                    String[] yeardata = dateinfo.split("\\.");
                    if(yeardata.length==3)
                    {
                        allyeardata.add(yeardata[2]);
                    }
                }
            }
        }
    }

    /**
     * Sorts a copy of the year strings by text on every call. For four-digit years text order
     * matches numeric order, so the last element is the greatest.
     */
    public int getMaximumYearValue()
    {
        int max =0;
        if(allyeardata.size()==0)
        {
            // With no dated entries, the maximum and minimum both return this same fixed year, so
            // yeargap is 0 and the picker shows a single entry.
            max = 2014;
        }
        else
        {
            Object[] yeardata = allyeardata.toArray();
            Arrays.sort(yeardata);
            max = Integer.parseInt((String) yeardata[yeardata.length - 1]);
        }
        return max;
    }

    public int getMinimumYearValue()
    {
        int min =0;
        if(allyeardata.size()==0)
        {
            min = 2014;
        }
        else
        {
            Object[] yeardata = allyeardata.toArray();
            Arrays.sort(yeardata);
            // After sorting, element 0 is the smallest year: ["2016","2014"] sorts to
            // ["2014","2016"], giving 2014.
            min = Integer.parseInt((String) yeardata[0]);
        }
        return min;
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
        // Call method to send data to Curio Service for preparing analytics
        CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Announcements", "/docs/announcements");
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // Call method to end sending data to Curio Service for preparing analytics
        CurioClient.getInstance(getActivity()).endScreen(getActivity());
        super.onStop();
    }
}
