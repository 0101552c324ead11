// Stand-in for org.achartengine.renderer.XYSeriesRenderer of AChartEngine (chart renderer), which
// no registry serves. It keeps the settings it is given.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series is drawn.
 */
public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private float lineWidth = 1;
	private boolean fillPoints = false;
	private boolean displayChartValues = false;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}
}
