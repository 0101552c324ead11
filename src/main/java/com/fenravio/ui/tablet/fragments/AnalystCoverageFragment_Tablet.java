/*
 * Shows the tablet analyst coverage page. The title, description and image from the
 * "analystCoverage" page data fill views in the fragment's own layout, and the list below gets one
 * row per analyst through AnalystAdapter. Each row shows company, analyst name, e-mail, phone and
 * company logo, plus a send-email action that opens a mail chooser and a greyed call placeholder
 * with no click action. onStart calls CurioClient startScreen and onStop calls endScreen, and
 * FenraVioManager.setLocaleData runs on resume, pause and stop.
 */
package com.fenravio.ui.tablet.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioAnalyst;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.ui.phone.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * The Class AnalystCoverageFragment_Tablet.
 */
public class AnalystCoverageFragment_Tablet extends BaseFragment
{

	/** The dialog. */
	private static Dialog dialog;

	/** The docs list view. */
	private static ListView docsListView;

	/** The turkcell ir application. */
	private FenraVioApplication fenraVioApplication;

	@Override
	public View onCreateView( LayoutInflater layoutInflater, ViewGroup containerViewGroup,
		Bundle savedInstanceStateBundle )
	{
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

		View rootView = layoutInflater.inflate(R.layout.fragment_analyst_coverage, containerViewGroup, false);

		docsListView = (ListView) rootView.findViewById(R.id.docsListView);
		// When this key has no page data, pageHeader is null: the header texts keep their layout
		// defaults, no image loads and no adapter is set, so the list stays empty.
		FenraVioPage pageHeader = FenraVioManager.getheaderAppdata("analystCoverage");
		dialog = new Dialog(getActivity());
		// These header views belong to the root layout itself, not to a ListView header, so the
		// list holds analyst rows only.
		TextView headerTitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);
		if (pageHeader != null)
		{
			headerTitleTextView.setText(pageHeader.getTitle());
		}
		headerTitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		TextView headerDescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if (pageHeader != null)
		{
			headerDescriptionTextView.setText(pageHeader.getDescription());
		}
		headerDescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);

		ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);
		// Made visible each time the view is created, whatever the layout's default visibility is.
		backgroundImageView.setVisibility(View.VISIBLE);

		if (pageHeader != null)
		{
			Picasso.with(getActivity()).load(pageHeader.getImagePath()).into(headerImageView);
		}
		if (pageHeader != null)
		{
			docsListView.setAdapter(new AnalystAdapter(pageHeader.getAnalysts()));
		}

		return rootView;
	}

	@Override
	public void onResume()
	{
		// setLocaleData is called before the super call here, in onPause and in onStop alike.
		FenraVioManager.setLocaleData(getActivity());
		super.onResume();
	}

	@Override
	public void onPause()
	{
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

	@Override
	public void onStop()
	{
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}

	@Override
	public void onStart()
	{
		// The screen start is reported before super.onStart, and onStop closes it with endScreen.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Analyst Coverage", "/analystCoverage");
		super.onStart();
	}

	/**
	 * The Class AnalystAdapter.
	 */
	private class AnalystAdapter extends BaseAdapter
	{

		/** The analysts. */
		private ArrayList<FenraVioAnalyst> analysts;

		/** The layout inflater. */
		private LayoutInflater layoutInflater;

		/**
		 * Instantiates a new analyst adapter.
		 * 
		 * @param analysts
		 *            the analysts
		 */
		public AnalystAdapter(ArrayList<FenraVioAnalyst> analysts)
		{
			this.analysts = analysts;
			this.layoutInflater = (LayoutInflater) AnalystCoverageFragment_Tablet.this.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			// With every row reported as disabled, the list gives no item clicks, so the
			// send-email text view is each row's only action.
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
			return this.analysts.size();
		}

		@Override
		public Object getItem( int position )
		{
			return this.analysts.get(position);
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
			final FenraVioAnalyst analyst = (FenraVioAnalyst) getItem(position);

			// A recycled row keeps its old contents until every text, typeface, logo and listener
			// below is set again for the current analyst.
			if (convertView == null)
			{
				convertView = this.layoutInflater.inflate(R.layout.list_item_analyst, parentViewGroup, false);
			}

			TextView companyNameTextView = (TextView) convertView.findViewById(R.id.companyNameTextView);
			companyNameTextView.setText(analyst.getCompanyName());
			companyNameTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView analystNameTextView = (TextView) convertView.findViewById(R.id.analystNameTextView);
			analystNameTextView.setText(analyst.getAnalystName());
			analystNameTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView analystEmailTextView = (TextView) convertView.findViewById(R.id.analystemailTextView);
			analystEmailTextView.setText(analyst.getEmailAddress());
			analystEmailTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			TextView analystPhoneNumberTextView = (TextView) convertView.findViewById(R.id.analystphonenumberTextView);
			analystPhoneNumberTextView.setText(analyst.getPhoneNumber());
			analystPhoneNumberTextView.setTypeface(fenraVioApplication.getRegularTypeface());

			ImageView companyLogoImageView = (ImageView) convertView.findViewById(R.id.companylogoImageView);
			// A load starts on every bind, and Picasso replaces any pending request for the same
			// ImageView, so a recycled row ends up with its current analyst's logo.
			Picasso.with(getActivity()).load(analyst.getCompanyLogoImageUrl()).into(companyLogoImageView);

			TextView sendEmailTextView = (TextView) convertView.findViewById(R.id.sendemailTextView);
			ImageSpan imgSpan = new ImageSpan(getActivity(), R.drawable.phone_download_icon);
			SpannableString sendEmailString = new SpannableString("  " + getString(R.string.sendemail));
			sendEmailString.setSpan(imgSpan, 0, 1, 0);
			sendEmailTextView.setText(sendEmailString);
			sendEmailTextView.setTypeface(fenraVioApplication.getMediumTypeface());
			sendEmailTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// The listener captures the row's analyst, so the address is read when the
					// user clicks and goes in as a one-element recipient array with a fixed
					// subject.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					// The intent has no URI, so declare the e-mail MIME type
					emailIntent.setType("message/rfc822");
					String address = analyst.getEmailAddress();
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]
					{ address });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Turkcell");
					try
					{
						// Wrapping in a chooser lets the user pick a mail app, and if none can
						// handle it, the ActivityNotFoundException leads to a short toast.
						startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					}
					catch( ActivityNotFoundException ex )
					{
						Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT)
							.show();
					}
				}
			});

			TextView callAnalystTextView = (TextView) convertView.findViewById(R.id.callanalystTextView);
			ImageSpan callicon = new ImageSpan(getActivity(), R.drawable.phone_hidden_icon);
			SpannableString callanalystString = new SpannableString("  ");
			callanalystString.setSpan(callicon, 0, 1, 0);
			callAnalystTextView.setText(callanalystString);
			// No click listener is set on this view, and the grey colour with the hidden icon
			// shows the call action as inactive.
			callAnalystTextView.setTextColor(0xFF808080);

			return convertView;
		}
	}
}
