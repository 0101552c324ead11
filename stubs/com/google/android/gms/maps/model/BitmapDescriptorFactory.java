// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services
// maps (map renderer and service), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * Makes marker icons.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
