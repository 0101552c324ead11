/*
 * Shows a page's documents on tablets and lets the user narrow them by year, quarter and document
 * type with three number pickers; each row offers save, read, add-to-calendar or webcast actions.
 * onCreateView loads the "financialResults" page header from FenraVioManager, derives the year
 * range from the documents' quarter text, fills the pickers and wires one button whose label
 * drives a Filter, Done, Reset cycle. DocAdapter draws each row and passes the save, read and
 * calendar actions to FenraVioManager and FenraVioDownloader. The list view and one dialog sit in
 * static fields so the static refreshlist can redraw rows and close that dialog; onDestroyView
 * clears them. Lifecycle callbacks re-apply locale data and start and end Curio screen tracking.
 */
package com.fenravio.ui.tablet.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class FinancialResultsFragment_Tablet extends BaseFragment {

    /**
     * Application object, used here only for its regular, medium and bold typefaces.
     */
    private FenraVioApplication fenraVioApplication;

    /**
     * Static so the static refreshlist can reach the current list; it is set in onCreateView and
     * cleared in onDestroyView.
     */
    private static ListView docsListView;

    /**
     * Labels shown in the document-type picker, with index 0 meaning no type filter.
     */
    public String[] doctypes = null;
    /**
     * Category keys matched against FenraVioDoc.getCategory(), aligned by index with doctypes, so
     * picker position i selects the category at index i.
     */
    public String[] doctypesShortNames=null;
    /**
     * Year tokens taken from the documents' quarter text by getAllYearValue; it must be filled
     * before getMaximumYearValue or getMinimumYearValue runs, since both read it.
     */
    private Vector allyeardata;

    /**
     * Shared dialog that is handed to the FenraVioManager dialog helpers; refreshlist dismisses it
     * if it is showing.
     */
    private static Dialog dialog;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {

        fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

        View rootView = layoutInflater.inflate(R.layout.fragment_financial_results, containerViewGroup, false);

        docsListView = (ListView)rootView.findViewById(R.id.docsListView);

        // May be null; every later use of the header is guarded, and with no header the list gets
        // no adapter.
        final FenraVioPage turkcellirpageheader=FenraVioManager.getheaderAppdata("financialResults");

        // Replaces the static dialog with one bound to the current activity.
        dialog= new Dialog(getActivity());

        getAllYearValue(turkcellirpageheader);

        // Number of years from the oldest to the newest, inclusive. For documents "2013 Q1" and
        // "2015 Q4" this gives 2015 - 2013 + 1 = 3, and 2014 is listed even if no document has
        // that year.
        final int yeargap=getMaximumYearValue()-getMinimumYearValue()+1;
        // One slot more than the year count for the leading "All" entry; with the example above
        // the array is ["All", "2015", "2014", "2013"], newest first.
        final String[] displayedYearValues=new String[yeargap+1];
        int count=1;
        displayedYearValues[0]= getString(R.string.all);
        for (int i=getMaximumYearValue();i>=getMinimumYearValue();i--){
            displayedYearValues[count]=""+i;
            count++;
        }



        final NumberPicker yearfilter = (NumberPicker)rootView.findViewById(R.id.year);
        // Leaves the picker out of its parent's state save and restore, so a recreated view does
        // not take a previous selection from the parent's saved state.
        yearfilter.setSaveFromParentEnabled(false);
        yearfilter.setSaveEnabled(true);
        // The picker's index runs from 0 to yeargap, which is the last index of
        // displayedYearValues, so each index names one displayed entry.
        yearfilter.setMaxValue(yeargap);
        yearfilter.setMinValue(0);
        // Stops at the ends rather than wrapping from the oldest year back to "All".
        yearfilter.setWrapSelectorWheel(false);
        yearfilter.setDisplayedValues(displayedYearValues);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typing.
        yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
        yearfilter.setDividerPadding(80);

        // Builds ["All", "Q1", "Q2", "Q3", "Q4"]; picker value n (1 to 4) therefore stands for
        // quarter n.
        String [] quarters = new String[5];
        quarters[0]=getString(R.string.all);
        for (int i=0; i<quarters.length-1; i++){
            quarters[i+1]="Q"+(i+1);
        }
        final NumberPicker quarterfilter = (NumberPicker)rootView.findViewById(R.id.quarter);
        quarterfilter.setSaveFromParentEnabled(false);
        quarterfilter.setSaveEnabled(true);
        quarterfilter.setMaxValue(quarters.length - 1);
        quarterfilter.setMinValue(0);
        quarterfilter.setWrapSelectorWheel(false);
        quarterfilter.setDisplayedValues(quarters);
        quarterfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(quarterfilter, Color.BLACK);


        String appliedlocale= FenraVioManager.getapplicationlocale(getActivity());

        // The "tr" locale list stops at presentations, so its picker tops out at index 4 and the
        // webcasts entry at index 5 of doctypesShortNames cannot be chosen.
        if  (appliedlocale.equals("tr")){
            doctypes = new String [] {getString(R.string.all), getString(R.string.financialreports),
                    getString(R.string.pressreleases), getString(R.string.operationaldata),
                    getString(R.string.presentations)};
        }else {
            doctypes = new String [] {getString(R.string.all), getString(R.string.financialreports),
                    getString(R.string.pressreleases), getString(R.string.operationaldata),
                    getString(R.string.presentations), getString(R.string.webcast)};
        }
        doctypesShortNames= new String[]{getString(R.string.all), "financialReports", "pressReleases",
                "operationalData", "investorKitPresentations", "webcasts"};

        final NumberPicker doctypefilter = (NumberPicker)rootView.findViewById(R.id.doctype);
        doctypefilter.setSaveFromParentEnabled(false);
        doctypefilter.setSaveEnabled(true);

        doctypefilter.setVisibility(View.VISIBLE);
        doctypefilter.setMaxValue(doctypes.length - 1);
        doctypefilter.setMinValue(0);
        doctypefilter.setWrapSelectorWheel(false);
        doctypefilter.setDisplayedValues(doctypes);
        doctypefilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FenraVioManager.setNumberPickerTextColor(doctypefilter, Color.BLACK);


        final TextView filterTextView = (TextView)rootView.findViewById(R.id.filterTextView);
        filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());
        final TextView filterbuttonTextView = (TextView)rootView.findViewById(R.id.filterbuttonTextView);
        filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());

        final TextView noresultTextView=(TextView)rootView.findViewById(R.id.noresultTextView);
        noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());

        final LinearLayout yearquarterfilterdialog = (LinearLayout)rootView.findViewById(R.id.yearquarterfilterdialog);

        // The button's own label is the state: Filter opens the picker panel and becomes Done,
        // Done applies the selection and becomes Reset, and Reset shows every document again and
        // becomes Filter.
        filterbuttonTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(filterbuttonTextView.getText().equals(getString(R.string.reset))){
                    noresultTextView.setVisibility(View.GONE);
                    if (turkcellirpageheader!=null){
                        // Restores the page's full document list as the adapter's data.
                        docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
                    }
                    // Redraws the rows and closes the shared dialog if it is open.
                    refreshlist();
                    filterTextView.setText(getString(R.string.alldocumentsnofilter));
                    filterbuttonTextView.setText(getString(R.string.filter));
                    yearquarterfilterdialog.setVisibility(View.GONE);
                }else if (filterbuttonTextView.getText().equals(getString(R.string.done))){
                    int index = yearfilter.getValue();
                    int quarterindex = quarterfilter.getValue();
                    int doctypeindex = doctypefilter.getValue();
                    String selectedyear="";
                    String selectedquarter="";
                    String selecteddoctype="";
                    // Index 0 is "All", which leaves the year part of the filter empty.
                    if (index!=0){
                        selectedyear=displayedYearValues[index];
                    }
                    if (quarterindex!=0){
                        // The leading space joins year and quarter in the "YEAR Qn" form, so year
                        // 2015 with picker value 3 gives "2015 Q3".
                        selectedquarter = " Q"+quarterfilter.getValue();
                    }
                    String filteredvalue=selectedyear+selectedquarter;
                    String displayfilteredvalue=selectedyear+selectedquarter;
                    // The " , " separator is added only when a year or quarter already precedes
                    // the type, giving "2015 Q3 , <type>" or just "<type>".
                    if (doctypeindex!=0){
                        if (displayfilteredvalue.isEmpty()){
                            selecteddoctype=""+doctypes[doctypeindex];
                        }else{
                            selecteddoctype=" , "+doctypes[doctypeindex];
                        }
                    }

                    displayfilteredvalue = selectedyear + selectedquarter + selecteddoctype;

                    // With every picker on "All" the label shows the no-filter text, and the empty
                    // filter keeps all documents.
                    if (displayfilteredvalue.isEmpty()){
                        displayfilteredvalue=getString(R.string.alldocumentsnofilter);
                    }
                    filterTextView.setText(displayfilteredvalue);

                    ArrayList<FenraVioDoc> filtereddocs=new ArrayList<FenraVioDoc>();
                    if (turkcellirpageheader!=null && turkcellirpageheader.getDocs()!=null) {
                        for (int j = 0; j < turkcellirpageheader.getDocs().size(); j++) {
                            // The filter is a substring match on the document's quarter text.
                            // "2015 Q3" matches only that quarter. " Q3" on its own (year left at
                            // All) matches Q3 of every year. An empty filter matches every
                            // document, because String.contains("") is always true; a document
                            // with no quarter is taken as "", so only the empty filter keeps it.
                            String quarterinfo = turkcellirpageheader.getDocs().get(j).getQuarter();
                            if ((quarterinfo == null ? "" : quarterinfo).contains(filteredvalue)) {
                                if (doctypeindex != 0) {
                                    // The type is checked only after the quarter text matches; the
                                    // category must equal the key at the same picker index.
                                    if (turkcellirpageheader.getDocs().get(j).getCategory().equals(doctypesShortNames[doctypeindex])) {
                                        filtereddocs.add(turkcellirpageheader.getDocs().get(j));
                                    }
                                } else {
                                    filtereddocs.add(turkcellirpageheader.getDocs().get(j));
                                }

                            }
                        }
                    }
                    // The no-result message follows the filtered count and is hidden again
                    // whenever any document remains.
                    if (filtereddocs.size()==0){
                        noresultTextView.setVisibility(View.VISIBLE);
                    }else{
                        noresultTextView.setVisibility(View.GONE);
                    }
                    docsListView.setAdapter(new DocAdapter(filtereddocs));
                    // Runs after setAdapter so the notify reaches the new adapter; it also closes
                    // the shared dialog.
                    refreshlist();
                    filterbuttonTextView.setText(getString(R.string.reset));
                    yearquarterfilterdialog.setVisibility(View.GONE);
                }else if (filterbuttonTextView.getText().equals(getString(R.string.filter))){
                    noresultTextView.setVisibility(View.GONE);
                    filterTextView.setText(getString(R.string.alldocumentsnofilter));
                    filterbuttonTextView.setText(getString(R.string.done));
                    yearquarterfilterdialog.setVisibility(View.VISIBLE);
                }
            }
        });


        TextView headertitleTextView = (TextView)rootView.findViewById(R.id.headertitleTextView);
        if (turkcellirpageheader!=null) {
            headertitleTextView.setText(turkcellirpageheader.getTitle());
        }
        headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
        TextView headerdescriptionTextView = (TextView)rootView.findViewById(R.id.headerdescriptionTextView);
        if (turkcellirpageheader!=null) {
            headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
        }
        headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
        ImageView backgroundImageView=(ImageView)rootView.findViewById(R.id.backgroundImageView);
        backgroundImageView.setVisibility(View.VISIBLE);

        ImageView headerImageView = (ImageView)rootView.findViewById(R.id.headerImageView);
        if (turkcellirpageheader!=null) {
            // Picasso fetches and sets the header image without blocking onCreateView.
            Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
        }

        if (turkcellirpageheader!=null){
            // The list starts unfiltered with the page's full document list.
            docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
        }

        return rootView;

    }

    /**
     * Posts notifyDataSetChanged to the UI thread of the activity held in
     * FenraVioManager.fenraVioActivity and does nothing to the list when that activity, the list
     * or its adapter is null. The dialog check that follows is not posted and runs on the calling
     * thread.
     */
    public static void refreshlist(){
        if (FenraVioManager.fenraVioActivity!=null) {
            FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (docsListView != null && docsListView.getAdapter() != null) {
                        ((DocAdapter) docsListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }
        if (dialog!=null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    /**
     * Rebuilds allyeardata from scratch, taking the text before the first space of each non-empty
     * quarter string, so "2015 Q3" adds "2015". Repeated years are kept; null or empty quarters
     * add nothing.
     */
    public void getAllYearValue(FenraVioPage turkcellirpageheader){
        allyeardata=new Vector<String>();
        String yeardata[];
        if (turkcellirpageheader!=null) {
            if (turkcellirpageheader.getDocs()!=null) {
                for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
                    String quarterinfo = turkcellirpageheader.getDocs().get(i).getQuarter();
                    if (quarterinfo != null && !quarterinfo.isEmpty()) {
                        yeardata = quarterinfo.split(" ");
                        allyeardata.add(yeardata[0]);
                    }
                }
            }
        }
    }

    /**
     * With no years it returns 2014, and the minimum does the same, giving the year picker "All"
     * and "2014". Otherwise it sorts the tokens as strings and parses the last one; a token that
     * is not a number makes Integer.parseInt throw NumberFormatException out of onCreateView.
     */
    public int getMaximumYearValue(){
        int max;
        if (allyeardata.size()==0){
            return 2014;
        }else {
            String[] yeardata = new String[allyeardata.size()];
            for (int j = 0; j < allyeardata.size(); j++) {
                yeardata[j] = (String) allyeardata.toArray()[j];
            }
            Arrays.sort(yeardata);
            max = Integer.parseInt(yeardata[yeardata.length-1]);
        }
        return max;
    }

    /**
     * Mirrors getMaximumYearValue but parses the first token after the string sort, with the same
     * 2014 fallback when no year was found.
     */
    public int getMinimumYearValue(){
        int min;
        if (allyeardata.size()==0){
            return 2014;
        }else {
            String[] yeardata = new String[allyeardata.size()];
            for (int j = 0; j < allyeardata.size(); j++) {
                yeardata[j] = (String) allyeardata.toArray()[j];
            }
            Arrays.sort(yeardata);
            min = Integer.parseInt(yeardata[0]);
        }
        return min;
    }

    /**
     * Draws each document row. Rows are recycled, so each path below sets the text, colours, date
     * visibility and save listener again rather than keeping values from an earlier row.
     */
    private class DocAdapter extends BaseAdapter {

        private ArrayList<FenraVioDoc> turkcellirdocs;
        private LayoutInflater layoutInflater;

        public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
            // Keeps the given list itself, so the reset branch and this adapter share the page's
            // list object.
            this.turkcellirdocs = turkcellirdocs;
            layoutInflater = (LayoutInflater)FinancialResultsFragment_Tablet.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Together with isEnabled this makes rows unselectable in the ListView; the only actions
         * are the save and read labels inside each row.
         */
        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(int position) {
            return false;
        }

        public int getCount() {
            // A null list is treated as empty, so getItem is never called on it.
            return turkcellirdocs == null ? 0 : turkcellirdocs.size();
        }

        public Object getItem(int position) {
            return turkcellirdocs.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parentViewGroup) {

            final FenraVioDoc turkcellirdoc = (FenraVioDoc)getItem(position);

            // Inflates a new row only when the ListView offers no recycled view to reuse.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);
            }
            TextView doctitleTextView = (TextView)convertView.findViewById(R.id.doctitleTextView);
            TextView docdateTextView = (TextView)convertView.findViewById(R.id.docdateTextView);
            docdateTextView.setText(turkcellirdoc.getDate());
            docdateTextView.setTypeface(fenraVioApplication.getBoldTypeface());
            doctitleTextView.setText(turkcellirdoc.getTitle());
            doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

            TextView doctypeTextView = (TextView)convertView.findViewById(R.id.doctypeTextView);
            // The type label comes from FenraVioManager.gettypename, not from the raw type string.
            doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
            doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());

            final TextView savedocumentTextView=(TextView)convertView.findViewById(R.id.savedocumentTextView);


            // Row icons are created anew for each getView call from drawable resources.
            ImageSpan saveicon=new ImageSpan(getActivity(),R.drawable.phone_download_icon);
            ImageSpan savedicon=new ImageSpan(getActivity(),R.drawable.phone_green_ok);


            savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());

            // Webcasts get a placeholder icon here; an upcoming webcast replaces it below with the
            // add-to-calendar action.
            if (turkcellirdoc.getType().equals("webcast")) {
                ImageSpan hiddenicon=new ImageSpan(getActivity(),R.drawable.phone_hidden_icon);
                // Each label starts with two spaces: the span puts the icon over the first space
                // and the second one separates it from the text.
                SpannableString savedocumentstring = new SpannableString("  ");
                savedocumentstring.setSpan(hiddenicon, 0, 1, 0);
                savedocumentTextView.setText(savedocumentstring);
                savedocumentTextView.setTextColor(Color.rgb(128,128,128));
            }else {
                // The first match wins: a document already stored offline shows "saved", one that
                // checkofflinereadstate reports shows "downloading", and anything else shows
                // "save" in black.
                if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())) {
                    SpannableString savedocumentstring = new SpannableString("  "+getString(R.string.saved));
                    savedocumentstring.setSpan(savedicon, 0, 1, 0);
                    savedocumentTextView.setText(savedocumentstring);
                    savedocumentTextView.setTextColor(Color.rgb(128,128,128));
                }else if (FenraVioManager.checkofflinereadstate(turkcellirdoc)) {
                    SpannableString savedocumentstring = new SpannableString("  "+getString(R.string.downloading));
                    savedocumentstring.setSpan(saveicon, 0, 1, 0);
                    savedocumentTextView.setText(savedocumentstring);
                    savedocumentTextView.setTextColor(Color.rgb(128,128,128));
                }else {
                    SpannableString savedocumentstring = new SpannableString("  "+getString(R.string.save));
                    savedocumentstring.setSpan(saveicon, 0, 1, 0);
                    savedocumentTextView.setText(savedocumentstring);
                    savedocumentTextView.setTextColor(Color.BLACK);
                }

                savedocumentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs for every save state, including saved and downloading;
                        // FenraVioManager decides what a repeat tap does.
                        FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);
                    }
                });

            }

            TextView readdocumentTextView = (TextView)convertView.findViewById(R.id.readdocumentTextView);


            ImageSpan readicon=new ImageSpan(getActivity(),R.drawable.phone_read_icon);



            // Default read label, which the webcast branch replaces with register or launch text.
            SpannableString readdocumentstring = new SpannableString("  "+getString(R.string.readdocument));

            if (turkcellirdoc.getType().equals("webcast")){

                String webcastStateText;

                // FenraVioManager.eventnotpassed decides between an upcoming webcast (date shown,
                // blue title, register label, calendar action) and a past one (date hidden, launch
                // label, no save action).
                if (FenraVioManager.eventnotpassed(turkcellirdoc.getDate())){
                    docdateTextView.setVisibility(View.VISIBLE);
                    webcastStateText=getString(R.string.register);
                    doctitleTextView.setTextColor(Color.rgb(63,176,232));
                    ImageSpan addtocalendaricon = new ImageSpan(getActivity(),R.drawable.phone_calendar_icon);
                    SpannableString addtocalendarstring = new SpannableString("  "+getString(R.string.addtocalendar));
                    addtocalendarstring.setSpan(addtocalendaricon, 0, 1, 0);
                    savedocumentTextView.setText(addtocalendarstring);
                    savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
                    savedocumentTextView.setTextColor(Color.BLACK);
                    savedocumentTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty date or one that checkifeventinpass reports as past shows a
                            // message dialog; otherwise the event is added with the same date as
                            // start and end.
                            if (turkcellirdoc.getDate().equals("")){
                                FenraVioManager.displaycustomdialog(getActivity(),fenraVioApplication,getString(R.string.eventdateisnotdefined));
                            }else if (FenraVioManager.checkifeventinpass(turkcellirdoc.getDate())){
                                FenraVioManager.displaycustomdialog(getActivity(),fenraVioApplication,getString(R.string.eventdateisinpast));
                            }else {
                                FenraVioManager.addEventToCalendar(getActivity(), turkcellirdoc.getTitle(), turkcellirdoc.getDate(), turkcellirdoc.getDate());
                            }
                        }
                    });
                }else {
                    docdateTextView.setVisibility(View.GONE);
                    webcastStateText = getString(R.string.launchwebcast);
                    doctitleTextView.setTextColor(Color.BLACK);
                    ImageSpan hiddenicon=new ImageSpan(getActivity(),R.drawable.phone_hidden_icon);
                    SpannableString savedocumentstring = new SpannableString("  ");
                    savedocumentstring.setSpan(hiddenicon, 0, 1, 0);
                    savedocumentTextView.setText(savedocumentstring);
                    savedocumentTextView.setTextColor(Color.rgb(128,128,128));
                    // Clears any listener left on a recycled row, so tapping the placeholder does
                    // nothing.
                    savedocumentTextView.setOnClickListener(null);
                }
                readdocumentstring = new SpannableString("  "+webcastStateText);



            }else{
                doctitleTextView.setTextColor(Color.BLACK);
                // Only webcast rows show a date.
                docdateTextView.setVisibility(View.GONE);
            }
            readdocumentstring.setSpan(readicon, 0, 1, 0);
            readdocumentTextView.setText(readdocumentstring);


            readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
            // Webcasts, whether register or launch, open their URL in an external viewer; other
            // types are read from the offline copy.
            readdocumentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (turkcellirdoc.getType().equals("webcast")){
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(turkcellirdoc.getUrl()));
                            startActivity(i);
                        }else {
                            // Both checks must pass to open the file: the downloader must report
                            // the document offline and the row label must show "saved". If either
                            // fails the download-required dialog opens with the shared dialog.
                            if (!(FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl()))||
                                    !(savedocumentTextView.getText().toString().contains(getString(R.string.saved)))) {
                                FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
                            }else{
                                File docpath=FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
                                // Excel files go to an Excel reader and everything else to the
                                // general reader; if no app can handle the file, the matching
                                // required-app dialog is shown.
                                if (turkcellirdoc.getType().equals("excel")){
                                    try {
                                        FenraVioManager.loadDocInExcelReader(getActivity(),docpath);
                                    } catch (ActivityNotFoundException anf) {
                                        FenraVioManager.displayrequireexceldialog(getActivity(), fenraVioApplication, dialog);
                                        anf.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    try {
                                        FenraVioManager.loadDocInReader(getActivity(),docpath);
                                    } catch (ActivityNotFoundException anf) {
                                        FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
                                        anf.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

    }

    @Override
    public void onResume() {
        // Locale data is applied before the superclass callback, and the same call is repeated on
        // pause and stop.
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

        // End the Curio screen tracking for this screen.
        CurioClient.getInstance(getActivity()).endScreen(getActivity());
        // Re-applies locale data before the fragment stops, as in onResume and onPause.
        FenraVioManager.setLocaleData(getActivity());
        super.onStop();
    }

    @Override
    public void onStart() {

        // Starts Curio screen tracking with this screen's name and path; onStop ends it.
        CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Financial Results", "/docs/financialResults");
        super.onStart();

    }

}
