/*
 * Formats axis values for MPAndroidChart with a fixed US locale.
 */
package com.norribex.meter.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/** Labels the y axis with its values, with one decimal or none. */
public class CustomYValueFormatter implements IAxisValueFormatter {
	private final boolean decimal;

	public CustomYValueFormatter(boolean decimal) {
		this.decimal = decimal;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// The US locale keeps a dot as the decimal mark; 12.46 shows as 12.5 or 12.
		return String.format(Locale.US, decimal ? "%.1f" : "%.0f", value);
	}
}
