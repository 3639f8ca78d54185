/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.components;

/** One entry of the legend: its label in its colour. */
public class LegendEntry {
	public String label;
	public int formColor;
}
