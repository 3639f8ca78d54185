/*
 * Lists the meter's gear codes 0–9 with labels that repeat the constant names; valueOf(int) maps a
 * numeric code to its constant.
 */
package com.norribex.irmultimeter;

/**
 * 万用表档位
 */
public enum MultimeterGearEmum {
	None(0, ""),
	CH_DCV(1, "CH_DCV"),// 直流电压档
	CH_OHM_BZ_DIO_CAP(2, "CH_OHM_BZ_DIO_CAP"),// 电阻/蜂鸣/二极管/电容档
	CH_HZ(3, "CH_HZ"),// 频率档
	CH_TYPE_K(4, "CH_TYPE_K"),// 温度档
	CH_10A(5, "CH_10A"),// 10A电流档
	CH_MA(6, "CH_MA"),// mA电流档
	CH_UA(7, "CH_UA"),// uA电流档
	CH_FLEXIBLE_COIL(8, "CH_FLEXIBLE_COIL"),// 钳形表，软线圈档
	CH_ACV(9, "CH_ACV");// 交流电压档
	private int value = 0;
	private String valueStr = "";

	private MultimeterGearEmum(int value, String label) {
		this.value = value;
		this.valueStr = label;
	}

	public int Value() {
		return value;
	}

	public String ValueStr() {
		return valueStr;
	}

	public static MultimeterGearEmum valueOf(int value) {
		// Codes outside 1–9 fall back to None, whose label is empty; for example, 5 gives CH_10A
		// and 10 gives None. This overload matches the numeric code, unlike the generated
		// valueOf(String).
		MultimeterGearEmum emum = None;
		switch (value) {
		case 1:
			emum = CH_DCV;
			break;
		case 2:
			emum = CH_OHM_BZ_DIO_CAP;
			break;
		case 3:
			emum = CH_HZ;
			break;
		case 4:
			emum = CH_TYPE_K;
			break;
		case 5:
			emum = CH_10A;
			break;
		case 6:
			emum = CH_MA;
			break;
		case 7:
			emum = CH_UA;
			break;
		case 8:
			emum = CH_FLEXIBLE_COIL;
			break;
		case 9:
			emum = CH_ACV;
			break;
		}
		return emum;
	}
}
