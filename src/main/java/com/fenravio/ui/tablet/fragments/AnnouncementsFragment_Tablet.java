/*
 * Shows a tablet page of announcement documents taken from the manager's "announcements" header
 * page, with a year and month filter over them. onCreateView reads that page once, collects the
 * years found in the documents' dates, builds the two pickers from them and binds the full
 * document list through DocAdapter. A single text button steps through three labels: filter opens
 * the picker panel, done applies the choice and swaps in a filtered adapter, and reset restores
 * the full list. The list view and dialog are static so the static refreshlist can redraw rows and
 * close the dialog, and onDestroyView clears them.
 */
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

public class AnnouncementsFragment_Tablet extends BaseFragment {

    /**
     * Static so refreshlist, which has no instance, can reach the current list; set in
     * onCreateView and cleared in onDestroyView.
     */
    private static ListView docsListView;
    private FenraVioApplication fenraVioApplication;
    /**
     * Shared by refreshlist, which dismisses it if showing, and by the read handlers, which pass
     * it to the manager's dialog helpers; a new one is made on each onCreateView.
     */
    private static Dialog dialog;
    /**
     * Raw vector of year strings, one per document whose date splits into three parts, repeats
     * kept; getAllYearValue must fill it before the minimum and maximum methods read it.
     */
    private Vector allyeardata;

    public AnnouncementsFragment_Tablet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

        View rootView = inflater.inflate(R.layout.fragment_announcement, container, false);

        docsListView = (ListView) rootView.findViewById(R.id.docsListView);

        // Null when the manager has no such page; the uses below check for that, and the year
        // picker then falls back to the default year.
        final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("announcements");


        dialog = new Dialog(getActivity());

        // Must run before the two year bound calls below, which read the vector it fills.
        getAllYearValue(turkcellirpageheader);

        // Number of years from newest to oldest inclusive; for dates ranging from 2012 to 2015
        // this is 4.
        int yeargap = getMaximumYearValue() - getMinimumYearValue() + 1;

        // One extra slot holds the all entry at index 0, then the years newest first, so for 2012
        // to 2015 the array is all, 2015, 2014, 2013, 2012 and a picker value equals its array
        // index.
        final String[] displayedYearValues = new String[yeargap + 1];
        int count = 1;

        displayedYearValues[0] = getString(R.string.all);

        for (int i = getMaximumYearValue(); i >= getMinimumYearValue(); i--) {
            displayedYearValues[count] = "" + i;
            count++;
        }

        final NumberPicker yearfilter = (NumberPicker) rootView.findViewById(R.id.year);
        yearfilter.setSaveFromParentEnabled(false);
        yearfilter.setSaveEnabled(true);
        // Max value is yeargap, the last index of displayedYearValues, since setDisplayedValues
        // needs at least maxValue minus minValue plus one entries.
        yearfilter.setMaxValue(yeargap);
        yearfilter.setMinValue(0);
        // With wrapping off, all stays at the top rather than next to the oldest year.
        yearfilter.setWrapSelectorWheel(false);
        yearfilter.setDisplayedValues(displayedYearValues);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values change only by scrolling.
        yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
        yearfilter.setDividerPadding(80);

        DateFormatSymbols symbols = new DateFormatSymbols();
        // Month names follow the locale the manager reports for the app rather than the device
        // default.
        String[] months = symbols.getInstance(new Locale(FenraVioManager.getapplicationlocale(getActivity()))).getMonths();
        // Index 0 is "all", followed by the twelve months getMonths returns for the app locale
        // (its thirteenth entry is empty).
        final String[] newmonths = new String[13];
        newmonths[0] = getString(R.string.all);

        for (int i = 0; i < 12; i++) {

            newmonths[i + 1] = months[i];
        }

        final NumberPicker monthfilter = (NumberPicker) rootView.findViewById(R.id.quarter);
        monthfilter.setSaveFromParentEnabled(false);
        monthfilter.setSaveEnabled(true);
        // Twelve months plus all give values 0 to 12, so a picker value equals the calendar month
        // number it shows.
        monthfilter.setMaxValue(newmonths.length - 1);
        monthfilter.setMinValue(0);
        monthfilter.setWrapSelectorWheel(false);
        monthfilter.setDisplayedValues(newmonths);
        monthfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(monthfilter, Color.BLACK);

        final TextView filterTextView = (TextView) rootView.findViewById(R.id.filterTextView);
        filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        final TextView filterbuttonTextView = (TextView) rootView.findViewById(R.id.filterbuttonTextView);
        filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());

        final TextView noresultTextView = (TextView) rootView.findViewById(R.id.noresultTextView);
        noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        final LinearLayout yearquarterfilterdialog = (LinearLayout) rootView.findViewById(R.id.yearquarterfilterdialog);

        filterbuttonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's label is its state: reset, done and filter each lead to a different
                // branch, and each branch sets the label for the next click.
                if (filterbuttonTextView.getText().equals(getString(R.string.reset))) {

                    noresultTextView.setVisibility(View.GONE);

                    if (turkcellirpageheader != null) {

                        // Putting back the page's full document list undoes an earlier filter;
                        // refreshlist then also closes the dialog if one is open.
                        docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
                    }

                    refreshlist();
                    filterTextView.setText(getString(R.string.alldocumentsnofilter));
                    filterbuttonTextView.setText(getString(R.string.filter));
                    yearquarterfilterdialog.setVisibility(View.GONE);

                } else if (filterbuttonTextView.getText().equals(getString(R.string.done))) {


                    // Value 0 on either picker means all; other year values index
                    // displayedYearValues and month values equal the month number.
                    int index = yearfilter.getValue();
                    int monthindex = monthfilter.getValue();

                    String selectedyear = "";
                    String selectedmonth = "";

                    if (index != 0) {

                        selectedyear = displayedYearValues[index];
                    }

                    if (monthindex != 0) {

                        // The raw locale array is zero-based, so month value 3 reads months[2],
                        // the same name the picker showed at value 3.
                        selectedmonth = " " + months[monthindex - 1];
                    }

                    // The month part already starts with a space, so 2015 with month 3 reads as
                    // 2015, two spaces and the month name, while month alone has two leading
                    // spaces and year alone one trailing space.
                    String filteredvalue = selectedyear + " " + selectedmonth;

                    if (index == 0 && monthindex == 0) {

                        // With both pickers on all, the no-filter text replaces what would be a
                        // blank label.
                        filteredvalue = getString(R.string.alldocumentsnofilter);
                    }

                    filterTextView.setText(filteredvalue);

                    ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();

                    if (turkcellirpageheader != null && turkcellirpageheader.getDocs() != null) {

                        for (int j = 0; j < turkcellirpageheader.getDocs().size(); j++) {

                            // Dates are expected as three dot-separated parts, with the month in
                            // part [1] and the year in part [2]. Documents with any other shape,
                            // or with no date, are left out of every result, even when nothing is
                            // selected. The month part must be numeric, or parseInt throws inside
                            // this click handler.
                            String dateinfo = turkcellirpageheader.getDocs().get(j).getDate();
                            String yeardata[] = dateinfo == null ? new String[0] : dateinfo.split("\\.");

                            if (yeardata.length == 3) {

                                // Four cases by which pickers are set; years compare as strings
                                // against the displayed value and months as numbers, so a month
                                // part of 03 matches month 3.
                                if (monthindex == 0 && index == 0) {

                                    filtereddocs.add(turkcellirpageheader.getDocs().get(j));
                                } else if (monthindex != 0 && index == 0) {

                                    if (Integer.parseInt(yeardata[1]) == monthindex) {

                                        filtereddocs.add(turkcellirpageheader.getDocs().get(j));
                                    }
                                } else if (monthindex == 0 && index != 0) {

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


                    // An empty result still installs an empty adapter, so the list clears and the
                    // no-result text shows in its place.
                    if (filtereddocs.size() == 0) {

                        noresultTextView.setVisibility(View.VISIBLE);
                    } else {

                        noresultTextView.setVisibility(View.GONE);
                    }

                    docsListView.setAdapter(new DocAdapter(filtereddocs));

                    refreshlist();
                    // After applying, the next click resets rather than reopening the pickers.
                    filterbuttonTextView.setText(getString(R.string.reset));
                    yearquarterfilterdialog.setVisibility(View.GONE);

                } else if (filterbuttonTextView.getText().equals(getString(R.string.filter))) {

                    noresultTextView.setVisibility(View.GONE);
                    filterTextView.setText(getString(R.string.alldocumentsnofilter));
                    // Opening the panel sets the summary to no filter and waits for done; the list
                    // itself stays as it was until done is tapped.
                    filterbuttonTextView.setText(getString(R.string.done));
                    yearquarterfilterdialog.setVisibility(View.VISIBLE);
                }
            }
        });

        final TextView headertitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);

        if (turkcellirpageheader != null) {

            headertitleTextView.setText(turkcellirpageheader.getTitle());
        }

        headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        final TextView headerdescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);

        if (turkcellirpageheader != null) {

            headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
        }

        headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);
        backgroundImageView.setVisibility(View.VISIBLE);
        ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);

        if (turkcellirpageheader != null) {

            // Picasso fetches the header image in the background and sets it on the view when it
            // arrives.
            Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
        }

        if (turkcellirpageheader != null) {

            docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
        }

        return rootView;
    }

    /**
     * Static so it can be called without a fragment instance; the redraw is posted through the
     * manager's activity so it runs on the UI thread, and is skipped when no activity is
     * registered. The null checks cover calls made after onDestroyView cleared the fields.
     */
    public static void refreshlist() {

        if (FenraVioManager.fenraVioActivity != null) {

            FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The cast holds because this fragment sets only DocAdapter instances on the
                    // list.
                    if (docsListView != null && docsListView.getAdapter() != null) {

                        ((DocAdapter) docsListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Adapter over one list of documents; a filter change replaces the whole adapter rather than
     * editing its list. Each row shows title, type, date and two tappable labels, save and read.
     */
    private class DocAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private ArrayList<FenraVioDoc> turkcellirdocs;

        public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {

            this.turkcellirdocs = turkcellirdocs;
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // A null list, as a page without documents gives, shows as empty.
            return turkcellirdocs == null ? 0 : turkcellirdocs.size();
        }

        @Override
        public Object getItem(int position) {

            return turkcellirdocs.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0; nothing here depends on stable ids.
            return 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false here and for every position below makes rows non-selectable as a
            // whole, so only the save and read labels inside a row react to taps.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);

            // Recycled rows are reused; every field below is set on each call, so a recycled row
            // keeps no values from its previous document.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_doc, parent, false);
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
            // Icons are built per row; each span replaces the first of the two leading spaces in
            // its label, leaving one space between icon and text.
            ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
            ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);

            // Three states in order: a file already offline shows saved in grey, a pending
            // download shows downloading in grey, and otherwise save shows in black.
            if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())) {

                SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.saved));
                savedocumentstring.setSpan(savedicon, 0, 1, 0);
                savedocumentTextView.setText(savedocumentstring);
                savedocumentTextView.setTextColor(0xFF808080);
            } else {

                if (FenraVioManager.checkofflinereadstate(turkcellirdoc)) {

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

            savedocumentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click does not change this label itself; the new state shows only when
                    // the row is bound again.
                    FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);
                }
            });

            final TextView readdocumentTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
            ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
            SpannableString readdocumentstring = new SpannableString("  " + getString(R.string.readdocument));
            readdocumentstring.setSpan(readicon, 0, 1, 0);
            readdocumentTextView.setText(readdocumentstring);
            readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());

            readdocumentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Opens the local copy only if the file is offline and this row was drawn
                        // in the saved state; a file that finished after the row was drawn goes to
                        // the download dialog until the row is redrawn.
                        if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()) && savedocumentTextView.getText().toString().contains(getString(R.string.saved))) {
                            File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
                            FenraVioManager.loadDocInReader(getActivity(), docpath);
                        } else {

                            // The shared dialog is handed over, so a later refreshlist call can
                            // dismiss what this shows.
                            FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
                        }
                    } catch (ActivityNotFoundException e) {

                        // When no installed app can open the file, ActivityNotFoundException leads
                        // to the manager's displayrequireadobedialog; any other failure is only
                        // logged.
                        FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
                        e.printStackTrace();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Collects the year part of each three-part date, in document order and with repeats; null
     * dates and dates of other shapes add nothing.
     */
    public void getAllYearValue(FenraVioPage turkcellirpageheader) {
        allyeardata = new Vector();
        if (turkcellirpageheader != null && turkcellirpageheader.getDocs() != null) {
            for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
                String dateinfo = turkcellirpageheader.getDocs().get(i).getDate();
                if (dateinfo != null && dateinfo != "") {
                    String yeardata[] = dateinfo.split("\\.");
                    if (yeardata.length == 3) {
                        allyeardata.add(yeardata[2]);
                    }
                }
            }
        }
    }

    /**
     * Sorts the year strings, which orders them as numbers when all have four digits, and parses
     * the last; with no years it returns 2014 so the picker still has one year. A non-numeric year
     * part makes parseInt throw here.
     */
    public int getMaximumYearValue() {
        int max = 0;
        if (allyeardata.size() == 0) {
            max = 2014;
        } else {
            Object years[] = allyeardata.toArray();
            Arrays.sort(years);
            max = Integer.parseInt((String) years[years.length - 1]);
        }
        return max;
    }

    /**
     * Same sort as the maximum but takes the first entry; with no years both return 2014, so
     * yeargap is 1 and the picker offers all and 2014.
     */
    public int getMinimumYearValue() {
        int min = 0;
        if (allyeardata.size() == 0) {
            min = 2014;
        } else {
            Object years[] = allyeardata.toArray();
            Arrays.sort(years);
            min = Integer.parseInt((String) years[0]);
        }
        return min;
    }

    @Override
    public void onResume() {
        // The manager's locale data is applied again on resume, pause and stop.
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
        docsListView = null;
        dialog = null;
    }

    @Override
    public void onStop() {
        // endScreen here pairs with the startScreen call in onStart, closing the screen opened
        // under the name Announcements.
        CurioClient.getInstance(getActivity()).endScreen(getActivity());
        FenraVioManager.setLocaleData(getActivity());
        super.onStop();
    }

    @Override
    public void onStart() {

        // Reports the screen with its name and path before the fragment becomes visible.
        CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Announcements", "/docs/announcements");
        super.onStart();
    }
}
