// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services maps (map renderer
// and service), which no registry serves. It keeps its position and icon.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made by GoogleMap.addMarker.
 */
public class Marker {
	private final LatLng position;
	private final BitmapDescriptor icon;

	public Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}
}
