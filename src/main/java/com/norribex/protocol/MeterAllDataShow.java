/*
 * Decodes one fixed-size reading block of a meter frame into a number, a decimal count, three enum
 * marks and a display string. The constructor first reads bytes 0–3 as a float, with the byte
 * order chosen by the version, and then reads bytes 4–7 as the decimal count and the mark codes.
 * It then takes one of three paths: status codes at 0xE0 and above become placeholder text, colour
 * readings are re-read from reordered bytes, and all other readings are rescaled by their unit
 * before formatting. All decoding happens in the constructor, and the getters only return its
 * results.
 */
package com.norribex.protocol;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MeterAllDataShow {
	/*
	 * value; // 值 pointCount;// 小数点 showMark;// 显示标识看Enum_FunMark showUnit;// 单位标识看
	 * Enmu_Unit otherUnit; // 其它标识 Enum_OtherMark
	 */

	private float value;
	private int pointCount;
	private byte showMark;
	private byte showUnit;
	private byte otherUnit;
	private Enum_FunMark funMark;
	private Enmu_Unit unitMark;
	/**
	 * Nothing in this class changes this field, so getOLMark returns None.
	 */
	private Enum_OLType olMark = Enum_OLType.None;
	private Enum_OtherMark otherMark;
	private String showvalue;

	/**
	 * sysB2F switches this to little-endian for version 2 before reading the buffer.
	 */
	private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	public MeterAllDataShow(byte[] bytes, int version) {

		// This reads the first four bytes; for version 8 the next step replaces the result.
		value = sysB2F(bytes, version);
		// For version 8, bytes 0–3 are reversed and passed through BleUtil.dec_hex, and the
		// resulting text is parsed as a base-16 long and stored as a float.
		if (version == 8) {
			byte[] colorbyte = new byte[] { bytes[3], bytes[2],
					bytes[1], bytes[0] };
			value = Long.parseLong(BleUtil.dec_hex(colorbyte),
					16);

		}
		// 小数位数
		pointCount = Utils_Byte.unsignedByte(bytes[4]);
		showMark = bytes[5];
		showUnit = bytes[6];
		otherUnit = bytes[7];

		// 赋予各枚举所代表的代码
		funMark = Enum_FunMark.valueOf(showMark); // 枚举型
		unitMark = Enmu_Unit.valueOf(showUnit); // 枚举型
		otherMark = Enum_OtherMark.valueOf(otherUnit); // 枚举 型


		// Codes from 0xE0 upward are status codes, not decimal counts. The value is set to zero,
		// and showvalue becomes "----" for 0xE1, "outF" for 0xE3, and empty for every other code.
		if (pointCount >= 0xe0) {
			showvalue = String.format("%." + pointCount + "f",
					value);
			value = 0;
			switch (pointCount) {

			case 0xe1:
				showvalue = "----";
				break;
			case 0xe3:
				showvalue = "outF";
				break;
			
			case 0xf1:
				showvalue = "";
				break;
			default:
				showvalue = "";
				break;
			}

		} else if (Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_Dif) {

			// Colour readings build an eight-byte array for Utils_Byte.bytesToFloat from bytes 3,
			// 2, 1, 0 and then 4–7. Bytes 4–7 are the same bytes already read above as the decimal
			// count and the marks.
			byte[] colorbyte = new byte[] { bytes[3], bytes[2],
					bytes[1], bytes[0], bytes[4], bytes[5], bytes[6], bytes[7] };
			value = Utils_Byte.bytesToFloat(colorbyte);
			showvalue = String.format("%." + pointCount + "f", value);

		} else if (Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_L
				|| Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_A
				|| Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_B) {

			byte[] colorbyte = new byte[] { bytes[3], bytes[2],
					bytes[1], bytes[0], bytes[4], bytes[5], bytes[6], bytes[7] };
			value = Utils_Byte.bytesToFloat(colorbyte);
			showvalue = String.format("%." + pointCount + "f", value);

		}else { 

			// Version 2 values are kept as sent, while other versions are rescaled by their unit.
			// For example, a raw 0.0123 with mV_DC becomes 12.3, and a raw 2500 with KHz becomes
			// 2.5.
			if (version != 2) {
				// 按单位换算数值

				switch (unitMark) {
				case mV_DC:
				case mV_AC:
				case mV_ACDC:
					value = value * 1000;
					break;
				case A_DC:
				case A_AC:
				case A_ACDC:
					value = value / 1000 / 1000;
					break;
				case KHz:
				case KV_DC:
				case KV_AC:
				case KV_ACDC:
				case KΩ:
					value = value / 1000;
					break;
				case MHz:
				case MΩ:
					value = value / 1000 / 1000;
					break;
				case pF:
					value = value * 1000;
					break;
				case mF:
					value = value / 1000 / 1000;
					break;
				case uF:
					value = value / 1000;
					break;
				// The value is converted to Fahrenheit and then cut down to pointCount decimals by
				// formatDecimal. For example, 25.37 with pointCount 1 gives 77.666, which becomes
				// 77.6.
				case Temp_F:
					value = value * 1.8f + 32f;
					value = Float.valueOf(formatDecimal(value, pointCount));
					break;
				case Formaldehyde_PPM:
					if (funMark == Enum_FunMark.O3) {
						value = value; // 甲醛o3
					}
					break;
				case Temp_K:
					value = value + 273.15f; // 0 deg C = 273.15 K
					break;
				case Sign:
					// Sign readings are multiplied by 10000.
					value = value * 100 * 100;
					break;
				default:
					break;
				}

			}

			// String.format uses the default locale, so the decimal separator here can differ from
			// the US-locale output of formatDecimal.
			showvalue = String.format("%." + pointCount + "f",
					value);

		}

	}

	/**
	 * Reads the first four bytes of b as an IEEE float, and the chosen byte order stays in
	 * byteOrder for this object. If b has fewer than four bytes, ByteBuffer throws
	 * BufferUnderflowException.
	 */
	private float sysB2F(byte[] b, int version) {
		if (version == 2)// 小端版本
			byteOrder = ByteOrder.LITTLE_ENDIAN;
		ByteBuffer buf = ByteBuffer.wrap(b).order(byteOrder);
		float f = buf.getFloat();
		buf.clear();
		return f;
	}

	/**
	 * Formats with no grouping, a '.' separator, at most pointCount fraction digits and FLOOR
	 * rounding, and drops trailing zeros. So 1.999 with pointCount 2 gives "1.99", and 77.0 gives
	 * "77".
	 */
	public String formatDecimal(double value, int pointCount) {

		DecimalFormat formater = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));

		formater.setMaximumFractionDigits(pointCount);
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);
		String result = formater.format(value);
		return result;
	}

	/*
	 * 取值 值
	 */
	public float getValue() {
		return value;
	}

	/*
	 * 取值 显示值
	 */
	public String getShowValue() {
		return showvalue;
	}

	/*
	 * 取值 小数点位数
	 */
	public int getPointCount() {
		return pointCount;
	}

	/*
	 * 取值 显示功能标识
	 */
	public Enum_FunMark getFunMark() {
		return funMark;
	}

	/*
	 * 取值 单位标识
	 */
	public Enmu_Unit getUnitMark() {
		return unitMark;
	}

	/*
	 * 取值 OL标识
	 */
	public Enum_OLType getOLMark() {
		return olMark;
	}

	/*
	 * 取值 其它标识
	 */
	public Enum_OtherMark getOtherMark() {
		return otherMark;
	}

}
