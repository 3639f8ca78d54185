/*
 * Defines the intent action strings for the app's Bluetooth broadcasts and converts between bytes
 * and hex text.
 */
package com.norribex.bluetooth;

import com.bluetooth.blueble.utils.Utils_Byte;

/**
 * Broadcast actions by which MainActivity hands the Bluetooth events on to the meter screens, and
 * the hex helpers of the protocol parsers.
 */
public class BleUtil {
	public static final String ACTION_BLUE_STATE = "com.norribex.bluetooth.ACTION_BLUE_STATE";
	public static final String ACTION_DEVICE_STATE = "com.norribex.bluetooth.ACTION_DEVICE_STATE";
	public static final String ACTION_SELECT_DEVICE = "com.norribex.bluetooth.ACTION_SELECT_DEVICE";
	public static final String ACTION_BLE_DATA = "com.norribex.bluetooth.ACTION_BLE_DATA";

	/** Upper-case hex, two characters a byte, no separators. */
	public static String dec_hex(byte[] bytes) {
		return Utils_Byte.bytesToHexString(bytes);
	}

	/** Hex text, two characters a byte, to bytes. */
	public static byte[] hex_dec(String hex) {
		// Integer division ignores a trailing odd character, so "ABC" gives one byte.
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// For example, "0A1F" gives 0x0A, 0x1F. "FF" parses as 255 and casts to -1. Characters
			// that are not hex throw NumberFormatException.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
