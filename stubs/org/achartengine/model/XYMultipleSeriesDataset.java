// Stand-in for org.achartengine.model.XYMultipleSeriesDataset of AChartEngine (chart renderer),
// which no registry serves.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * The series drawn by one chart.
 */
public class XYMultipleSeriesDataset {
	private final ArrayList<XYSeries> series = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public synchronized int getSeriesCount() {
		return series.size();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
