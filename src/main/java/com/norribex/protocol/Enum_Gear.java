/*
 * Maps gear codes 0x00 to 0x07 to constants whose text repeats the constant name; None has empty
 * text.
 */
package com.norribex.protocol;

public enum Enum_Gear {
	None(0x00, ""), CH_LOZ_ACV(0x01, "CH_LOZ_ACV"), CH_1000A(0x02, "CH_1000A"), CH_600A(0x03, "CH_600A"),
	CH_60A(0x04, "CH_60A"), CH_100A_AC(0x05, "CH_100A_AC"), CH_100A_DC(0x06, "CH_100A_DC"),
	CH_FLEXIBLE_COIL(0x07, "CH_FLEXIBLE_COIL");

	private int datavalue = 0x00;
	private String valueStr = "";

	private Enum_Gear(int value, String str) {
		this.datavalue = value;
		this.valueStr = str;
	}

	// 按代码取标识，找不到时为 None
	public static Enum_Gear valueOf(int value) {
		// A byte passed in is sign-extended, so bytes above 0x7F match nothing and give None.
		for (Enum_Gear xx : Enum_Gear.values()) {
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
