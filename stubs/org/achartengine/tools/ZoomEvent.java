/*
 * Stand-in for the achartengine charting library, which no registry serves: only the members
 * this app calls, written from their callers.
 */
package org.achartengine.tools;

/** A zoom of the chart, in or out. */
public class ZoomEvent {
	private final boolean zoomIn;

	/**
	 * Unlike achartengine's ZoomEvent, this stub takes and keeps no zoom rate.
	 */
	public ZoomEvent(boolean zoomIn) {
		this.zoomIn = zoomIn;
	}

	public boolean isZoomIn() {
		return zoomIn;
	}
}
