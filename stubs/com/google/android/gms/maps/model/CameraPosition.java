// Stand-in for com.google.android.gms.maps.model.CameraPosition of Google Play services maps (map
// renderer and service), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: a target and a zoom level.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
