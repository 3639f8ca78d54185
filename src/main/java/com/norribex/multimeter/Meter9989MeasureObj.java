/*
 * Turns one stored measure frame into two values with their units; the frame needs at least twelve
 * bytes.
 */
package com.norribex.multimeter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One stored measure, B0 8x ... A1: after the two head bytes, byte 2 and byte 7 the function codes
 * of the two values, which are little-endian floats at 3 and 8.
 */
public class Meter9989MeasureObj extends MultimeterBaseObj {
	public Meter9989MeasureObj(byte[] bytes, MultimeterType type) {
		super(bytes, type);
		ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		// A fresh value object is made only to reach its code-to-unit lookup.
		Meter9989LogSingleValueObj units = new Meter9989LogSingleValueObj();
		meterData1 = buf.getFloat(3);
		// Shown as the float's full text, not rounded to any number of decimal places.
		meterData1_show = String.valueOf(meterData1);
		meterData1_unit = units.getUnit(bytes[2] & 0xFF, type);
		meterData2 = buf.getFloat(8);
		meterData2_show = String.valueOf(meterData2);
		meterData2_unit = units.getUnit(bytes[7] & 0xFF, type);
	}
}
