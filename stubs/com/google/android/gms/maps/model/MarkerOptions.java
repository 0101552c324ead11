// Stand-in for com.google.android.gms.maps.model.MarkerOptions of Google Play services maps (map
// renderer and service), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * Position and icon of a marker to add.
 */
public class MarkerOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
