// Stand-in for com.google.android.gms.maps.MapView of Google Play services maps (map renderer and
// service), which no registry serves. A plain empty view holding one GoogleMap; it draws no map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map's view. The host forwards its lifecycle to it.
 */
public class MapView extends FrameLayout {
	private GoogleMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	/**
	 * The map made in onCreate; null before that.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
