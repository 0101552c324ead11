// Stand-in for com.google.android.gms.maps.model.LatLng of Google Play services maps (map renderer
// and service), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * A latitude and longitude in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
