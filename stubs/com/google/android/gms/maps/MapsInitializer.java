// Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services maps (map
// renderer and service), which no registry serves. There is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Prepares the maps classes for use.
 */
public class MapsInitializer {

	public static void initialize(Context context) {
	}
}
