// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps (map renderer
// and service), which no registry serves. It keeps the settings it is given.
package com.google.android.gms.maps;

/**
 * Map controls settings.
 */
public class UiSettings {
	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
