/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The legend at the bottom of the chart: a coloured dot and label per entry. */
public class Legend {
	public enum LegendForm {
		CIRCLE
	}

	public enum LegendHorizontalAlignment {
		LEFT
	}

	public enum LegendVerticalAlignment {
		BOTTOM
	}

	private LegendEntry[] custom;
	private int textColor = Color.BLACK;
	private float formSize = 8f;

	public void setCustom(LegendEntry[] entries) {
		custom = entries;
	}

	/**
	 * This gives only the custom entries, null until setCustom, so no legend is drawn;
	 * MPAndroidChart builds entries from the data sets.
	 */
	public LegendEntry[] getEntries() {
		return custom;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setForm(LegendForm form) {
	}

	public void setFormToTextSpace(float space) {
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
	}

	public void setVerticalAlignment(LegendVerticalAlignment alignment) {
	}
}
