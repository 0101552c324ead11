// Stand-in for org.achartengine.model.Point of AChartEngine (chart renderer), which no registry
// serves.
package org.achartengine.model;

/**
 * A point in screen coordinates.
 */
public class Point {
	private final float x;
	private final float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
