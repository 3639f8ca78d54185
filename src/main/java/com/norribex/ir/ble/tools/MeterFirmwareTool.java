/*
 * One shared instance keeps the loaded file and a cursor over its packages. LoadFirmwarePath
 * resets both. After it, send getStartBytes, then call getPackage repeatedly until it returns the
 * end frame. Use getRePackage for any package asked for again. getPackagePossos reports progress
 * from the cursor.
 */
package com.norribex.ir.ble.tools;

import com.norribex.ir.buffer.MeterCommand;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Splits a meter firmware file into numbered packages and frames them as the meter's commands:
 * 0xd5, command, 2-byte big-endian length, payload, 0x0d. The start frame carries the file length
 * (4 bytes) and the package count (2 bytes); each package frame carries its number (2 bytes) and
 * up to PACKAGE_SIZE bytes of the file.
 */
public class MeterFirmwareTool {

	/**
	 * A 300-byte file makes 3 packages of 128, 128 and 44 bytes.
	 */
	private static final int PACKAGE_SIZE = 128;
	private static MeterFirmwareTool instance;

	/**
	 * Empty until a file loads, and empty again when the read fails, which gives zero packages.
	 */
	private byte[] firmware = new byte[0];
	private int nextPackage;
	private boolean resending;

	public static MeterFirmwareTool getInstance() {
		if (instance == null) {
			instance = new MeterFirmwareTool();
		}
		return instance;
	}

	public void LoadFirmwarePath(String path) {
		try {
			firmware = Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			firmware = new byte[0];
		}
		nextPackage = 0;
		resending = false;
	}

	private int packageCount() {
		// Rounds up: (300 + 127) / 128 = 3.
		return (firmware.length + PACKAGE_SIZE - 1) / PACKAGE_SIZE;
	}

	/** Percentage of packages sent, or -1 while a package asked for again is being resent. */
	public float getPackagePossos() {
		if (resending) {
			return -1;
		}
		// With no packages, progress is 100; after 2 of 3, it is 66.7.
		return packageCount() == 0 ? 100 : nextPackage * 100f / packageCount();
	}

	public byte[] getStartBytes() {
		int len = firmware.length, count = packageCount();
		// Length in four bytes and count in two, both big-endian: 300 bytes in 3 packages gives 00
		// 00 01 2C 00 03.
		return frame(MeterCommand.firmwareStart, new byte[] { (byte) (len >> 24), (byte) (len >> 16),
				(byte) (len >> 8), (byte) len, (byte) (count >> 8), (byte) count });
	}

	/** The next package in order; after the last one, the end frame. */
	public byte[] getPackage() {
		// Any in-order send clears the resend flag, so progress shows again.
		resending = false;
		if (nextPackage >= packageCount()) {
			return frame(MeterCommand.firmwareEnd, new byte[0]);
		}
		return packageFrame(nextPackage++);
	}

	public byte[] getRePackage(int index) {
		resending = true;
		// The index is clamped into range, so -1 resends package 0; resending leaves the cursor
		// where it was.
		return packageFrame(Math.max(0, Math.min(index, packageCount() - 1)));
	}

	private byte[] packageFrame(int index) {
		int from = index * PACKAGE_SIZE;
		byte[] data = Arrays.copyOfRange(firmware, from, Math.min(firmware.length, from + PACKAGE_SIZE));
		byte[] payload = new byte[data.length + 2];
		payload[0] = (byte) (index >> 8);
		payload[1] = (byte) index;
		System.arraycopy(data, 0, payload, 2, data.length);
		return frame(MeterCommand.firmwarePackage, payload);
	}

	private static byte[] frame(MeterCommand cmd, byte[] payload) {
		// Five framing bytes: start, command, two length bytes and the final 0x0d; a 130-byte
		// payload gives a 135-byte frame with length 00 82.
		byte[] bytes = new byte[payload.length + 5];
		bytes[0] = (byte) 0xd5;
		bytes[1] = (byte) cmd.value();
		bytes[2] = (byte) (payload.length >> 8);
		bytes[3] = (byte) payload.length;
		System.arraycopy(payload, 0, bytes, 4, payload.length);
		bytes[bytes.length - 1] = 0x0d;
		return bytes;
	}
}
