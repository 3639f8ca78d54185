/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set it holds as a line in its colour over the visible x range, with the left
 * axis' labels at the top and bottom, the x axis' labels at both ends and the legend's entries.
 */
public class LineChart extends View {
	private final XAxis xAxis = new XAxis();
	/**
	 * axisRight is never drawn in this stub, while MPAndroidChart shows the right axis unless it
	 * is disabled.
	 */
	private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Description description = new Description();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private float visibleRange = Float.MAX_VALUE;
	private float viewLeft;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public Description getDescription() {
		return description;
	}

	public void setData(LineData data) {
		this.data = data;
	}

	public LineData getData() {
		return data;
	}

	public LineData getLineData() {
		return data;
	}

	/**
	 * Ignored here, unlike MPAndroidChart, which fills a grey rectangle behind the plot when this
	 * is true.
	 */
	public void setDrawGridBackground(boolean draw) {
	}

	public void setVisibleXRangeMaximum(float range) {
		visibleRange = range;
	}

	/** Shows the x range from xValue on. */
	public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
		// yValue and axis are ignored, and the y range always spans every point, whereas
		// MPAndroidChart centres the view on yValue.
		viewLeft = Math.max(0, xValue);
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without data nothing is drawn, not even the "no data" text that MPAndroidChart shows.
		if (data == null) {
			return;
		}
		float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxX = 0;
		for (ILineDataSet set : data.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				minY = Math.min(minY, set.getEntryForIndex(i).getY());
				maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
				maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
			}
		}
		if (minY > maxY) {
			return;
		}
		float left = Math.min(viewLeft, Math.max(0, maxX - Math.min(visibleRange, maxX)));
		float spanX = Math.max(1, Math.min(visibleRange, maxX - left));
		float spanY = maxY - minY == 0 ? 1 : (maxY - minY) * (1 + axisLeft.getSpaceTop() / 100);
		float top = paint.getTextSize() * 2, bottom = getHeight() - paint.getTextSize() * 3;
		float x0 = axisLeft.isEnabled() ? paint.getTextSize() * 3 : 0, w = getWidth() - x0;
		for (ILineDataSet set : data.getDataSets()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth());
			Path path = new Path();
			boolean first = true;
			for (int i = 0; i < set.getEntryCount(); i++) {
				float ex = set.getEntryForIndex(i).getX();
				if (ex < left || ex > left + spanX) {
					continue;
				}
				float x = x0 + (ex - left) / spanX * w;
				float y = bottom - (set.getEntryForIndex(i).getY() - minY) / spanY * (bottom - top);
				if (first) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				first = false;
			}
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		if (axisLeft.isEnabled()) {
			paint.setColor(axisLeft.getTextColor());
			canvas.drawText(axisLeft.getFormattedLabel(maxY), 0, top, paint);
			canvas.drawText(axisLeft.getFormattedLabel(minY), 0, bottom, paint);
		}
		if (xAxis.isEnabled()) {
			paint.setColor(xAxis.getTextColor());
			canvas.drawText(xAxis.getFormattedLabel(left), x0, bottom + paint.getTextSize(), paint);
			String end = xAxis.getFormattedLabel(left + spanX);
			canvas.drawText(end, getWidth() - paint.measureText(end), bottom + paint.getTextSize(), paint);
		}
		if (legend.getEntries() != null) {
			float x = 0, y = getHeight() - paint.getTextSize() / 2;
			for (LegendEntry entry : legend.getEntries()) {
				paint.setColor(entry.formColor);
				canvas.drawCircle(x + legend.getFormSize(), y - legend.getFormSize(), legend.getFormSize(), paint);
				paint.setColor(legend.getTextColor());
				x += legend.getFormSize() * 3;
				canvas.drawText(String.valueOf(entry.label), x, y, paint);
				x += paint.measureText(String.valueOf(entry.label)) + legend.getFormSize() * 2;
			}
		}
	}
}
