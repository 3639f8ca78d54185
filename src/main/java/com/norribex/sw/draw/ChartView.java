/*
 * Draws the entries of a map as one stroked path, x sorted ascending, scaled so the smallest and
 * largest x touch the left and right padding and the highest y sits at the top. Nothing is drawn
 * with fewer than two points. setMap and the other setters do not call invalidate, so changes
 * appear at the next redraw.
 */
package com.norribex.sw.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Draws the points of the map it is given, x to y, as a line scaled to the view: x in order from
 * the left (from the right when reversed).
 */
public class ChartView extends View {
	public enum Mstyle {
		Line
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept by reference and read on every draw.
	 */
	private Map<Double, Double> map;
	private boolean reverseOrder;
	private Mstyle mstyle = Mstyle.Line;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(3);
	}

	public void setLineColor(int color) {
		paint.setColor(color);
	}

	public void setLineWith(int width) {
		paint.setStrokeWidth(width);
	}

	public void setMap(Map<Double, Double> map) {
		this.map = map;
	}

	public void setReverseOrder(boolean reverseOrder) {
		this.reverseOrder = reverseOrder;
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Two points are needed so the x span is not zero.
		if (map == null || map.size() < 2) {
			return;
		}
		List<Double> xs = new ArrayList<Double>(map.keySet());
		Collections.sort(xs);
		double minY = Collections.min(map.values()), maxY = Collections.max(map.values());
		// Map keys are distinct, so with two or more the x span is positive; a flat line uses a y
		// span of 1, so every point falls on the top edge.
		double spanX = xs.get(xs.size() - 1) - xs.get(0), spanY = maxY - minY == 0 ? 1 : maxY - minY;
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		Path path = new Path();
		for (int i = 0; i < xs.size(); i++) {
			double fx = (xs.get(i) - xs.get(0)) / spanX;
			// Reversed, the smallest x is drawn at the right edge and the largest at the left.
			float x = getPaddingLeft() + (float) ((reverseOrder ? 1 - fx : fx) * w);
			// y grows downward on a canvas, so it is measured from maxY: points (0,2), (5,4),
			// (10,6) in 100 by 50 px without padding land at (0,50), (50,25), (100,0).
			float y = getPaddingTop() + (float) ((maxY - map.get(xs.get(i))) / spanY * h);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
