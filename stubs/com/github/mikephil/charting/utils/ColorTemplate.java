/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Colour sets for the lines. */
public class ColorTemplate {
	/**
	 * These colours differ from MPAndroidChart's own VORDIPLOM_COLORS.
	 */
	public static final int[] VORDIPLOM_COLORS = { Color.rgb(46, 134, 193), Color.rgb(231, 76, 60),
			Color.rgb(39, 174, 96), Color.rgb(243, 156, 18), Color.rgb(142, 68, 173) };
}
