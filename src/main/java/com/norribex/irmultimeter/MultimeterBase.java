/*
 * Decodes a meter frame: four header bytes (gear, type code, record count, status mark) come
 * first, then that many 7-byte readings, each parsed by MultimeterData. It also records whether
 * all readings share one display unit. A second constructor wraps a reading list that is already
 * built.
 */
package com.norribex.irmultimeter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultimeterBase {
	private int gear;
	private int type;
	private int dataCount;
	private int otherInfo;
	private MultimeterOtherMarkEnum otherMark = MultimeterOtherMarkEnum.None;
	private List<MultimeterData> meterData;
	private MeterTypeEnum meterType = MeterTypeEnum.Multimeter;

	private boolean unitEqual = true;

	public MultimeterBase(int gear, MeterTypeEnum meterType,
			List<MultimeterData> meterData) {
		this.gear = gear;
		this.meterType = meterType;
		this.meterData = meterData;

		if (meterData != null) {
			dataCount = meterData.size();
		}

	}

	/**
	 * Needs at least 4 + 7 × count bytes; a count of 3 needs 25, with readings at offsets 4, 11
	 * and 18.
	 */
	public MultimeterBase(byte[] bytes) {

		this.gear = byteToInt(bytes[0]);
		this.type = byteToInt(bytes[1]);
		dataCount = byteToInt(bytes[2]);
		otherInfo = byteToInt(bytes[3]);
		otherMark = MultimeterOtherMarkEnum.valueOf(otherInfo);

		meterData = new ArrayList<MultimeterData>();

		if (dataCount >0) {
			int dataByteCount = 7;
			int dataByteIndex = 4;
			MultimeterUnitEnum lastEnum = MultimeterUnitEnum.None;
			for (int i = 0; i < dataCount; i++) {
				int index = dataByteIndex + dataByteCount * i;
				byte[] databyte = Arrays.copyOfRange(bytes, index, index
						+ dataByteCount);
				MultimeterData data = new MultimeterData(databyte);
				// Only readings after the first non-None unit are compared, and once that unit is
				// set a later None unit also clears unitEqual.
				if (lastEnum != MultimeterUnitEnum.None) {
					if (data.getShowUnitEnum() != lastEnum) {
						unitEqual = false;
					}
				}else{
					lastEnum = data.getShowUnitEnum();
				}
				meterData.add(data);
			}
		}

		meterType = MeterTypeEnum.valueOf(type);
	}

	public boolean isUnitEqual() {
		return unitEqual;
	}

	/**
	 * Masking gives 0–255, so byte 0xFF reads as 255 rather than -1.
	 */
	private int byteToInt(byte b) {
		return b & 0xFF;
	}

	public int getDataCount() {
		return dataCount;
	}

	public MultimeterOtherMarkEnum getOtherMark() {
		return otherMark;
	}

	public List<MultimeterData> getMeterData() {
		return meterData;
	}

	public MeterTypeEnum getMeterType() {
		return meterType;
	}

	public int getGear() {
		return gear;
	}

	public void setGear(int gear) {
		this.gear = gear;
	}
}
