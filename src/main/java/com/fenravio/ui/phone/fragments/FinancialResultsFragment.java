/*
 * Builds the financial-results screen: a list of documents from the page data fetched for the
 * "financialResults" key, with a header carrying the page title, description, image and a
 * year/quarter filter. getAllYearValue collects the year prefixes of every document's quarter
 * string, and the min/max helpers turn them into the year picker's range, so it must run before
 * either helper is called. The filter button cycles through its filter, done and reset labels,
 * swapping in a new DocAdapter over either the matching documents or the full list. Each row's
 * save and read labels depend on document type, offline state and event date. The list and dialog
 * are static so that the static refreshlist can redraw rows and close the dialog from elsewhere;
 * onCreateView sets them and onDestroyView clears them.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class FinancialResultsFragment extends BaseFragment {

  /**
   * Source of the regular, medium and bold typefaces used by header and row text; set at the start
   * of onCreateView, so the adapter can only use it after that.
   */
  private FenraVioApplication fenraVioApplication;
  
  /**
   * Static so the static refreshlist can reach the list without a fragment instance.
   */
  private static ListView docsListView;
  /**
   * One dialog per view creation, handed to the FenraVioManager prompts and dismissed by
   * refreshlist().
   */
  private static Dialog dialog;
  /**
   * Year strings taken from each document's quarter text, filled by getAllYearValue and read by
   * the min/max helpers; the Vector is raw, so elements are cast back to String when parsed.
   */
  private Vector allyeardata;

  private GestureDetector gestureDetector;
  /**
   * A single instance is attached to the root view, the header and every newly inflated row, so
   * touches on any of them feed the same GestureDetector.
   */
  View.OnTouchListener gestureListener;

  @Override
  public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup containerViewGroup, final Bundle savedInstanceStateBundle) {

    // The cast requires the hosting application to be a FenraVioApplication.
    fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

    View rootView = layoutInflater.inflate(R.layout.fragment_list, containerViewGroup, false);

    gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());

    gestureListener = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    };

    docsListView = (ListView) rootView.findViewById(R.id.docsListView);

    // May be null; every use of page data below is guarded, so without data the screen still
    // builds, with an empty header and no adapter.
    final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata("financialResults");

    // create new dialog shared by the document prompts
    dialog = new Dialog(getActivity());

    // add list header view
    final LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_financial_results, null);

    // update the year values
    getAllYearValue(turkcellirpageheader);

    // get the maximum value to iterate
    int yeargap = getMaximumYearValue() - getMinimumYearValue();
    // setup an array for the number picker
    final String[] displayedYearValues = new String[yeargap + 1];
    // set the year value in descending order
    int count = 0;
    // Example: quarters "2015 Q1" and "2013 Q4" give max 2015 and min 2013, so yeargap is 2 and
    // the array becomes {"2015", "2014", "2013"}, one slot per picker index.
    for (int i = getMaximumYearValue(); i >= getMinimumYearValue(); i--) {
      displayedYearValues[count] = "" + i;
      count++;
    }

    // first number picker to filter by year
    NumberPicker yearfilter = (NumberPicker) listHeaderView.findViewById(R.id.year);
    // Leaves the picker out of the parent's state save and restore pass, so a recreated view
    // starts from the values set here.
    yearfilter.setSaveFromParentEnabled(false);
    yearfilter.setSaveEnabled(true);
    // Picker values are indices 0..yeargap into displayedYearValues; the range is set before
    // setDisplayedValues because the array must hold one label per value.
    yearfilter.setMaxValue(yeargap);
    yearfilter.setMinValue(0);
    yearfilter.setWrapSelectorWheel(false);
    yearfilter.setDisplayedValues(displayedYearValues);
    // Keeps the picker's inner text field from taking focus, so values change by scrolling rather
    // than typing.
    yearfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    FenraVioManager.setNumberPickerTextColor(yearfilter, Color.BLACK);
    yearfilter.setDividerPadding(80);
    
    // second number picker to filter by quarter
    String[] quarters = new String[4];
    for (int i = 0; i < quarters.length; i++) {
      quarters[i] = "Q" + (i + 1);
    }

    NumberPicker quarterfilter = (NumberPicker) listHeaderView.findViewById(R.id.quarter);
    quarterfilter.setSaveFromParentEnabled(false);
    quarterfilter.setSaveEnabled(true);
    // Values 1..4 map to quarters[value - 1], so "Q" + getValue() later rebuilds the label the
    // user sees.
    quarterfilter.setMaxValue(4);
    quarterfilter.setMinValue(1);
    quarterfilter.setWrapSelectorWheel(false);
    quarterfilter.setDisplayedValues(quarters);
    quarterfilter.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    FenraVioManager.setNumberPickerTextColor(quarterfilter, Color.BLACK);
    
    // set all the header texts
    final TextView filterTextView = (TextView) listHeaderView.findViewById(R.id.filterTextView);
    filterTextView.setTypeface(fenraVioApplication.getRegularTypeface());

    final TextView filterbuttonTextView = (TextView) listHeaderView.findViewById(R.id.filterbuttonTextView);
    filterbuttonTextView.setTypeface(fenraVioApplication.getMediumTypeface());

    final TextView noresultTextView = (TextView) rootView.findViewById(R.id.noresultTextView);
    noresultTextView.setTypeface(fenraVioApplication.getRegularTypeface());

    final LinearLayout yearquarterfilterdialog = (LinearLayout) listHeaderView.findViewById(R.id.yearquarterfilterdialog);

    filterbuttonTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The button label is the filter state: "filter" opens the pickers, "done" applies them,
        // "reset" restores the full list. Without page data, "done" and "reset" do nothing.
        if (turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.reset))) {

          // Reset branch: a fresh adapter over the page's full document list replaces the filtered
          // one, and the label returns to "filter" for the next cycle.
          noresultTextView.setVisibility(View.GONE);

          // set back the adapter
          docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
          refreshlist();

          // update the textviews
          filterTextView.setText(getString(R.string.alldocumentsnofilter));
          filterbuttonTextView.setText(getString(R.string.filter));

          // hide the year and quarter dialog
          yearquarterfilterdialog.setVisibility(View.GONE);

        }
        else if (turkcellirpageheader != null && filterbuttonTextView.getText().equals(getString(R.string.done))) {

          // The picker value is an index into the descending array, not a year: with {"2015",
          // "2014", "2013"}, index 1 gives 2014.
          int index = yearfilter.getValue();
          int selectedyear = Integer.parseInt(displayedYearValues[index]);
          String filteredvalue = selectedyear + " Q" + quarterfilter.getValue();

          // set the header text to new quarter value
          filterTextView.setText(filteredvalue);

          ArrayList<FenraVioDoc> filtereddocs = new ArrayList<FenraVioDoc>();
          for (int j = 0; j < turkcellirpageheader.getDocs().size(); j++) {
            // Match is an exact string comparison, so a document counts only if its quarter text
            // equals, for example, "2014 Q3" character for character.
            if (filteredvalue.equals(turkcellirpageheader.getDocs().get(j).getQuarter())) {
              filtereddocs.add(turkcellirpageheader.getDocs().get(j));
            }
          }

          // An empty result still installs an empty adapter, so the list shows only the header
          // above the no-result text.
          if (filtereddocs.size() == 0) {
            noresultTextView.setVisibility(View.VISIBLE);
          }
          else {
            noresultTextView.setVisibility(View.GONE);
          }

          // set the new adapter
          docsListView.setAdapter(new DocAdapter(filtereddocs));
          refreshlist();

          // update the textviews
          filterbuttonTextView.setText(getString(R.string.reset));

          // hide the year and quarter dialog
          yearquarterfilterdialog.setVisibility(View.GONE);
        }
        else if (filterbuttonTextView.getText().equals(getString(R.string.filter))) {

          // Filter branch: only opens the pickers; the list is left as it is until "done" applies
          // the choice.
          noresultTextView.setVisibility(View.GONE);

          // update the textviews
          filterTextView.setText(getString(R.string.alldocumentsnofilter));
          filterbuttonTextView.setText(getString(R.string.done));

          // show the year and quarter dialog
          yearquarterfilterdialog.setVisibility(View.VISIBLE);
        }
      }
    });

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

    // Because a header is added, ListView wraps each adapter set below in a HeaderViewListAdapter,
    // which refreshlist unwraps to reach the DocAdapter.
    docsListView.addHeaderView(listHeaderView);

    if (turkcellirpageheader != null) {
      docsListView.setAdapter(new DocAdapter(turkcellirpageheader.getDocs()));
    }

    rootView.setOnTouchListener(gestureListener);
    listHeaderView.setOnTouchListener(gestureListener);
    return rootView;
  }

  /**
   * Redraws the rows, for instance after a save or download changes a document's offline state,
   * and closes any shown prompt; usable from any thread because the redraw is posted to the
   * activity's UI thread.
   */
  public static void refreshlist() {
    if (FenraVioManager.fenraVioActivity != null) {
      FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The cast assumes the wrapped adapter is a DocAdapter, which holds for every adapter
          // this class sets.
          if (docsListView != null && docsListView.getAdapter() != null) {
            ((DocAdapter) ((HeaderViewListAdapter) docsListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
          }
        }
      });
    }

    // cancel dialog
    if (dialog != null) {
      // Dismissal runs on the caller's thread straight away, not inside the posted runnable; after
      // onDestroyView the dialog is null and this step is skipped.
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    }

  }
  
  /**
   * Clears and refills allyeardata from the text before the first space of each non-empty quarter
   * string; with no page or no docs the vector stays empty.
   */
  public void getAllYearValue(FenraVioPage turkcellirpageheader) {
    allyeardata = new Vector();
    if (turkcellirpageheader != null) {
      if (turkcellirpageheader.getDocs() != null) {
        for (int i = 0; i < turkcellirpageheader.getDocs().size(); i++) {
          String quarterinfo = turkcellirpageheader.getDocs().get(i).getQuarter();
          if (quarterinfo != null && !quarterinfo.isEmpty()) {
            String[] yeardata = quarterinfo.split(" ");
            // "2015 Q1" yields "2015"; a quarter string without a space is added whole.
            allyeardata.add(yeardata[0]);
          }
        }
      }
    }
  }

  /**
   * Sorting uses String order, which matches numeric order for four-digit years; the last element
   * is the highest. With no years a fixed fallback is used, equal to the minimum's, so the picker
   * gets a single entry.
   */
  public int getMaximumYearValue() {
    int max;
    if (allyeardata.size() == 0) {
      max = 2014;
    }
    else {
      Object[] yeardata = allyeardata.toArray();
      Arrays.sort(yeardata);
      // Integer.parseInt throws NumberFormatException if the year prefix is not a number.
      max = Integer.parseInt((String) yeardata[yeardata.length - 1]);
    }
    return max;
  }

  /**
   * Mirrors getMaximumYearValue but takes the first sorted element, with the same fallback when no
   * years exist.
   */
  public int getMinimumYearValue() {
    int min;
    if (allyeardata.size() == 0) {
      min = 2014;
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
    // Starts CurioClient screen tracking under a fixed screen name and path; onStop ends it, so
    // each visible period is one tracked screen.
    CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Financial Results", "/docs/financialResults");
    super.onStart();
  }

  @Override
  public void onStop() {
    CurioClient.getInstance(getActivity()).endScreen(getActivity());
    super.onStop();
  }

  /**
   * Binds FenraVioDoc entries to rows; the row itself is not clickable, only its save and read
   * labels.
   */
  private class DocAdapter extends BaseAdapter {
    /**
     * The list passed in is used as given; for the unfiltered view it is the page's own document
     * list.
     */
    private ArrayList<FenraVioDoc> turkcellirdocs;
    private LayoutInflater layoutInflater;

    public DocAdapter(ArrayList<FenraVioDoc> turkcellirdocs) {
      this.turkcellirdocs = turkcellirdocs;
      // The inflater comes from the fragment's activity, so an adapter can only be built while the
      // fragment is attached.
      layoutInflater = (LayoutInflater) FinancialResultsFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public int getCount() {
      // getCount and getItem read the list directly, so every row position maps to the document at
      // the same index.
      return this.turkcellirdocs.size();
    }

    @Override
    public Object getItem(int position) {
      return this.turkcellirdocs.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentViewGroup) {

      // Position here excludes the header row; ListView's header wrapper shifts positions before
      // calling this adapter.
      final FenraVioDoc turkcellirdoc = (FenraVioDoc) getItem(position);

      // Only new rows are inflated and get the gesture listener; recycled rows keep theirs, which
      // is why every text, color, visibility and click listener below is set on every call.
      if (convertView == null) {
        convertView = layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);

        if (gestureListener != null) {
          convertView.setOnTouchListener(gestureListener);
        }
      }

      TextView doctitleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);

      TextView docdateTextView = (TextView) convertView.findViewById(R.id.docdateTextView);
      docdateTextView.setText(turkcellirdoc.getDate());
      docdateTextView.setTypeface(fenraVioApplication.getBoldTypeface());

      doctitleTextView.setText(turkcellirdoc.getTitle());
      doctitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

      TextView doctypeTextView = (TextView) convertView.findViewById(R.id.doctypeTextView);
      doctypeTextView.setText(FenraVioManager.gettypename(turkcellirdoc.getType()));
      doctypeTextView.setTypeface(fenraVioApplication.getBoldTypeface());

      final TextView savedocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);
      // Both icons are created per row; only one is used, depending on the document's state.
      final ImageSpan saveicon = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
      final ImageSpan savedicon = new ImageSpan(getActivity(), R.drawable.phone_green_ok);
      savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
      // Webcasts get a hidden icon here; the webcast block further down replaces it with either a
      // calendar action or another hidden icon.
      if (turkcellirdoc.getType().equals("webcast")) {
        ImageSpan hiddenicon = new ImageSpan(getActivity(), R.drawable.phone_hidden_icon);
        SpannableString savedocumentstring = new SpannableString("  ");
        // The span covers index 0, so the first space is drawn as the icon and the second space
        // separates it from the label text.
        savedocumentstring.setSpan(hiddenicon, 0, 1, 0);
        savedocumentTextView.setText(savedocumentstring);
        savedocumentTextView.setTextColor(0xff808080);
      }
      else {
        // need to check for offline.
        if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())) {
          // Three save states in order of precedence: already offline shows "saved", a download in
          // progress shows "downloading", otherwise "save".
          SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.saved));
          savedocumentstring.setSpan(savedicon, 0, 1, 0);
          savedocumentTextView.setText(savedocumentstring);
          savedocumentTextView.setTextColor(0xff808080);
        }
        else {
          // check if the download is in process.
          if (FenraVioManager.checkofflinereadstate(turkcellirdoc)) {
            SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.downloading));
            savedocumentstring.setSpan(saveicon, 0, 1, 0);
            savedocumentTextView.setText(savedocumentstring);
            savedocumentTextView.setTextColor(0xff808080);
          }
          else {
            SpannableString savedocumentstring = new SpannableString("  " + getString(R.string.save));
            savedocumentstring.setSpan(saveicon, 0, 1, 0);
            savedocumentTextView.setText(savedocumentstring);
            savedocumentTextView.setTextColor(Color.BLACK);
          }
        }

        // The same handler is installed in all three states, replacing any calendar or null
        // listener a recycled webcast row carried.
        savedocumentTextView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The same handler serves save, downloading and saved rows; what happens next is up to
            // FenraVioManager.
            FenraVioManager.reinitializesaveddocs(turkcellirdoc, true);
          }
        });

      }

      TextView readdocumentTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
      ImageSpan readicon = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
      SpannableString readdocumentstring = new SpannableString("  " + getString(R.string.readdocument));

      if (turkcellirdoc.getType().equals("webcast")) {

        String webcastStateText = getString(R.string.launchwebcast);

        // set the date to be visible
        if (FenraVioManager.eventnotpassed(turkcellirdoc.getDate())) {
          // Upcoming webcast: the date stays visible, the read label becomes "register" and the
          // save slot turns into an add-to-calendar action.
          docdateTextView.setVisibility(View.VISIBLE);
          webcastStateText = getString(R.string.register);
          doctitleTextView.setTextColor(0xff3fb0e8);
          // add to calendar
          ImageSpan addtocalendaricon = new ImageSpan(getActivity(), R.drawable.phone_calendar_icon);
          SpannableString addtocalendarstring = new SpannableString("  " + getString(R.string.addtocalendar));
          addtocalendarstring.setSpan(addtocalendaricon, 0, 1, 0);
          savedocumentTextView.setText(addtocalendarstring);
          savedocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
          savedocumentTextView.setTextColor(Color.BLACK);
          savedocumentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // An empty date string gets a notice dialog instead of a calendar entry.
              if (turkcellirdoc.getDate().equals("")) {
                FenraVioManager
                    .displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.eventdateisnotdefined));
              }
              else {
                // check if the event has passed
                boolean eventpassed = FenraVioManager.checkifeventinpass(turkcellirdoc.getDate());
                // The date is checked again at click time, since the event may have passed after
                // the row was drawn.
                if (eventpassed) {
                  FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.eventdateisinpast));
                }
                else {
                  // The same date string is given as both start and end of the calendar event.
                  FenraVioManager.addEventToCalendar(getActivity(), turkcellirdoc.getTitle(), turkcellirdoc.getDate(),
                      turkcellirdoc.getDate());
                }
              }
            }
          });
        }
        else {
          // Past webcast: the date is hidden, the save slot shows only the hidden icon, and its
          // listener is cleared so a recycled row keeps no earlier handler.
          docdateTextView.setVisibility(View.GONE);
          webcastStateText = getString(R.string.launchwebcast);
          doctitleTextView.setTextColor(Color.BLACK);

          ImageSpan hiddenicon = new ImageSpan(getActivity(), R.drawable.phone_hidden_icon);
          SpannableString savedocumentstring = new SpannableString("  ");
          savedocumentstring.setSpan(hiddenicon, 0, 1, 0);
          savedocumentTextView.setText(savedocumentstring);
          savedocumentTextView.setTextColor(0xff808080);
          savedocumentTextView.setOnClickListener(null);

        }

        // Replaces the default "read document" text with the webcast's register or launch label.
        readdocumentstring = new SpannableString("  " + webcastStateText);
      }
      else {
        // Non-webcast rows reset title color and date visibility that a recycled webcast row may
        // have changed.
        doctitleTextView.setTextColor(Color.BLACK);
        docdateTextView.setVisibility(View.GONE);
      }

      // Applied after the webcast branch so the read icon lands on whichever string was finally
      // chosen.
      readdocumentstring.setSpan(readicon, 0, 1, 0);
      readdocumentTextView.setText(readdocumentstring);
      readdocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());

      readdocumentTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          try {
            // Webcasts open their URL through an ACTION_VIEW intent; ActivityNotFoundException
            // from startActivity is caught by the outer handler and only logged.
            if (turkcellirdoc.getType().equals("webcast")) {
              Intent i = new Intent(Intent.ACTION_VIEW);
              i.setData(Uri.parse(turkcellirdoc.getUrl()));
              startActivity(i);
            }
            else {
              // if the document is saved offline open it in a reader, else ask to download it.
              if (FenraVioDownloader.getInstance().isDocumentOffline(turkcellirdoc.getUrl())
                  && savedocumentTextView.getText().toString().contains(getString(R.string.saved))) {
                
                // Reached only when the file is offline and the row's label still shows "saved"; a
                // download that completed after the row was drawn leads to the download prompt
                // until the list is redrawn.
                File docpath = FenraVioManager.returnofflinefilepath(turkcellirdoc.getUrl(), turkcellirdoc.getType());
                // Excel files go to a spreadsheet reader; every other type goes to the general
                // reader, and each path shows its own reader-required dialog when no app can
                // handle the file.
                if (turkcellirdoc.getType().equals("excel")) {
                  try {
                    // open in a reader or ask to download the reader
                    FenraVioManager.loadDocInExcelReader(getActivity(), docpath);
                  }
                  catch (ActivityNotFoundException e) {
                    FenraVioManager.displayrequireexceldialog(getActivity(), fenraVioApplication, dialog);
                    e.printStackTrace();
                  }
                  catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                else {
                  try {
                    // open in a reader or ask to download the reader
                    FenraVioManager.loadDocInReader(getActivity(), docpath);
                  }
                  catch (ActivityNotFoundException e) {
                    FenraVioManager.displayrequireadobedialog(getActivity(), fenraVioApplication, dialog);
                    e.printStackTrace();
                  }
                  catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }
              else {
                // ask to download the file to read.
                FenraVioManager.displayrequiredownloaddoctoreaddialog(getActivity(), fenraVioApplication, dialog, turkcellirdoc);
              }
            }
          }
          catch (ActivityNotFoundException e) {
            // Any other failure in the click handling is logged and the click does nothing
            // further.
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

}
