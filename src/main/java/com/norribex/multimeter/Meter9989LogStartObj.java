/*
 * Reads one log head's counts, function code and start time into fields, formatting the time as
 * text once.
 */
package com.norribex.multimeter;

/**
 * A0 A8 ... A1, the head of one log: bytes 2-3 its frame count and 4-5 its value count, both
 * little-endian, byte 6 the function code, bytes 7-12 the start time YY MM DD hh mm ss (all zero
 * when the meter keeps no time).
 */
public class Meter9989LogStartObj extends MultimeterBaseObj {
	private final int logLength, totleLength, functionType;
	private final String dateTime;

	public Meter9989LogStartObj(byte[] bytes, MultimeterType type) {
		super(bytes, type);
		logLength = (bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 8;
		totleLength = (bytes[4] & 0xFF) | (bytes[5] & 0xFF) << 8;
		// Only the low five bits are kept, so the code is 0 to 31.
		functionType = bytes[6] & 0x1F;
		// Only the year and month bytes are checked. When both are zero the meter sent no time,
		// and a fixed placeholder text is used.
		if (bytes[7] == 0 && bytes[8] == 0) {
			dateTime = "2000-00-01 00:00:00";
		} else {
			// Each byte prints as its decimal value, so 0x0C shows as 12.
			dateTime = String.format("20%02d-%02d-%02d %02d:%02d:%02d", bytes[7], bytes[8], bytes[9], bytes[10],
					bytes[11], bytes[12]);
		}
	}

	public int getLogLength() {
		return logLength;
	}

	public int getTotleLength() {
		return totleLength;
	}

	public int getFunctionType() {
		return functionType;
	}

	public String getDateTime() {
		return dateTime;
	}
}
