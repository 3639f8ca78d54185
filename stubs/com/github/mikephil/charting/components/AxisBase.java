/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** An axis: shown or not, its label colour and the formatter of its labels. */
public class AxisBase {
	private boolean enabled = true;
	private int textColor = Color.BLACK;
	private IAxisValueFormatter valueFormatter;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** The label at value: the formatter's, else the value itself. */
	public String getFormattedLabel(float value) {
		return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
	}

	/** Grid and axis lines are not drawn by this stand-in. */
	public void setDrawGridLines(boolean draw) {
	}

	public void setDrawAxisLine(boolean draw) {
	}

	public void setAxisLineColor(int color) {
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
	}
}
