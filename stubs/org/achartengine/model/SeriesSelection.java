// Stand-in for org.achartengine.model.SeriesSelection of AChartEngine (chart renderer), which no
// registry serves.
package org.achartengine.model;

/**
 * The data point found at a screen position.
 */
public class SeriesSelection {
	private final int pointIndex;

	public SeriesSelection(int pointIndex) {
		this.pointIndex = pointIndex;
	}

	/**
	 * Index of the point within its series.
	 */
	public int getPointIndex() {
		return pointIndex;
	}
}
