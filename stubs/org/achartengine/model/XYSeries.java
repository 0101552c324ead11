// Stand-in for org.achartengine.model.XYSeries of AChartEngine (chart renderer), which no registry
// serves. It keeps its points in the order they are added.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * One series of (x, y) values.
 */
public class XYSeries {
	private final String title;
	private final int scaleNumber;
	private final ArrayList<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this(title, 0);
	}

	public XYSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}

	public synchronized int getItemCount() {
		return points.size();
	}
}
