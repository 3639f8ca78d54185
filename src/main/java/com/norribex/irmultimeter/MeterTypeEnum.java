/*
 * Maps a numeric meter-type code to a labelled constant; MultimeterBase decodes the type byte of
 * its frame through valueOf(int).
 */
package com.norribex.irmultimeter;

public enum MeterTypeEnum {

	None(0, "Unknown"),
	Multimeter(1, "Multimeter"),
	Clampmeter(2, "Clampmeter");

	private int value = 0;
	private String valueStr = "";

	private MeterTypeEnum(int value, String label) {
		this.value = value;
		this.valueStr = label;
	}

	public int Value() {
		return value;
	}

	public String ValueStr() {
		return valueStr;
	}

	public static MeterTypeEnum valueOf(int value) {
		// Any code other than 1 or 2, including 0, yields None.
		MeterTypeEnum mte = None;
		switch (value) {
		case 1:
			mte = Multimeter;
			break;
		case 2:
			mte = Clampmeter;
			break;
		}
		return mte;
	}
}
