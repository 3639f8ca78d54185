/*
 * Reads a log-info frame's index, log count and value count; the frame needs at least six bytes.
 */
package com.norribex.multimeter;

/**
 * A0 AA ... A1, one per stored log: byte 2 this log's index from 1, byte 3 the number of logs,
 * bytes 4-5 the log's value count, little-endian.
 */
public class Meter9989LogInfoObj extends MultimeterBaseObj {
	private final int logDataIndex, logInfoSize, totleLength;

	public Meter9989LogInfoObj(byte[] bytes, MultimeterType type) {
		super(bytes, type);
		logDataIndex = bytes[2] & 0xFF;
		logInfoSize = bytes[3] & 0xFF;
		// The low byte comes first: bytes 04 01 give 4 + 256 = 260.
		totleLength = (bytes[4] & 0xFF) | (bytes[5] & 0xFF) << 8;
	}

	public int getLogDataIndex() {
		return logDataIndex;
	}

	public int getLogInfoSize() {
		return logInfoSize;
	}

	public int getTotleLength() {
		return totleLength;
	}
}
