/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * this app calls, written from their callers.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYSeries;

/** Draws a series as a line scaled to the area it is given, and maps values to that area. */
public class XYChart {
	private final XYSeries series;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int left, top, width, height;
	private double minX, maxX, minY, maxY;

	public XYChart(XYSeries series, int color) {
		this.series = series;
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	/**
	 * Only the line is drawn: no axes, labels, grid or background, which achartengine's XYChart
	 * draws from its renderer.
	 */
	public void draw(Canvas canvas, int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		minX = maxX = series.getX(0);
		minY = maxY = series.getY(0);
		for (int i = 1; i < n; i++) {
			minX = Math.min(minX, series.getX(i));
			maxX = Math.max(maxX, series.getX(i));
			minY = Math.min(minY, series.getY(i));
			maxY = Math.max(maxY, series.getY(i));
		}
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			double[] p = toScreenPoint(new double[] { series.getX(i), series.getY(i) }, 0);
			if (i == 0) {
				path.moveTo((float) p[0], (float) p[1]);
			} else {
				path.lineTo((float) p[0], (float) p[1]);
			}
		}
		canvas.drawPath(path, paint);
	}

	/** The screen point of a value point {x, y} as last drawn; scale is the y scale, only 0. */
	public double[] toScreenPoint(double[] realPoint, int scale) {
		double sx = maxX - minX == 0 ? 1 : maxX - minX, sy = maxY - minY == 0 ? 1 : maxY - minY;
		return new double[] { left + (realPoint[0] - minX) / sx * width,
				top + height - (realPoint[1] - minY) / sy * height };
	}
}
