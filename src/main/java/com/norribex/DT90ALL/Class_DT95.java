/*
 * Decodes a six-byte sound-level reading into display fields: two unsigned 16-bit values in
 * tenths, a status byte with overload, range, weighting and max/min bits, then a byte of four
 * device flags. All decoding happens in the constructor, so the getters only return what it
 * stored.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT95 extends BaseData {
	private Enum_MaxMinType maxmintype;
	private Enum_SoundType soundType;
	// 操作量程上限
	private int rangeHigh;
	// 操作量程下限
	private int rangeLow;
	private boolean lowPower;
	private boolean timeOff;
	private boolean backLigth;

	public Enum_MaxMinType getMaxmintype() {
		return maxmintype;
	}

	public Enum_SoundType getSoundType() {
		return soundType;
	}

	public int getRangeHigh() {
		return rangeHigh;
	}

	public int getRangeLow() {
		return rangeLow;
	}

	public boolean isLowPower() {
		return lowPower;
	}

	public boolean isTimeOff() {
		return timeOff;
	}

	public boolean isBackLigth() {
		return backLigth;
	}


	@Override
	public boolean isHold() {
		return hold;
	}
	public Class_DT95(byte[] dataBytes) {
		super(dataBytes);
		meterDataSize=2;

		meterData2 = -100.0F;
		// The measured value is the unsigned short at offset 0 in tenths, so a raw 600 gives 60.0.
		// The shown text is taken from offset 2 instead.
		meterData1 = (float) MeterTools.getUnShort(Data, 0) / 10;
		meterData1_show = MeterTools.frontCompWithZore(
				(float) MeterTools.getUnShort(Data, 2) / 10, 1);
		meterData1_decima = 1;

		byte state1 = Data[4];


		Enum_OLType oltype = Enum_OLType.None;
		if ((state1 & 0x40)>0)
			oltype = Enum_OLType.High;


		// This is checked after the high bit, so when both 0x40 and 0x20 are set the result is
		// Low.
		if ((state1 & 0x20)>0)
			oltype = Enum_OLType.Low;

		rangeHigh = 100;
		rangeLow = 50;
		// Bits 4-3 pick the range pair. For example, state1 0x5D gives (0x5D >> 3) & 3 = 3, so the
		// range is 30-80, and its other bits give High, dBC and Max. The mask keeps the value
		// within 0-3 even when a negative byte sign-extends.
		int range = (state1 >> 3) & 0x03;
		switch (range) {
			case 0x00:
				rangeLow = 50;
				rangeHigh = 100;
				break;
			case 0x01:
				rangeLow = 80;
				rangeHigh = 130;
				break;
			case 0x02:
				rangeLow = 35;
				rangeHigh = 130;
				break;
			case 0x03:
				rangeLow = 30;
				rangeHigh = 80;
				break;
			default:
				break;
		}

		if ((state1 & 0x04)>0){
			meterData1_unit = "dBC";
			soundType = Enum_SoundType.dBC;
		}
		else {
			meterData1_unit = "dBA";
			soundType = Enum_SoundType.dBA;
		}
		maxmintype = Enum_MaxMinType.None;
		int maxmin = (state1 & 0x03);
		switch (maxmin) {
			case 0x01:
				maxmintype = Enum_MaxMinType.Max;
				break;
			case 0x02:
				maxmintype = Enum_MaxMinType.Min;
				break;
			default:
				break;
		}

		meterData1_OL = oltype;

		meterData2_show = rangeLow + "-" + rangeHigh;
		meterData2_unit = "";

		// This reads Data[5], so the payload needs at least six bytes; MeterDataClass checks that
		// before building this class.
		byte state2 = Data[5];

		mode = soundType.toString();
		actualValue = meterData1;

		lowPower = (state2 & 0x08) > 0;
		timeOff = (state2 & 0x04) > 0;
		backLigth = (state2 & 0x02) > 0;
		hold = (state2 & 0x01) > 0;
		setMeterTime();
	}

}
