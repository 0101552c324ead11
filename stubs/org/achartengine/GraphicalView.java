// Stand-in for org.achartengine.GraphicalView of AChartEngine (chart renderer), which no registry
// serves. A plain view that gives its chart its size and lets it draw itself.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.achartengine.chart.XYChart;

/**
 * The view showing one chart.
 */
public class GraphicalView extends View {
	private final XYChart chart;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setScreenR(new Rect(0, 0, w, h));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}
}
