/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A line's points and how it is drawn. */
public interface ILineDataSet {
	int getEntryCount();

	Entry getEntryForIndex(int index);

	boolean addEntry(Entry entry);

	int getColor();

	float getLineWidth();

	String getLabel();
}
