/*
 * Maps function codes 0x00 to 0x20 to a constant and its display label, found by a linear scan
 * over all constants.
 */
package com.norribex.protocol;

public enum Enum_FunMark {
	None(0x00, ""), AC(0x01, "AC"), DC(0x02, "DC"), Diode(0x03, "Diode"), INRUSH(0x04, "INRUSH"),
	LOZ(0x05, "LOZ"), VFD(0x06, "VFD"), LPF(0x07, "LPF"), ZERO(0x08, "ZERO"), PF(0x09, "PF"),
	dPF(0x0A, "dPF"), PERIOD(0x0B, "PERIOD"), TRIG_up(0x0C, "TRIG+"), TRIG_down(0x0D, "TRIG-"),
	CYL6(0x0E, "6CYL"), CYL8(0x0F, "8CYL"), Fast(0x10, "Fast"), Slow(0x11, "Slow"), Avg(0x12, "Avg"),
	/**
	 * Himd and HumdOnly share the label Humd, so the label cannot tell them apart.
	 */
	Area(0x13, "Area"), Flow(0x14, "Flow"), Vel(0x15, "Vel"), Himd(0x16, "Humd"), HumdOnly(0x17, "Humd"),
	TypeK(0x18, "TypeK"), IR_Temp(0x19, "IR"), T_Temp(0x1A, "TK"), Light(0x1B, "Light"), O3(0x1C, "O3"),
	/**
	 * Color_Dif uses the Greek delta, a non-ASCII character in the source.
	 */
	Color_L(0x1D, "L"), Color_A(0x1E, "a"), Color_B(0x1F, "b"), Color_Dif(0x20, "ΔE");

	private int datavalue = 0x00;
	private String valueStr = "";

	private Enum_FunMark(int value, String str) {
		this.datavalue = value;
		this.valueStr = str;
	}

	// 按代码取标识，找不到时为 None
	public static Enum_FunMark valueOf(int value) {
		for (Enum_FunMark xx : Enum_FunMark.values()) {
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
