/*
 * Parses a DT-1880 payload into four values read at fixed offsets through channel, and takes air
 * speed as the primary value. These assignments run after the parent constructor, so they
 * overwrite whatever it set.
 */
package com.norribex.DT90ALL;

/**
 * DT-1880 anemometer. Its frame D5 nn len F0 ... 0D keeps the command F0 at the head of the
 * payload, then four unsigned 16-bit readings in tenths at bytes 1, 3, 5 and 7 (air speed m/s,
 * temperature °C, humidity %RH, air flow CFM) and the hold flag 0x01 at byte 9.
 */
public class Class_DT1880 extends Class_DT99B {
	public Class_DT1880(byte[] dataBytes) {
		super(dataBytes);
		meterDataSize = 4;
		mode = "1880";
		meterData1 = channel(1);
		meterData1_show = MeterTools.frontCompWithZore(meterData1, 1);
		meterData1_unit = "m/s";
		meterData2 = channel(3);
		meterData2_show = MeterTools.frontCompWithZore(meterData2, 1);
		meterData2_unit = "°C";
		meterData3 = channel(5);
		meterData3_show = MeterTools.frontCompWithZore(meterData3, 1);
		meterData3_unit = "%RH";
		meterData4 = channel(7);
		meterData4_show = MeterTools.frontCompWithZore(meterData4, 1);
		meterData4_unit = "CFM";
		// Hold needs byte 9 to be present; a shorter payload reads as not held.
		hold = Data.length > 9 && (Data[9] & 0x01) > 0;
		actualValue = meterData1;
		setMeterTime();
	}

	private float channel(int off) {
		// An offset past the payload gives 0 instead of throwing. For example, bytes 00 7B at
		// offset 1 give 123 / 10 = 12.3.
		return Data.length >= off + 2 ? (float) MeterTools.getUnShort(Data, off) / 10 : 0f;
	}
}
