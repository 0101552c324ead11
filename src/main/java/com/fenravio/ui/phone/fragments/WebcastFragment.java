/*
 * Shows the webcast page as a list whose header holds the title, description and image from the
 * "webcasts" page data, followed by one row per document on that page. DocAdapter builds each row
 * in one of two forms, depending on what FenraVioManager.eventnotpassed returns for the document's
 * date: a calendar-add action with a register label, or a hidden-icon placeholder with a
 * launch-webcast label. In both forms the row's read action opens the document URL. One shared
 * GestureDetector receives touches on the root, the header and each newly inflated row. onStart
 * and onStop bracket the screen with CurioClient startScreen and endScreen calls.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioDoc;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;

import java.util.ArrayList;

/**
 * The Class WebcastFragment.
 */
public class WebcastFragment extends BaseFragment
{

	/** The dialog. */
	private static Dialog dialog;

	/** The docs list view. */
	private static ListView docsListView;

	/** The gesture detector. */
	private GestureDetector gestureDetector;

	/** The gesture listener. */
	View.OnTouchListener gestureListener;

	/** The turkcell ir application. */
	private FenraVioApplication fenraVioApplication;

	@Override
	public View onCreateView( LayoutInflater layoutInflater, ViewGroup containerViewGroup,
		Bundle savedInstanceStateBundle )
	{
		// Kept in a field because the header and DocAdapter.getView both read typefaces from it,
		// so it must be set before the adapter is created.
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

		View rootView = layoutInflater.inflate(R.layout.fragment_list, containerViewGroup, false);

		// Instantiate the gesture detector with the activity and an
		// implementation of GestureDetector.OnGestureListener
		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
		// Forward touch events to the gesture detector
		gestureListener = new View.OnTouchListener()
		{

			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				// The event counts as consumed only when the detector returns true, so other touch
				// handling on the view still runs otherwise.
				return gestureDetector.onTouchEvent(event);
			}
		};

		docsListView = (ListView) rootView.findViewById(R.id.docsListView);
		// When this key has no page data, pageHeader is null: the header views keep their layout
		// defaults, no image loads and no adapter is set, so the list shows only the header.
		FenraVioPage pageHeader = FenraVioManager.getheaderAppdata("webcasts");
		dialog = new Dialog(getActivity());
		// Inflated without a parent so that the list supplies its own layout params once this view
		// becomes its header.
		LinearLayout listHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_webcast, null);
		TextView headerTitleTextView = (TextView) listHeaderView.findViewById(R.id.headertitleTextView);
		if (pageHeader != null)
		{
			headerTitleTextView.setText(pageHeader.getTitle());
		}
		headerTitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		TextView headerDescriptionTextView = (TextView) listHeaderView.findViewById(R.id.headerdescriptionTextView);
		if (pageHeader != null)
		{
			headerDescriptionTextView.setText(pageHeader.getDescription());
		}
		headerDescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		ImageView headerImageView = (ImageView) listHeaderView.findViewById(R.id.headerImageView);
		if (pageHeader != null)
		{
			Picasso.with(getActivity()).load(pageHeader.getImagePath()).into(headerImageView);
		}
		// The header is added before setAdapter because ListView on older platform versions
		// rejects addHeaderView after an adapter has been set.
		docsListView.addHeaderView(listHeaderView);
		if (pageHeader != null)
		{
			docsListView.setAdapter(new DocAdapter(pageHeader.getDocs()));
		}
		rootView.setOnTouchListener(gestureListener);
		listHeaderView.setOnTouchListener(gestureListener);

		return rootView;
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
		// The screen start is reported before super.onStart, and onStop closes it with endScreen.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Webcasts", "/webcasts");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}

	/**
	 * The Class DocAdapter.
	 */
	private class DocAdapter extends BaseAdapter
	{

		/** The docs. */
		private ArrayList<FenraVioDoc> docs;

		/** The layout inflater. */
		private LayoutInflater layoutInflater;

		/**
		 * Instantiates a new doc adapter.
		 * 
		 * @param docs
		 *            the docs
		 */
		public DocAdapter(ArrayList<FenraVioDoc> docs)
		{
			this.docs = docs;
			this.layoutInflater = (LayoutInflater) WebcastFragment.this.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			// With every row reported as disabled, the list gives no item clicks or selection, so
			// the only actions are the click listeners on each row's text views.
			return false;
		}

		@Override
		public boolean isEnabled( int position )
		{
			return false;
		}

		@Override
		public int getCount()
		{
			return this.docs.size();
		}

		@Override
		public Object getItem( int position )
		{
			return this.docs.get(position);
		}

		@Override
		public long getItemId( int position )
		{
			// Every row reports id 0, so nothing can tell rows apart by id.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parentViewGroup )
		{
			final FenraVioDoc doc = (FenraVioDoc) getItem(position);

			if (convertView == null)
			{
				convertView = this.layoutInflater.inflate(R.layout.list_item_doc, parentViewGroup, false);
				// Rows are recycled, so the touch listener is attached only when a row is first
				// inflated and stays with the view across reuse.
				if (gestureListener != null)
				{
					convertView.setOnTouchListener(gestureListener);
				}
			}

			TextView titleTextView = (TextView) convertView.findViewById(R.id.doctitleTextView);
			titleTextView.setText(doc.getTitle());
			titleTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView typeTextView = (TextView) convertView.findViewById(R.id.doctypeTextView);
			typeTextView.setText(FenraVioManager.gettypename(doc.getType()));
			typeTextView.setTypeface(fenraVioApplication.getBoldTypeface());

			TextView dateTextView = (TextView) convertView.findViewById(R.id.docdateTextView);
			dateTextView.setText(doc.getDate());
			dateTextView.setTypeface(fenraVioApplication.getBoldTypeface());

			String webcastStateText = "";

			TextView saveDocumentTextView = (TextView) convertView.findViewById(R.id.savedocumentTextView);
			// Both branches set visibility, colour, text and click listener, because a recycled
			// row still carries whatever its previous position set.
			if (FenraVioManager.eventnotpassed(doc.getDate()))
			{
				dateTextView.setVisibility(View.VISIBLE);
				webcastStateText = getString(R.string.register);
				titleTextView.setTextColor(0xFF3FB0E8);
				ImageSpan imgSpan = new ImageSpan(getActivity(), R.drawable.phone_calendar_icon);
				SpannableString addToCalendarString = new SpannableString("  " + getString(R.string.addtocalendar));
				// The span covers only index 0, so the icon replaces the first of the two leading
				// spaces and the second space separates it from the label: in "  X", the icon is
				// at 0, a space at 1 and X at 2.
				addToCalendarString.setSpan(imgSpan, 0, 1, 0);
				saveDocumentTextView.setText(addToCalendarString);
				saveDocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
				saveDocumentTextView.setTextColor(Color.BLACK);
				saveDocumentTextView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						// The date is checked again at click time: an empty date and a true
						// checkifeventinpass each show a dialog instead, and only otherwise is the
						// event added, with the same date passed as both start and end.
						if (doc.getDate().equals(""))
						{
							FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication,
								getString(R.string.eventdateisnotdefined));
						}
						else if (FenraVioManager.checkifeventinpass(doc.getDate()))
						{
							FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication,
								getString(R.string.eventdateisinpast));
						}
						else
						{
							FenraVioManager.addEventToCalendar(getActivity(), doc.getTitle(), doc.getDate(),
								doc.getDate());
						}
					}
				});
			}
			else
			{
				dateTextView.setVisibility(View.GONE);
				webcastStateText = getString(R.string.launchwebcast);
				titleTextView.setTextColor(Color.BLACK);
				ImageSpan imgSpan = new ImageSpan(getActivity(), R.drawable.phone_hidden_icon);
				SpannableString addToCalendarString = new SpannableString("  ");
				addToCalendarString.setSpan(imgSpan, 0, 1, 0);
				saveDocumentTextView.setText(addToCalendarString);
				saveDocumentTextView.setTextColor(0xFF808080);
				// Clearing the listener stops a recycled row from keeping the calendar action of
				// an earlier upcoming-event row.
				saveDocumentTextView.setOnClickListener(null);
			}

			TextView readDocumentTextView = (TextView) convertView.findViewById(R.id.readdocumentTextView);
			ImageSpan imgSpan = new ImageSpan(getActivity(), R.drawable.phone_read_icon);
			// The label was chosen by the date branch above, so the read action shows register or
			// launch webcast according to the same test as the calendar action.
			SpannableString readDocumentString = new SpannableString("  " + webcastStateText);
			readDocumentString.setSpan(imgSpan, 0, 1, 0);
			readDocumentTextView.setText(readDocumentString);
			readDocumentTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			readDocumentTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW with the document URL leaves the choice of app to the system.
					i.setData(Uri.parse(doc.getUrl()));
					startActivity(i);
				}
			});

			return convertView;
		}
	}
}
