/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * this app calls, written from their callers.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The points of one line, in the order added. */
public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized void clear() {
		points.clear();
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
