/*
 * Byte helpers for the meter parsers: unsigned bytes, big-endian 16-bit reads and fixed-decimal
 * text.
 */
package com.norribex.DT90ALL;

public class MeterTools {

	public static int getShort(byte b) {
		return b & 0xFF;
	}

	/** The 16-bit big-endian length at off. */
	public static int getint(byte[] bytes, int off) {
		return getUnShort(bytes, off);
	}

	public static int getUnShort(byte[] bytes, int off) {
		// Needs off + 1 inside the array. For example, 01 2C gives 256 + 44 = 300.
		return (bytes[off] & 0xFF) << 8 | (bytes[off + 1] & 0xFF);
	}

	/** The value with the given number of decimals, e.g. 5.0 with 1 gives "5.0". */
	public static String frontCompWithZore(float value, int decimals) {
		// Locale.US keeps the decimal point a dot whatever the device's language.
		return String.format(java.util.Locale.US, "%." + decimals + "f", value);
	}
}
