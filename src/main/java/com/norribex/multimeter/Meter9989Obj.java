/*
 * Decodes a DT9989-family live frame in the constructor. It takes the unit from the function code,
 * sign texts from the flag byte, and the main value rounded to the frame's decimal places. Frames
 * that are long enough and have a suitable second byte also yield max, min and average, which
 * raise the value count to four. The unit getters for those extras return empty text whenever
 * their value is empty.
 */
package com.norribex.multimeter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One live frame A0 8x ... A1 of the DT9989 family: byte 2 the function code (the codes of
 * Meter9989LogSingleValueObj), byte 3 the sign flags (bit 0 AUTO, 1 HOLD, 2 REL, 3 PEAK, 4 MAX/MIN,
 * 5 MAX, 6 MIN, 7 AVG), byte 4 the decimal places (0xFF overload), then little-endian floats: the
 * main value at 5, and where the frame is long enough max, min and avg at 9, 13 and 17.
 */
public class Meter9989Obj extends MultimeterBaseObj {
	private String autoSign = "", peakSign = "", relSign = "", maxminSign = "", maxSign = "", minSign = "", avgSign = "";
	private String maxValue = "", minValue = "", avgValue = "", unit = "";

	public Meter9989Obj(byte[] bytes, MultimeterType type) {
		super(bytes, type);
		ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		int flags = bytes[3] & 0xFF;
		int points = bytes[4] & 0xFF;
		unit = new Meter9989LogSingleValueObj().getUnit(bytes[2] & 0xFF, type);
		autoSign = (flags & 0x01) != 0 ? "AUTO" : "";
		// HOLD sets the shared hold flag of the base object instead of a sign text.
		hold = (flags & 0x02) != 0;
		relSign = (flags & 0x04) != 0 ? "REL" : "";
		peakSign = (flags & 0x08) != 0 ? "PEAK" : "";
		maxminSign = (flags & 0x10) != 0 ? "Min Max" : "";
		maxSign = (flags & 0x20) != 0 ? "MAX" : "";
		minSign = (flags & 0x40) != 0 ? "MIN" : "";
		avgSign = (flags & 0x80) != 0 ? "AVG" : "";
		meterData1 = buf.getFloat(5);
		meterData1_show = format(meterData1, points);
		meterData1_unit = unit;
		// Twenty-two bytes cover the avg float at 17 to 20 plus one more byte. Second bytes 0x80
		// and 0x85 never take the extras, even when the frame is long enough.
		if (bytes.length >= 22 && bytes[1] != (byte) 0x80 && bytes[1] != (byte) 0x85) {
			meterDataSize = 4;
			maxValue = format(buf.getFloat(9), points);
			minValue = format(buf.getFloat(13), points);
			avgValue = format(buf.getFloat(17), points);
		}
	}

	private String format(float value, int points) {
		// 0xFF marks overload, and since every value shares these points, all of them then show
		// OL.
		if (points == 0xFF) {
			return "OL";
		}
		// Decimals are capped at six and the default locale is used; points 2 and 3.14159f give
		// 3.14.
		return String.format("%." + Math.min(points, 6) + "f", value);
	}

	public String GetAutosign() { return autoSign; }
	public String GetPeaksign() { return peakSign; }
	public String GetRelSign() { return relSign; }
	public String GetMaxminsign() { return maxminSign; }
	public String GetMaxsign() { return maxSign; }
	public String GetMinsign() { return minSign; }
	public String GetAvgsign() { return avgSign; }
	public String GetMaxvalue() { return maxValue; }
	public String GetMinvalue() { return minValue; }
	public String GetAvgvalue() { return avgValue; }
	public String GetMainValue() { return meterData1_show; }
	public String GetMainUnit() { return unit; }
	public String GetMaxUnit() { return maxValue.isEmpty() ? "" : unit; }
	public String GetMinUnit() { return minValue.isEmpty() ? "" : unit; }
	public String GetAvgUnit() { return avgValue.isEmpty() ? "" : unit; }
}
