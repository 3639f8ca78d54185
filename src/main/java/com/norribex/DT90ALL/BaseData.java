/*
 * Holds one parsed meter reading: the raw payload, up to two values each with display text, unit
 * and over-range flag, plus the hold state, the mode, a primary value and the parse time. Subclass
 * constructors fill these protected fields from the payload and then call setMeterTime. Readers
 * see only the getters, and the meter name is set from outside.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

/**
 * One reading of an environment meter: the payload it came from and up to two shown values.
 */
public class BaseData {
	protected byte[] Data;
	/**
	 * How many values a reading carries. It stays 1 unless a subclass raises it, so the
	 * second-value fields stay blank for single-value meters.
	 */
	protected int meterDataSize = 1;
	protected float meterData1;
	protected String meterData1_show = "";
	protected String meterData1_unit = "";
	protected int meterData1_decima;
	/**
	 * Stays None unless a parser sees an over-range or under-range flag.
	 */
	protected Enum_OLType meterData1_OL = Enum_OLType.None;
	protected float meterData2;
	protected String meterData2_show = "";
	protected String meterData2_unit = "";
	protected Enum_OLType meterData2_OL = Enum_OLType.None;
	protected boolean hold;
	protected String mode = "";
	protected float actualValue;
	protected long meterTime;
	private String meterName;

	public BaseData(byte[] dataBytes) {
		// The array is kept as given, not copied, so later changes to the caller's array show
		// through Data.
		Data = dataBytes;
	}

	public boolean isHold() {
		return hold;
	}

	/** Stamps the reading with the time it was parsed. */
	public void setMeterTime() {
		meterTime = System.currentTimeMillis();
	}

	public void setMeterName(String meterName) {
		this.meterName = meterName;
	}

	public String getMeterName() {
		return meterName;
	}

	public int getMeterDataSize() {
		return meterDataSize;
	}

	public float getMeterData1() {
		return meterData1;
	}

	public String getMeterData1_show() {
		return meterData1_show;
	}

	public String getMeterData1_unit() {
		return meterData1_unit;
	}

	public Enum_OLType getMeterData1_OL() {
		return meterData1_OL;
	}

	public float getMeterData2() {
		return meterData2;
	}

	public String getMeterData2_show() {
		return meterData2_show;
	}

	public String getMeterData2_unit() {
		return meterData2_unit;
	}

	public Enum_OLType getMeterData2_OL() {
		return meterData2_OL;
	}

	public float getActualValue() {
		return actualValue;
	}

	public String getMode() {
		return mode;
	}
}
