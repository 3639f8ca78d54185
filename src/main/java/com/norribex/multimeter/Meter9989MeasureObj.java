package com.norribex.multimeter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One stored measure, B0 ... A1: byte 1 and byte 6 the function codes of the two values, which are
 * little-endian floats at 2 and 7.
 */
public class Meter9989MeasureObj extends MultimeterBaseObj {
	public Meter9989MeasureObj(byte[] bytes, MultimeterType type) {
		super(bytes, type);
		ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		Meter9989LogSingleValueObj units = new Meter9989LogSingleValueObj();
		meterData1 = buf.getFloat(2);
		meterData1_show = String.valueOf(meterData1);
		meterData1_unit = units.getUnit(bytes[1] & 0xFF, type);
		meterData2 = buf.getFloat(7);
		meterData2_show = String.valueOf(meterData2);
		meterData2_unit = units.getUnit(bytes[6] & 0xFF, type);
	}
}
