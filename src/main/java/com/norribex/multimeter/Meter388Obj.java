/*
 * Parses a DT388 live frame with the DT389 layout, then reports its type as DT388.
 */
package com.norribex.multimeter;

/**
 * A DT388 live frame (D5 F0), laid out as the DT389 one.
 */
public class Meter388Obj extends Meter389Obj {
	public Meter388Obj(byte[] bytes) {
		super(bytes);
		meterType = MultimeterType.DT388;
	}
}
