/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM
	}

	/**
	 * Ignored: labels always go below the plot, whereas MPAndroidChart defaults to the top.
	 */
	public void setPosition(XAxisPosition position) {
	}
}
