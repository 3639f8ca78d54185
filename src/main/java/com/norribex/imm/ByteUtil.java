/*
 * Thin hex helpers over BleUtil: bytes to hex text and back, and one hex number to an int.
 */
package com.norribex.imm;

import com.norribex.bluetooth.BleUtil;

public class ByteUtil {

	public static String BytesHexString(byte[] bytes) {
		return BleUtil.dec_hex(bytes);
	}

	public static int toTenFromHexString(String hex) {
		return Integer.parseInt(hex, 16);
	}

	/** Hex text to its bytes, each as an unsigned int. */
	public static int[] hexStringToBytes(String hex) {
		byte[] bytes = BleUtil.hex_dec(hex);
		int[] out = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// The mask makes the byte unsigned, so -1 becomes 255.
			out[i] = bytes[i] & 0xFF;
		}
		return out;
	}
}
