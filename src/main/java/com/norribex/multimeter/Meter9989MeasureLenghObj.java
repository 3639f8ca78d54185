/*
 * Reads the stored-measure count, low byte first: 2C 01 gives 300.
 */
package com.norribex.multimeter;

/**
 * B0 9D lo hi B1: the number of stored measures.
 */
public class Meter9989MeasureLenghObj extends MultimeterBaseObj {
	private final int recordSize;

	public Meter9989MeasureLenghObj(byte[] bytes, MultimeterType type) {
		super(bytes, type);
		recordSize = (bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 8;
	}

	public int getRecordSize() {
		return recordSize;
	}
}
