/*
 * Reuses the MT1887 reading layout and replaces the reported type with DT960.
 */
package com.norribex.multimeter;

/**
 * A DT960 reading, laid out as the MT1887 one; no parser in this app makes one.
 */
public class Meter960Obj extends MeterMT1887Obj {
	public Meter960Obj(byte[] bytes) {
		super(bytes);
		meterType = MultimeterType.DT960;
	}
}
