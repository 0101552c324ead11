// Stand-in for org.achartengine.chart.XYChart of AChartEngine (chart renderer), which no registry
// serves. Values map linearly to the screen: the X range is that of the data, the Y range that of
// the data unless the renderer sets its Y minimum or maximum, and the plot area is the chart's
// screen area less the renderer's margins.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A chart of (x, y) series.
 */
public abstract class XYChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;
	/** The chart's area on screen; empty until its view has a size. */
	private Rect screenR = new Rect();

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Sets the chart's area on screen. GraphicalView calls it when it gets its size.
	 */
	public void setScreenR(Rect screenR) {
		this.screenR = screenR;
	}

	/**
	 * Screen position {x, y} of a value {x, y}. There is one scale, so scale is not used.
	 */
	public double[] toScreenPoint(double[] realPoint, int scale) {
		double[] range = getRange();
		int[] margins = renderer.getMargins();
		double left = screenR.left + margins[1];
		double top = screenR.top + margins[0];
		double right = screenR.right - margins[3];
		double bottom = screenR.bottom - margins[2];
		double x = left + (realPoint[0] - range[0]) * (right - left) / (range[1] - range[0]);
		double y = bottom - (realPoint[1] - range[2]) * (bottom - top) / (range[3] - range[2]);
		return new double[] { x, y };
	}

	/**
	 * The first data point drawn within the renderer's selectable buffer of a screen position, or
	 * null when there is none.
	 */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
		int buffer = renderer.getSelectableBuffer();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			for (int k = 0; k < series.getItemCount(); k++) {
				double[] xy = toScreenPoint(new double[] { series.getX(k), series.getY(k) }, 0);
				if (Math.abs(xy[0] - screenPoint.getX()) <= buffer
						&& Math.abs(xy[1] - screenPoint.getY()) <= buffer) {
					return new SeriesSelection(k);
				}
			}
		}
		return null;
	}

	/**
	 * Draws the background (when the renderer applies one) and each series into the given area.
	 */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		screenR = new Rect(x, y, x + width, y + height);
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(screenR, paint);
		}
		double[] range = getRange();
		float yAxisBottom = (float) toScreenPoint(new double[] { range[0], range[2] }, 0)[1];
		for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			float[] points = new float[series.getItemCount() * 2];
			for (int k = 0; k < series.getItemCount(); k++) {
				double[] xy = toScreenPoint(new double[] { series.getX(k), series.getY(k) }, 0);
				points[2 * k] = (float) xy[0];
				points[2 * k + 1] = (float) xy[1];
			}
			drawSeries(canvas, paint, points, renderer.getSeriesRendererAt(i), yAxisBottom);
		}
	}

	/**
	 * Draws one series, given as screen points x0, y0, x1, y1 and so on. yAxisBottom is the screen
	 * y of the lowest value on the Y axis.
	 */
	protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points,
			XYSeriesRenderer seriesRenderer, float yAxisBottom);

	/**
	 * {minX, maxX, minY, maxY}. An empty range is widened by one so the mapping stays finite.
	 */
	private double[] getRange() {
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			for (int k = 0; k < series.getItemCount(); k++) {
				minX = Math.min(minX, series.getX(k));
				maxX = Math.max(maxX, series.getX(k));
				minY = Math.min(minY, series.getY(k));
				maxY = Math.max(maxY, series.getY(k));
			}
		}
		if (minX > maxX) {
			minX = 0;
			maxX = 0;
			minY = 0;
			maxY = 0;
		}
		if (!Double.isNaN(renderer.getYAxisMin())) {
			minY = renderer.getYAxisMin();
		}
		if (!Double.isNaN(renderer.getYAxisMax())) {
			maxY = renderer.getYAxisMax();
		}
		if (maxX <= minX) {
			maxX = minX + 1;
		}
		if (maxY <= minY) {
			maxY = minY + 1;
		}
		return new double[] { minX, maxX, minY, maxY };
	}
}
