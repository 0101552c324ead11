// Stand-in for org.achartengine.ChartFactory of AChartEngine (chart renderer), which no registry
// serves.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.CubicLineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

	/**
	 * A view of a line chart; smoothness is how much the line is rounded.
	 */
	public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness) {
		return new GraphicalView(context, new CubicLineChart(dataset, renderer, smoothness));
	}
}
