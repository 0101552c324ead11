/*
 * Shows a contact screen made of text entries and an embedded map. onCreateView inflates the
 * layout, applies the application's typefaces, wires the two email entries to a send intent and
 * the phone entry to the dialer, and sets up the MapView with one marker that opens an external
 * map app when tapped. The lifecycle overrides pass onResume, onPause, onDestroy and onLowMemory
 * on to the MapView, so mapView must be set by onCreateView before any of them run. onStart and
 * onStop open and close the "Contact" screen with the CurioClient, and locale data is reapplied on
 * resume, pause and stop.
 */
package com.fenravio.ui.tablet.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.phone.fragments.BaseFragment;

public class ContactFragment_Tablet extends BaseFragment {
	/**
	 * Holds the inflated layout; onCreateView fills it and returns it to the framework.
	 */
	private View rootView;

	TextView nihatnarinTextView;
	TextView investorrelationsdirectorTextView;
	TextView nihatnarinemailTextView;
	TextView turkcelliraddresslabelTextView;
	TextView turkcelliraddressTextView;
	TextView investorrelationsemailTextView;
	TextView investorrelationsphoneTextView;

	private FenraVioApplication fenraVioApplication;

	/**
	 * This one point is used for the marker, for both camera moves, and for the geo URI built when
	 * the marker is tapped.
	 */
	static final LatLng TURKCELL_LOCATION = new LatLng(40.918735, 29.178006);

	// Google Map
	private GoogleMap map;

	/**
	 * Assigned in onCreateView; the lifecycle overrides dereference it without a null check, so
	 * they rely on the view having been created.
	 */
	MapView mapView;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the hosting activity's application to be a FenraVioApplication, which
		// supplies the typefaces and is passed to every error dialog here.
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
		rootView = layoutInflater.inflate(R.layout.fragment_contact, container, false);
		nihatnarinTextView = (TextView) rootView.findViewById(R.id.nihatnarinTextView);
		nihatnarinTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		investorrelationsdirectorTextView = (TextView) rootView.findViewById(R.id.investorrelationsdirectorTextView);
		investorrelationsdirectorTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		nihatnarinemailTextView = (TextView) rootView.findViewById(R.id.nihatnarinemailTextView);
		nihatnarinemailTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		nihatnarinemailTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ACTION_SEND with type message/rfc822 asks for apps that handle email
					// messages; the recipient comes from a string resource and the subject is
					// fixed.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.nihatnarinemail) });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Turkcell");
					emailIntent.setType("message/rfc822");
					startActivity(emailIntent);
				} catch (ActivityNotFoundException exception) {
					FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.youdonthaveemailaccount));

				}
			}
		});
		turkcelliraddresslabelTextView = (TextView) rootView.findViewById(R.id.turkcelliraddresslabelTextView);
		turkcelliraddresslabelTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		turkcelliraddressTextView = (TextView) rootView.findViewById(R.id.turkcelliraddressTextView);
		turkcelliraddressTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		investorrelationsemailTextView = (TextView) rootView.findViewById(R.id.investorrelationsemailTextView);
		investorrelationsemailTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		investorrelationsemailTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Same email intent as the entry above, with only the recipient resource
					// changed.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.investorrelationsemail) });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Turkcell");
					emailIntent.setType("message/rfc822");
					startActivity(emailIntent);
				} catch (ActivityNotFoundException exception) {
					FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.youdonthaveemailaccount));

				}
			}
		});
		investorrelationsphoneTextView = (TextView) rootView.findViewById(R.id.investorrelationsphoneTextView);
		investorrelationsphoneTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		investorrelationsphoneTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialer opens only when FenraVioManager.canStartCall() returns true;
				// otherwise a dialog says the call cannot start. ACTION_DIAL only fills in the
				// number, so no call permission is needed.
				if (FenraVioManager.canStartCall()) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.investorrelationsphone)));
					startActivity(intent);
				} else {
					FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.wecantstartcall));

				}
			}
		});

		// Gets the MapView from the XML layout and creates it
		mapView = (MapView) rootView.findViewById(R.id.map);
		// MapView needs its lifecycle passed on by hand. onCreate must run before getMap, and
		// onResume, onPause, onDestroy and onLowMemory are passed on further down.
		mapView.onCreate(savedInstanceState);

		// Gets to GoogleMap from the MapView and does initialization stuff
		map = mapView.getMap();

		// getMap can return null; then the location layer, marker, camera and click handler are
		// all skipped, while the text entries still work.
		if (map != null) {

			// Needs to call MapsInitializer before doing any CameraUpdateFactory calls
			map.getUiSettings().setMyLocationButtonEnabled(false);
			// The location layer is on but its button is off, so the device position can be drawn
			// without a control that moves the camera to it.
			map.setMyLocationEnabled(true);
			MapsInitializer.initialize(getActivity());

			// Updates the location and zoom of the MapView

			map.addMarker(new MarkerOptions().position(TURKCELL_LOCATION).icon(BitmapDescriptorFactory.fromResource(R.drawable.phone_map_marker)));
			// The camera starts at zoom 15 on the point, then animates out to zoom 10 over 2000
			// ms; the null callback means nothing runs when the animation finishes or is
			// cancelled.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(TURKCELL_LOCATION, 15));
			map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					// Opens the location in an external map application, if one is available
					Intent intent = new Intent(Intent.ACTION_VIEW);
					double latitude = TURKCELL_LOCATION.latitude;
					double longitude = TURKCELL_LOCATION.longitude;
					// Builds geo:40.918735,29.178006?q=40.918735%2C29.178006&z=16, because
					// Uri.encode escapes the comma in the query part.
					String uriBegin = "geo:" + latitude + "," + longitude;
					String query = latitude + "," + longitude;
					String encodedQuery = Uri.encode(query);
					String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
					Uri uri = Uri.parse(uriString);
					intent.setData(uri);
					// resolveActivity returns null when no installed app can show a geo URI; then
					// nothing is started and the tap falls through to the map's default handling.
					if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
						startActivity(intent);
					}
					// Returning false lets the map also run its default marker behaviour, centring
					// on the marker and showing its info window.
					return false;
				}
			});

		}
		return rootView;
	}

	@Override
	public void onResume() {
		FenraVioManager.setLocaleData(getActivity());
		// The MapView only draws and updates while it receives onResume; onPause below stops it
		// again.
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the MapView release its map resources together with the fragment.
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		FenraVioManager.setLocaleData(getActivity());
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Closes the screen opened in onStart.
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Passes low-memory calls to the MapView so it can free memory as well.
		mapView.onLowMemory();
	}

	@Override
	public void onStart() {
		// Opens the screen named "Contact" with path "/contact"; onStop closes it.
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Contact", "/contact");
		super.onStart();
	}
}
