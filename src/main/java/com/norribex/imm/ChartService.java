/*
 * Holds one XYSeries, a green XYChart built over it, and a GraphicalView built on first use over
 * both. setXYMultipleSeriesDataset must run before setXYMultipleSeriesRenderer, because the chart
 * takes mSeries when it is built. Both must run before getGraphicalView, updateChart or clear.
 */
package com.norribex.imm;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYSeries;

/** The line chart of a history screen: one series, drawn as points are added. */
public class ChartService {
	private final Context context;
	public XYSeries mSeries;
	private XYChart chart;
	private GraphicalView view;

	public ChartService(Context context) {
		this.context = context;
	}

	public void setXYMultipleSeriesDataset() {
		mSeries = new XYSeries();
	}

	public void setXYMultipleSeriesRenderer() {
		chart = new XYChart(mSeries, Color.GREEN);
	}

	public GraphicalView getGraphicalView() {
		// The view is built once and reused, so it keeps the chart and series it was first built
		// with.
		if (view == null) {
			view = new GraphicalView(context, chart, mSeries);
		}
		return view;
	}

	/** Adds the point and redraws. */
	public void updateChart(double x, double y) {
		mSeries.add(x, y);
		getGraphicalView().repaint();
	}

	public void clear() {
		mSeries.clear();
		getGraphicalView().repaint();
	}
}
