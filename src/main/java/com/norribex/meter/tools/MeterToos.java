/*
 * Decides by substring whether a device name carries any of the fixed family marks.
 */
package com.norribex.meter.tools;

public class MeterToos {
	/** The name marks of the meter families that switchName routes by name. */
	private static final String[] ROUTED = { "LDM", "MIT", "EM", "MM", "AM", "MT565", "IR", "FIT", "CV", "LAB" };

	/** Whether the upper-case Bluetooth name can be routed to its screen without asking. */
	public static boolean isAutoMeter(String upperName) {
		for (String mark : ROUTED) {
			// contains is case-sensitive, so the name must already be upper case; a short mark
			// such as "MM" also matches inside longer names.
			if (upperName.contains(mark)) {
				return true;
			}
		}
		return false;
	}
}
