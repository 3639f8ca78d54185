/*
 * Maps command codes 0x00 to 0x0D to a constant and its button text; an unknown code gives None.
 */
package com.norribex.protocol;

public enum Enum_CMD {
	None(0x00, ""), HOLD(0x01, "HOLD"), MaxMin(0x02, "MAX/MIN"), Mode(0x03, "MODE"), Range(0x04, "RANGE"),
	INRUSH(0x05, "INRUSH"), Light(0x06, "LIGHT"), REL(0x07, "REL"), LOCK(0x08, "LOCK"), DAR(0x09, "DAR"),
	/**
	 * C and F carry the degree-sign texts °C and °F rather than bare letters.
	 */
	STORE(0x0A, "STORE"), TEST(0x0B, "TEST"), C(0x0C, "°C"), F(0x0D, "°F");

	private int datavalue = 0x00;
	private String valueStr = "";

	private Enum_CMD(int value, String str) {
		this.datavalue = value;
		this.valueStr = str;
	}

	// 按代码取标识，找不到时为 None
	public static Enum_CMD valueOf(int value) {
		for (Enum_CMD xx : Enum_CMD.values()) {
			if (xx.Value() == value) {
				return xx;
			}
		}
		return None;
	}

	public int Value() {
		return this.datavalue;
	}

	public String ValueStr() {
		return valueStr;
	}
}
