/*
 * Stand-in for the byte helpers of the outside Bluetooth LE library (com.bluetooth.blueble), which
 * no registry serves: only the members this app calls, written from their callers.
 */
package com.bluetooth.blueble.utils;

public class Utils_Byte {

	public static int unsignedByte(byte b) {
		return b & 0xFF;
	}

	/** The first four bytes, big-endian, as a float. */
	public static float bytesToFloat(byte[] b) {
		return Float.intBitsToFloat(bytesToInt(new byte[] { b[0], b[1], b[2], b[3] }));
	}

	/** Big-endian, up to four bytes. */
	public static int bytesToInt(byte[] b) {
		int r = 0;
		for (byte x : b) {
			r = (r << 8) | (x & 0xFF);
		}
		return r;
	}

	/** Two bytes, big-endian. */
	public static short bytesToShort(byte[] b) {
		return (short) bytesToInt(new byte[] { b[0], b[1] });
	}

	/** Low byte first. */
	public static byte[] shortToBytes(short s) {
		return new byte[] { (byte) s, (byte) (s >> 8) };
	}

	public static String bytesToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
