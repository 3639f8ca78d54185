/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.components;

/** The chart's description text; this stand-in draws none. */
public class Description {
	public void setEnabled(boolean enabled) {
	}
}
