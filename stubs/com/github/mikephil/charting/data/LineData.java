/*
 * Stand-in for the MPAndroidChart line chart (v3.0 API), which no registry serves: only the
 * members this app calls, written from their callers.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The lines of a chart. */
public class LineData {
	private final List<ILineDataSet> sets = new ArrayList<ILineDataSet>();

	public void addDataSet(ILineDataSet set) {
		sets.add(set);
	}

	/** Adds the point to the line at that index; there is none, nothing is added. */
	public void addEntry(Entry entry, int index) {
		if (index >= 0 && index < sets.size()) {
			sets.get(index).addEntry(entry);
		}
	}

	public ILineDataSet getDataSetByIndex(int index) {
		return index >= 0 && index < sets.size() ? sets.get(index) : null;
	}

	public int getDataSetCount() {
		return sets.size();
	}

	public List<ILineDataSet> getDataSets() {
		return sets;
	}

	/** The points of all lines. */
	public int getEntryCount() {
		int n = 0;
		for (ILineDataSet set : sets) {
			n += set.getEntryCount();
		}
		return n;
	}

	public void clearValues() {
		sets.clear();
	}

	/**
	 * Empty, because onDraw rescans every point each time, whereas MPAndroidChart recalculates its
	 * cached min and max here.
	 */
	public void notifyDataChanged() {
	}
}
