/*
 * Marks the end of a DT388 log transfer and reads no fields.
 */
package com.norribex.multimeter;

/**
 * D5 F3: the end of a DT388 log.
 */
public class Meter388LogLastObj extends MultimeterBaseObj {
	public Meter388LogLastObj(byte[] bytes) {
		super(bytes, MultimeterType.DT388);
	}
}
