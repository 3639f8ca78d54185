/*
 * Function choices for the DT389: AC amps, hertz, or none.
 */
package com.norribex.multimeter;

public enum Meter389Fun {
	ACA, Hz, None
}
