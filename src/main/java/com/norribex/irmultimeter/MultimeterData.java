/*
 * Decodes one 7-byte reading into a scaled display value, formatted text, a function label and
 * unit text; the other constructor takes values that are already decoded. The byte constructor
 * scales by the shown unit, formats the result, and maps the unit to its base family. It then
 * calls possData, which reads unitshowEnum, so that field must be set before the call.
 */
package com.norribex.irmultimeter;

import com.velvonex.Tools.log;

public class MultimeterData {

	private float value;// 用来传递的值
	private float valuePoss;// 用来显示的值
	private int pointCount;// 大于等于250显示OL，240到249显示‘----’
	private int mark;
	private int unit;
	private MultimeterMarkEnum markEnum;
	private MultimeterUnitEnum unitshowEnum;
	private MultimeterUnitEnum unitdefaulEnum;
	private String showValue;// 显示值
	private String showFun;// 显示功能
	private String showUnit;// 显示单位

	/**
	 * Never changed in the shown code, so the scaling switch runs for every numeric reading.
	 */
	private boolean unitConversion = true;

	public MultimeterData(float value, int pointCount, String showValue,
			MultimeterMarkEnum markEuum, MultimeterUnitEnum unitDefaulEnum,
			MultimeterUnitEnum unitShowEmum) {
		this.value = value;
		this.pointCount = pointCount;
		if (markEuum != null) {
			this.mark = markEuum.Value();
		}
		if (unitShowEmum != null) {
			this.unit = unitShowEmum.Value();
		}
		this.showValue = showValue;

		this.markEnum = markEuum;
		this.unitshowEnum = unitShowEmum;
		this.unitdefaulEnum = unitDefaulEnum;

		possData();
	}

	public MultimeterData(byte[] bytes) {
		// Byte layout: 0–3 are the float bits, 4 the decimal count, 5 the mark code, 6 the unit
		// code; fewer than 7 bytes throws.
		value = byte2float(bytes, 0);
		pointCount = byteToInt(bytes[4]);
		mark = byteToInt(bytes[5]);
		unit = byteToInt(bytes[6]);

		markEnum = MultimeterMarkEnum.valueOf(mark);
		unitshowEnum = MultimeterUnitEnum.valueOf(unit);
		unitdefaulEnum = unitshowEnum;

		// This local shadows the field, and the field is assigned only for numeric readings. OL
		// and dash readings, like the value-based constructor, leave getShowValue2 at 0.
		float valuePoss = value;

		// Example: raw 0.0123 with unit mV_DC and pointCount 1 scales to 12.3 and shows "12.3".
		if (pointCount < 240) {
			if (unitConversion) {
				switch (unitshowEnum) {
				case mV_DC:
					valuePoss = value * 1000f;
					break;
				case mV_AC:
					valuePoss = value * 1000f;
					break;
				case mV_ACDC:
					valuePoss = value * 1000f;
					break;
				case V_DC:
					break;
				case V_AC:
					break;
				case V_ACDC:
					break;
				case KV_DC:
					valuePoss = value / 1000f;
					break;
				case KV_AC:
					valuePoss = value / 1000f;
					break;
				case KV_ACDC:
					valuePoss = value / 1000f;
					break;
				case Hz:
					break;
				case KHz:
					valuePoss = value / 1000f;
					break;
				case nF:
					valuePoss = value / 1000f;
					break;
				case uF:
					valuePoss = value / 1000f / 1000f;
					break;
				case mF:
					valuePoss = value / 1000f / 1000f / 1000f;
					break;
				case Ω:
					break;
				case KΩ:
					valuePoss = value / 1000f;
					break;
				case MHz:
					valuePoss = value / 1000f / 1000f;
					break;
				case MΩ:
					valuePoss = value / 1000f / 1000f;
					break;
				case Sign:
					// Sign is the only case that also overwrites value, so getValue returns the
					// scaled figure too; 0.5 becomes 50.
					valuePoss = value * 100f;
					value = valuePoss;
					break;
				default:
					break;
				}
			}
			this.valuePoss = valuePoss;

			if (unitshowEnum == MultimeterUnitEnum.S) {
				// 秒数显示为 分:秒
				log.e("====>时间转换");
				// Minutes and seconds are truncated and not zero-padded, so 125 shows as "2:5".
				showValue = String.format("%d:%d", (int) (this.valuePoss / 60f),
						(int) (this.valuePoss % 60f));
				log.e("====>时间转换值：" + showValue);
			} else {
				// pointCount sets the number of decimals, so 2 builds "%.2f" and 3.14159 shows
				// "3.14".
				showValue = String.format("%." + pointCount + "f", this.valuePoss);
			}

		} else if (pointCount >= 250) {
			showValue = "OL";
		} else {
			showValue = "----";
		}

		// Runs for every reading, OL included: mV and kV fold into V of the same coupling, kHz and
		// MHz into Hz, capacitance into pF, and kΩ and MΩ into Ω. Other units keep the shown unit.
		switch (unitshowEnum) {
		case mV_DC:
		case KV_DC:
		case V_DC:
			unitdefaulEnum = MultimeterUnitEnum.V_DC;
			break;
		case mV_AC:
		case KV_AC:
		case V_AC:
			unitdefaulEnum = MultimeterUnitEnum.V_AC;
			break;
		case mV_ACDC:
		case KV_ACDC:
		case V_ACDC:
			unitdefaulEnum = MultimeterUnitEnum.V_ACDC;
			break;
		case Hz:
		case KHz:
		case MHz:
			unitdefaulEnum = MultimeterUnitEnum.Hz;
			break;
		case mF:
		case F:
		case uF:
		case nF:
		case pF:
			unitdefaulEnum = MultimeterUnitEnum.pF;
			break;
		case Ω:
		case KΩ:
		case MΩ:
			unitdefaulEnum = MultimeterUnitEnum.Ω;
			break;
		default:
			break;
		}

		possData();
	}

	/**
	 * Labels containing v or a count as voltage or current: "~" gives AC with the sign removed,
	 * "+" gives AC+DC and keeps the text before the first space, and anything else gives DC. All
	 * other labels get an empty function. unitshowEnum must be non-null here.
	 */
	private void possData() {
		String unit = unitshowEnum.ValueStr().toLowerCase();
		showUnit = unitshowEnum.ValueStr();
		if (unit.contains("v") || unit.contains("a")) {
			if (unit.contains("~")) {
				showFun = "AC";
				showUnit = showUnit.replace("~", "");
			} else if (unit.contains("+")) {
				showFun = "AC+DC";
				showUnit = showUnit.split(" ")[0];
			} else {
				showFun = "DC";
			}
		} else {
			showFun = "";
		}
	}

	/**
	 * Builds the int bits little-endian from four bytes; each mask clears the sign-extension bits
	 * that the previous byte spread upward. Example: 00 00 80 3F gives 0x3F800000, which is 1.0f.
	 */
	private float byte2float(byte[] b, int index) {
		int l;
		l = b[index + 0];
		l &= 0xff;
		l |= ((long) b[index + 1] << 8);
		l &= 0xffff;
		l |= ((long) b[index + 2] << 16);
		l &= 0xffffff;
		l |= ((long) b[index + 3] << 24);
		return Float.intBitsToFloat(l);
	}

	private int byteToInt(byte b) {
		return b & 0xFF;
	}

	public String getShowFun() {
		return showFun;
	}

	public String getShowUnit() {
		return showUnit;
	}

	public float getShowValue2() {
		return valuePoss;
	}

	public float getValue() {
		return value;
	}

	public int getPointCount() {
		return pointCount;
	}

	public String getShowValue() {
		return showValue;
	}

	public MultimeterMarkEnum getMarkEnum() {
		return markEnum;
	}

	public MultimeterUnitEnum getShowUnitEnum() {
		return unitshowEnum;
	}

	public MultimeterUnitEnum getDefaulUnitEnum() {
		return unitdefaulEnum;
	}
}
