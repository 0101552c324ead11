// Stand-in for org.achartengine.chart.PointStyle of AChartEngine (chart renderer), which no
// registry serves.
package org.achartengine.chart;

/**
 * Shape of the marks drawn at data points.
 */
public enum PointStyle {
	CIRCLE
}
