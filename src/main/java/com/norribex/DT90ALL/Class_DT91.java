/*
 * Parses as the DT-90 with temperature first. Flag 0x02 relabels it °F, while humidity stays %RH.
 */
package com.norribex.DT90ALL;

/** DT-91: temperature and humidity, laid out as the DT-90. */
public class Class_DT91 extends Class_DT90 {
	public Class_DT91(byte[] dataBytes) {
		super(dataBytes, "TEMP", "°C", "%RH", "%RH");
		if (Data.length > 4 && (Data[4] & 0x02) > 0)
			meterData1_unit = "°F";
	}
}
