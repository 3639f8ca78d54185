/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * this app calls, written from their callers.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYSeries;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

/** The view of an XYChart; a tap picks the nearest point of its series. */
public class GraphicalView extends View {
	private final XYChart chart;
	private final XYSeries series;
	private float touchX = -1, touchY = -1;

	public GraphicalView(Context context, XYChart chart, XYSeries series) {
		super(context);
		this.chart = chart;
		this.series = series;
	}

	public XYChart getChart() {
		return chart;
	}

	public void repaint() {
		postInvalidate();
	}

	/** The chart is neither zoomed nor panned here, so the listeners are kept and not called. */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
	}

	public void addPanListener(PanListener listener) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This only records where a touch began, whereas achartengine's view also pans and zooms
		// the chart through its touch handler.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** The point nearest the last tap, within a quarter of the view's width; else null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		SeriesSelection best = null;
		double bestDistance = getWidth() / 4.0;
		for (int i = 0; i < series.getItemCount(); i++) {
			double[] p = chart.toScreenPoint(new double[] { series.getX(i), series.getY(i) }, 0);
			double d = Math.hypot(p[0] - touchX, p[1] - touchY);
			if (d <= bestDistance) {
				bestDistance = d;
				best = new SeriesSelection(i, series.getX(i), series.getY(i));
			}
		}
		return best;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
	}
}
