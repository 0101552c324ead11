// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services maps (map
// renderer and service), which no registry serves. It holds the drawable resource id of an icon.
package com.google.android.gms.maps.model;

/**
 * A marker icon, made by BitmapDescriptorFactory.
 */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
