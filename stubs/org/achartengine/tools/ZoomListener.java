/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * this app calls, written from their callers.
 */
package org.achartengine.tools;

public interface ZoomListener {
	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
