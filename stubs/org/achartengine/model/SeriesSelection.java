/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * this app calls, written from their callers.
 */
package org.achartengine.model;

/** The point of a series that a tap picked. */
public class SeriesSelection {
	private final int pointIndex;
	private final double xValue, value;

	/**
	 * Unlike achartengine, which also takes and returns a series index, this stub keeps none.
	 */
	public SeriesSelection(int pointIndex, double xValue, double value) {
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public double getXValue() {
		return xValue;
	}

	public double getValue() {
		return value;
	}
}
