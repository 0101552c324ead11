// Stand-in for org.achartengine.chart.CubicLineChart of AChartEngine (chart renderer), which no
// registry serves. The smoothness is kept but not applied: points are joined by straight lines.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart, made by ChartFactory.getCubeLineChartView.
 */
public class CubicLineChart extends XYChart {
	private final float smoothness;

	public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness) {
		super(dataset, renderer);
		this.smoothness = smoothness;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points,
			XYSeriesRenderer seriesRenderer, float yAxisBottom) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(seriesRenderer.getColor());
		paint.setStrokeWidth(seriesRenderer.getLineWidth());
		for (int i = 2; i < points.length; i += 2) {
			canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
		}
	}
}
