/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** One line: its points, colour, width and label. */
public class LineDataSet implements ILineDataSet {
	private final List<Entry> entries = new ArrayList<Entry>();
	private String label;
	private int color = Color.BLUE;
	private float lineWidth = 1f;

	public LineDataSet(List<Entry> values, String label) {
		if (values != null) {
			entries.addAll(values);
		}
		this.label = label;
	}

	@Override
	public int getEntryCount() {
		return entries.size();
	}

	@Override
	public Entry getEntryForIndex(int index) {
		return entries.get(index);
	}

	@Override
	public boolean addEntry(Entry entry) {
		return entries.add(entry);
	}

	@Override
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Points are drawn as the line alone; these keep the callers' settings. */
	public void setAxisDependency(YAxis.AxisDependency dependency) {
	}

	public void setCircleColor(int color) {
	}

	public void setCircleRadius(float radius) {
	}

	public void setDrawValues(boolean draw) {
	}

	public void setHighLightColor(int color) {
	}

	public void setValueTextSize(float size) {
	}
}
