/*
 * Turns the shared five-byte payload into a first value, an optional second value, the over-range
 * flags and hold. Subclasses pass their own mode and units, or a null unit2 for one value, and
 * then adjust labels after this constructor returns.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

/**
 * DT-90 (humidity and temperature), and the layout that DT-91, DT-92, DT-93 and DT-851 share:
 * bytes 0-1 and 2-3 two unsigned 16-bit readings in tenths, byte 4 the flags (0x40 over range,
 * 0x20 under range, 0x01 hold, 0x02 the second unit).
 */
public class Class_DT90 extends BaseData {

	public Class_DT90(byte[] dataBytes) {
		this(dataBytes, "RH", "%RH", "°C", "°F");
	}

	protected Class_DT90(byte[] dataBytes, String mode, String unit1, String unit2, String unit2Alt) {
		super(dataBytes);
		// Payloads of four bytes or fewer read every flag as clear.
		byte state = Data.length > 4 ? Data[4] : 0;
		this.mode = mode;
		// Needs at least bytes 0 and 1. For example, 01 2C gives 300 / 10 = 30.0, shown as "30.0".
		meterData1 = (float) MeterTools.getUnShort(Data, 0) / 10;
		meterData1_show = MeterTools.frontCompWithZore(meterData1, 1);
		meterData1_decima = 1;
		meterData1_unit = unit1;
		if ((state & 0x40) > 0)
			meterData1_OL = Enum_OLType.High;
		// This is checked after over range, so with both bits set the value is marked Low.
		if ((state & 0x20) > 0)
			meterData1_OL = Enum_OLType.Low;
		hold = (state & 0x01) > 0;
		actualValue = meterData1;
		// A null unit2 makes a single-value meter: the size stays 1 and bytes 2-3 are never read.
		if (unit2 != null) {
			meterDataSize = 2;
			meterData2 = (float) MeterTools.getUnShort(Data, 2) / 10;
			meterData2_show = MeterTools.frontCompWithZore(meterData2, 1);
			meterData2_unit = (state & 0x02) > 0 ? unit2Alt : unit2;
		}
		setMeterTime();
	}
}
