// Stand-in for org.achartengine.chart.BarChart of AChartEngine (chart renderer), which no registry
// serves. Each value is drawn as a filled bar centred on its x position, from the bottom of the Y
// axis up to the value.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A bar chart.
 */
public class BarChart extends XYChart {

	/**
	 * How bars of several series are placed. Only side by side drawing of one series is known
	 * here.
	 */
	public enum Type {
		DEFAULT
	}

	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points,
			XYSeriesRenderer seriesRenderer, float yAxisBottom) {
		if (points.length < 2) {
			return;
		}
		// The bar pitch is the distance between neighbouring bars; the renderer's bar spacing is
		// the gap as a share of the bar width.
		float pitch = points.length >= 4 ? points[2] - points[0] : 10;
		float halfWidth = (float) (pitch / (1 + renderer.getBarSpacing()) / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(seriesRenderer.getColor());
		for (int i = 0; i < points.length; i += 2) {
			canvas.drawRect(points[i] - halfWidth, points[i + 1], points[i] + halfWidth, yAxisBottom, paint);
		}
	}
}
