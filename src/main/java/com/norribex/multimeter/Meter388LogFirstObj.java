/*
 * Reads the value count from a DT388 log head frame, which must hold at least six bytes; bytes 01
 * 2C give 300.
 */
package com.norribex.multimeter;

/**
 * D5 F1: the head of a DT388 log; bytes 4-5 the number of values, big-endian.
 */
public class Meter388LogFirstObj extends MultimeterBaseObj {
	private final int loggerSize;

	public Meter388LogFirstObj(byte[] bytes) {
		super(bytes, MultimeterType.DT388);
		loggerSize = (bytes[4] & 0xFF) << 8 | (bytes[5] & 0xFF);
	}

	public int getLoggerSize() {
		return loggerSize;
	}
}
