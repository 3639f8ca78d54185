/*
 * Decodes one 8-byte reading. Bytes 0–3 become the float value, byte 4 is an unsigned digit count
 * or status code, and bytes 5–7 select the function, unit and extra marks. Status codes replace
 * the value with 0 and a placeholder text. Otherwise the value is rescaled by unit and printed
 * with pointCount decimals.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Meter9481DataShow {
	private float value;
	private String showvalue;
	private int pointCount;
	private Enum_FunMark funMark;
	private Enmu_Unit unitMark;
	private byte showMark;
	private byte showUnit;
	private byte otherUnit;
	private Enum_OLType olMark = Enum_OLType.None;
	
	private Enum_OtherMark otherMark;
	
	public Meter9481DataShow(byte[] bytes) {
		value = Utils_Byte.bytesToFloat(bytes);
		pointCount = Utils_Byte.unsignedByte(bytes[4]);
		showMark = bytes[5];
		showUnit = bytes[6];
		otherUnit = bytes[7];
		funMark = Enum_FunMark.valueOf(showMark);
		// The Avg function mark is reported as VFD, and below that the E unit is reported as V_DC,
		// before the scaling case is chosen.
		if (funMark==Enum_FunMark.Avg) {
			funMark=Enum_FunMark.VFD;
		}
		unitMark = Enmu_Unit.valueOf(showUnit);
		if (unitMark==Enmu_Unit.E) {
			unitMark=Enmu_Unit.V_DC;
		}
		otherMark=Enum_OtherMark.valueOf(otherUnit);
		// Codes 240–249 show "----" and codes 250–255 show "OL", both with value 0; anything below
		// 240 is a digit count.
		if (pointCount >= 240 && pointCount <= 249) {
			showvalue = "----";
			value = 0;
		}else if (pointCount>= 250 && pointCount<= 255) {//ol
			showvalue = "OL";
			value = 0;
		}  else {
			// Kilo units divide by 1000, and MHz, MΩ, uF and mF divide by 1,000,000. mV and pF
			// multiply by 1000 and Sign by 100, so a raw 4700 in KΩ becomes 4.7.
			switch (unitMark) {
			case mV_DC:
			case mV_AC:
			case mV_ACDC:
				value *= (float)(Math.pow(10, 3));
				break;
			case KV_AC:
			case KV_ACDC:
			case KV_DC:
			case KHz:
			case KΩ:
				value = value / (float)(Math.pow(10, 3));
				break;
			case MHz:
			case MΩ:
				value = value / (float)(Math.pow(10, 3));
				value = value / (float)(Math.pow(10, 3));
				break;
			case mF:
				value = value / (float)(Math.pow(10, 3));
				value = value / (float)(Math.pow(10, 3));
				break;
			case uF:
				value = value / (float)(Math.pow(10, 3));
				value = value / (float)(Math.pow(10, 3));
				break;
			case pF:
				value *= (float)(Math.pow(10, 3));
				break;
			case Sign:
				value *= (float)(Math.pow(10, 2));
				break;
			case Temp_F:
				// Truncates toward negative infinity before the rounding in String.format, so
				// 98.76 with one digit becomes 98.7, not 98.8.
				value=Float.valueOf(formatDecimal(value, pointCount));
				break;
			default:
				break;
			}
			// pointCount here is 0–239, so 4.7 with 2 digits prints "4.70"; String.format rounds
			// half up and uses the default locale.
			showvalue = String.format("%." + pointCount + "f", value);
		}
		
	}
	public String formatDecimal(double value, int pointCount){
		// Locale.US keeps '.' as the separator so that Float.valueOf can parse the result.
		DecimalFormat formater = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		formater.setMaximumFractionDigits(pointCount);
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);
		String result = formater.format(value);
		return result;
	}
	public float getValue() {
		return value;
	}

	public String getShowValue() {
		return showvalue;
	}

	public int getPointCount() {
		return pointCount;
	}

	public Enum_FunMark getFunMark() {
		return funMark;
	}

	public Enmu_Unit getUnitMark() {
		return unitMark;
	}
	public Enum_OLType getOLMark() {
		return olMark;
	}
	
	public Enum_OtherMark getOtherMark() {
		return otherMark;
	}
	
	
}
