/*
 * Shows the analyst-coverage page: a header with title, description and image from the page data
 * stored under the key analystCoverage, above a list of analysts. Each row shows company, analyst
 * name, email, phone and logo, plus two tappable labels that open an email chooser or the phone
 * dialer. One touch listener forwards events from the root, the header and the rows to a gesture
 * detector. An analytics screen is started in onStart and ended in onStop.
 */
package com.fenravio.ui.phone.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioAnalyst;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;

import java.util.ArrayList;

public class AnalystCoverageFragment extends BaseFragment {

	private static Dialog dialog;
	private FenraVioApplication fenraVioApplication;
	private static ListView docsListView;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// ====================Initiliaze=====================================================//
		fenraVioApplication = (FenraVioApplication) getActivity()
				.getApplication();
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		gestureDetector = new GestureDetector(getActivity(),
				new FenraVioGestureDetector());
		// A single listener is shared by the root, the header and every row, so gestures anywhere
		// on the screen reach FenraVioGestureDetector.
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		docsListView = (ListView) rootView.findViewById(R.id.docsListView);
		// ===================================================================================//

		FenraVioPage turkcellirpageheader = null;
		String pageKey = "analystCoverage";
		// Null when no page data is stored under this key; every later use is guarded, so the
		// header keeps its layout defaults and no adapter is set.
		turkcellirpageheader = FenraVioManager.getheaderAppdata(pageKey);

		dialog = new Dialog(getActivity());
		LinearLayout header = (LinearLayout) inflater.inflate(
				R.layout.fragment_analyst_coverage, null);
		TextView headertitleTextView = (TextView) header
				.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader != null) {
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication
				.getRegularTypeface());

		TextView headerdescriptionTextView = (TextView) header
				.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader != null) {
			headerdescriptionTextView.setText(turkcellirpageheader
					.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication
				.getRegularTypeface());
		ImageView headerImageView = (ImageView) header
				.findViewById(R.id.headerImageView);
		if (turkcellirpageheader != null) {
			Picasso.with(getActivity())
					.load(turkcellirpageheader.getImagePath())
					.into(headerImageView);
		}
		// The header is added before setAdapter, which older Android versions require for list
		// header views.
		docsListView.addHeaderView(header);
		if (turkcellirpageheader != null) {
			docsListView.setAdapter(new AnalystAdapter(turkcellirpageheader.getAnalysts()));
		}
		rootView.setOnTouchListener(gestureListener);
		header.setOnTouchListener(gestureListener);
		return rootView;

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
		// Screen tracking starts before super.onStart and ends in onStop, bracketing the time the
		// page is visible.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(),
				"Analyst Coverage", "/analystCoverage");
		super.onStart();
	}

	@Override
	public void onStop() {     
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}

	private class AnalystAdapter extends BaseAdapter {

		private ArrayList<FenraVioAnalyst> turkcelliranalysts;
		private LayoutInflater layoutInflater;

		public AnalystAdapter(ArrayList<FenraVioAnalyst> turkcelliranalysts) {
			this.turkcelliranalysts = turkcelliranalysts;
			layoutInflater = (LayoutInflater) getActivity().getSystemService(
					Activity.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Rows are display-only: isEnabled returns false for every position, so the list gives
		 * them no selection or item clicks, and the two labels in each row take their own taps.
		 */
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
			return turkcelliranalysts.size();
		}

		@Override
		public Object getItem(int position) {
			return turkcelliranalysts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; with stable ids left at the BaseAdapter default of off, the
			// list goes by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final FenraVioAnalyst turkcelliranalyst = (FenraVioAnalyst) getItem(position);
			// A recycled row already has the touch listener, so it is attached only on first
			// inflation. Every field below is rebound on each call, because a recycled view still
			// shows the previous analyst.
			if (convertView == null) {

				convertView = layoutInflater.inflate(
						R.layout.list_item_analyst, parent, false);
				if(gestureListener!=null){
					convertView.setOnTouchListener(gestureListener);
				}
			}

			TextView companyNameTextView = (TextView) convertView
					.findViewById(R.id.companyNameTextView);
			companyNameTextView.setText(turkcelliranalyst.getCompanyName());
			companyNameTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());

			TextView analystNameTextView = (TextView) convertView
					.findViewById(R.id.analystNameTextView);
			analystNameTextView.setText(turkcelliranalyst.getAnalystName());
			analystNameTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());

			TextView analystemailTextView = (TextView) convertView
					.findViewById(R.id.analystemailTextView);
			analystemailTextView.setText(turkcelliranalyst.getEmailAddress());
			analystemailTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());

			TextView analystphonenumberTextView = (TextView) convertView
					.findViewById(R.id.analystphonenumberTextView);
			analystphonenumberTextView.setText(turkcelliranalyst
					.getPhoneNumber());
			analystphonenumberTextView.setTypeface(fenraVioApplication
					.getRegularTypeface());

			ImageView companylogoImageView = (ImageView) convertView
					.findViewById(R.id.companylogoImageView);
			// Picasso cancels any pending load for a recycled ImageView before starting this one,
			// so a fast scroll does not leave another analyst's logo in the row.
			Picasso.with(getActivity())
					.load(turkcelliranalyst.getCompanyLogoImageUrl())
					.into(companylogoImageView);

			// send email to analyst
			TextView sendemailanalystTextView = (TextView) convertView
					.findViewById(R.id.sendemailTextView);
			ImageSpan sendemailicon = new ImageSpan(getActivity(),
					R.drawable.phone_download_icon);
			// The two leading spaces make room for the icon: the span covers index 0 to 1, drawing
			// the icon over the first space, and the second space separates it from the label. The
			// call label below uses the same layout.
			SpannableString sendemailstring = new SpannableString("  "
					+ getString(R.string.sendemail));
			sendemailstring.setSpan(sendemailicon, 0, 1, 0);
			sendemailanalystTextView.setText(sendemailstring);
			sendemailanalystTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());
			// The listeners are set again on every bind, so the analyst each one captures matches
			// the row now shown.
			sendemailanalystTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rfc822 type narrows the chooser to mail apps; EXTRA_EMAIL takes a String
					// array, here holding the single address.
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("message/rfc822");
					String emailaddress=turkcelliranalyst.getEmailAddress();
					i.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { emailaddress });
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Acme");

					// If no activity can take the intent, the exception is caught and a short
					// toast is shown instead of crashing.
					try {
						startActivity(Intent.createChooser(i, "Send mail..."));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getActivity(),
								"There are no email clients installed.",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			// call analyst
			TextView callanalystTextView = (TextView) convertView
					.findViewById(R.id.callanalystTextView);
			ImageSpan callicon = new ImageSpan(getActivity(),
					R.drawable.phone_read_icon);
			SpannableString callstring = new SpannableString("  "
					+ getString(R.string.callanalyst));
			callstring.setSpan(callicon, 0, 1, 0);
			callanalystTextView.setText(callstring);
			callanalystTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());
			callanalystTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = turkcelliranalyst.getPhoneNumber();
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed; fromParts builds the tel URI with the number encoded.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.fromParts("tel", phone, null));
					startActivity(intent);
				}
			});
			
			
			return convertView;
		}
	}

}// end of fragment
