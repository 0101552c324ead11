/*
 * Builds a phone contact screen. Its text views show contact details, e-mail addresses open a mail
 * composer, and the phone number opens the dialer. A MapView shows a marker at a fixed position.
 * Tapping the marker hands a geo URI to any app that can open it. The fragment forwards its
 * lifecycle callbacks to the MapView and brackets visibility with Curio screen tracking.
 */
package com.fenravio.ui.phone.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;

public class ContactFragment extends BaseFragment{

	private View rootView;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private FenraVioApplication fenraVioApplication;
	private GoogleMap map;
	MapView mapView;
	TextView nihatnarinTextView,investorrelationsdirectorTextView,nihatnarinemailTextView,turkcelliraddresslabelTextView,turkcelliraddressTextView,investorrelationsemailTextView,investorrelationsphoneTextView;
	
	/**
	 * The one position used for the marker, the camera and the geo URI.
	 */
	static final LatLng TURKCELL_LOCATION = new LatLng(40.918735,29.178006);
	
	@Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
    	fenraVioApplication = (FenraVioApplication) (getActivity().getApplication()); //Global application state
		rootView = layoutInflater.inflate(R.layout.fragment_contact, container, false);
		gestureDetector=new GestureDetector(getActivity(), new FenraVioGestureDetector());
		 gestureListener= new View.OnTouchListener(){
				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}};
			
			 // Gives the root the same swipe handling as the other screens; the clickable views
			 // here get no gesture listener.
			 rootView.setOnTouchListener(gestureListener); 
		 
		 nihatnarinTextView=(TextView) rootView.findViewById(R.id.nihatnarinTextView);
		 nihatnarinTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		 
		 investorrelationsdirectorTextView=(TextView) rootView.findViewById(R.id.investorrelationsdirectorTextView);
		 investorrelationsdirectorTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		 
		 nihatnarinemailTextView=(TextView) rootView.findViewById(R.id.nihatnarinemailTextView);
		 nihatnarinemailTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		 // Each e-mail view builds its own ACTION_SEND intent with one recipient from string
		 // resources and a fixed subject.
		 nihatnarinemailTextView.setOnClickListener(new View.OnClickListener() {

       			@Override
       			public void onClick(View v) {
       		        try
       		        {
       		        	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
       		        	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.nihatnarinemail)});
       		        	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Turkcell");
       		        	// The message/rfc822 type limits the chooser to mail apps. If none is
       		        	// installed, startActivity throws ActivityNotFoundException and a dialog
       		        	// explains that no mail account exists.
       		        	emailIntent.setType("message/rfc822"); 
       		        	startActivity(emailIntent);
      					
       		        }
       		        catch(ActivityNotFoundException ex)
       		        {
       		        	FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.youdonthaveemailaccount));
       		        }
       			}
       		});
		 
		 turkcelliraddresslabelTextView=(TextView) rootView.findViewById(R.id.turkcelliraddresslabelTextView);
		 turkcelliraddresslabelTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		 
		 turkcelliraddressTextView=(TextView) rootView.findViewById(R.id.turkcelliraddressTextView);
		 turkcelliraddressTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		 
		 investorrelationsemailTextView=(TextView) rootView.findViewById(R.id.investorrelationsemailTextView);
		 investorrelationsemailTextView.setTypeface(fenraVioApplication.getMediumTypeface());
		 investorrelationsemailTextView.setOnClickListener(new View.OnClickListener() {

     			@Override
     			public void onClick(View v) {
     		        try
     		        {
     		        	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	     		        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.investorrelationsemail)});
	     		       	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Turkcell");
	     		       	emailIntent.setType("message/rfc822"); 
	     		       	startActivity(emailIntent);
    					
     		        }
     		        catch(ActivityNotFoundException ex)
     		        {
     		        	FenraVioManager.displaycustomdialog(getActivity(), fenraVioApplication, getString(R.string.youdonthaveemailaccount));
     		        }
     			}
     		});
		 
		 investorrelationsphoneTextView=(TextView) rootView.findViewById(R.id.investorrelationsphoneTextView);
		 investorrelationsphoneTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		 investorrelationsphoneTextView.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
					// ACTION_DIAL only fills in the number in the dialer; the user still has to
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.investorrelationsphone)));
					startActivity(intent);
			 }});
		 
		 // mapView is used by the lifecycle overrides below, so it is set on every onCreateView,
		 // before any onResume.
		 mapView=(MapView) rootView.findViewById(R.id.map);
		 // MapView needs its host's lifecycle forwarded: onCreate here, then onResume, onPause,
		 // onDestroy and onLowMemory below.
		 mapView.onCreate(savedInstanceState);
		 // getMap can return null, for example when the map service is unavailable. In that case
		 // the map has no marker, camera move or click handling.
		 map=mapView.getMap();
		 
		 if(map!=null)
		 {
			 
				map.getUiSettings().setMyLocationButtonEnabled(false);
				// The user's own location dot is shown, but the button that centers on it is
				// turned off.
				map.setMyLocationEnabled(true);
				MapsInitializer.initialize(getActivity());
				
				map.addMarker(new MarkerOptions().position(TURKCELL_LOCATION)
				        .icon(BitmapDescriptorFactory.fromResource(R.drawable.phone_map_marker)));
				// Jumps straight to zoom 15 on the position before the animated zoom-out, so the
				// animation starts from the marker.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(TURKCELL_LOCATION, 15));
				
				// Zoom out to zoom level 10, animating with a duration of 2 seconds.
				map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
				
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					
					
					@Override
					public boolean onMarkerClick(Marker marker) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						double latitude = TURKCELL_LOCATION.latitude;
					    double longitude = TURKCELL_LOCATION.longitude;

					    // Builds a geo URI of the marker's position with the same pair as query and
					    // zoom 16, e.g. "geo:40.918735,29.178006?q=40.918735%2C29.178006&z=16"; the
					    // comma is encoded by Uri.encode.
					    String uriBegin = "geo:" + latitude + "," + longitude;
					    String query = latitude + "," + longitude;
					    String encodedQuery = Uri.encode(query);
					    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
					    Uri uri = Uri.parse(uriString);
					    
					    intent.setData(uri);
					 
					    // Checks that some app can handle the geo URI before starting it, so a
					    // device without a maps app gets no ActivityNotFoundException.
					    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					        startActivity(intent);
					    }
						
						// Returning false keeps the map's default marker handling as well, so the
						// camera still centers on the marker.
						return false;
					}
				});
			}
		
		  return rootView;
	 }
	/**
	 * Starts Curio tracking for this screen; onStop ends it.
	 */
	@Override
	public void onStart() {
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Contact", "/contact");
        super.onStart();
	}
	
	@Override
	public void onStop() {
        CurioClient.getInstance(getActivity()).endScreen(getActivity());
        super.onStop();
	}
	
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Forwarded before super.onPause, as onResume is.
		mapView.onPause();
		super.onPause();
	}

	/**
	 * super runs before the map is destroyed here, while onResume and onPause forward to the map
	 * first.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Lets the MapView release cached map data when the system is low on memory.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
	
}
