/*
 * Parses a whole meter frame. After a 4-byte header (6 bytes for code version 3 and above) come
 * eight one-byte header fields, followed by dataCount blocks of dataSize bytes. Each block is
 * decoded into a MeterAllDataShow and appended to the inherited list.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.util.Arrays;

public class MeterAllObj extends MeterBaseObj{

	public MeterAllObj(byte[] dataBytes, int cpVersionCode) {
		super(dataBytes,MultimeterType.CEMALL);
		codeVersion = cpVersionCode;
		int dataindex = 4;
		if (codeVersion >= 3) {
			dataindex = 6;
		}
		// If the frame is too short for the eight header fields, the object keeps its default
		// fields and an empty list.
		if (dataBytes.length < dataindex + 8) {
			return;
		}
		cmd = dataBytes[dataindex++];
		gear = dataBytes[dataindex++];
		showCount = dataBytes[dataindex++];
		dataCount = dataBytes[dataindex++];
		dataSize = dataBytes[dataindex++];
		globalMark = dataBytes[dataindex++];
		userType = dataBytes[dataindex++];
		// This eighth header byte is read only to move the index forward.
		byte b = dataBytes[dataindex++];
		int count = dataCount & 0xFF;
		int size = dataSize & 0xFF;
		// Blocks shorter than 8 bytes cannot hold a reading, so in that case no readings are
		// parsed at all.
		if (size < 8) {
			return;
		}
		// Stops at the first block that would run past the end of the frame. For example, with
		// start index 14, size 8 and a 30-byte frame, blocks 0 and 1 end at 22 and 30 and are
		// kept, while block 2 would end at 38 and is dropped.
		for (int i = 0; i < count; i++) {
			int statrindex = dataindex + size * i;
			int endindex = statrindex + size;
			if (endindex > dataBytes.length) {
				break;
			}
			byte[] databyte = Arrays.copyOfRange(dataBytes, statrindex,
					endindex);
			MeterAllDataShow datashow = new MeterAllDataShow(
					databyte, codeVersion);
			meterDatalist.add(datashow);
		}
	}

}
