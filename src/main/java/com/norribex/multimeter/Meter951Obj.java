/*
 * Parses a DT951 frame as a DT375 one, then reports type DT951.
 */
package com.norribex.multimeter;

/**
 * A DT951 frame, laid out as the DT375 one.
 */
public class Meter951Obj extends Meter375Obj {
	public Meter951Obj(byte[] bytes) {
		super(bytes);
		meterType = MultimeterType.DT951;
	}
}
