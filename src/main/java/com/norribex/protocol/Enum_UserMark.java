/*
 * Holds only None with code 0, so valueOf returns None for every input and ValueStr is always
 * empty.
 */
package com.norribex.protocol;

public enum Enum_UserMark {
	None(0x00, "");

	private int datavalue = 0x00;
	private String valueStr = "";

	private Enum_UserMark(int value, String str) {
		this.datavalue = value;
		this.valueStr = str;
	}

	// 按代码取标识，找不到时为 None
	public static Enum_UserMark valueOf(int value) {
		for (Enum_UserMark xx : Enum_UserMark.values()) {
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
