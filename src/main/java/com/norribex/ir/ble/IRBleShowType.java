/*
 * Maps the meter's numeric show type to a value.
 */
package com.norribex.ir.ble;

/** What the IR meter shows beside the image: the centre temperature, or a multimeter reading. */
public enum IRBleShowType {
	MiddleTemp(0), Multimeter(1);

	private final int code;

	private IRBleShowType(int code) {
		this.code = code;
	}

	public static IRBleShowType valueOf(int code) {
		for (IRBleShowType t : values()) {
			if (t.code == code) {
				return t;
			}
		}
		// Any unknown code falls back to MiddleTemp, so 7 gives MiddleTemp.
		return MiddleTemp;
	}
}
