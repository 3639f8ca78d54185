/*
 * Base for all old-protocol readings: subclasses fill the protected fields in their constructors,
 * and callers read them through the getters. Up to two values are kept, each as a float, its
 * display text, unit, function text and overload state.
 */
package com.norribex.multimeter;

import com.norribex.protocol.Enum_OLType;

/**
 * One reading of an old-protocol meter: the frame it came from and up to two shown values.
 */
public class MultimeterBaseObj {
	/**
	 * The frame array is stored as given, not copied.
	 */
	protected byte[] mData;
	protected MultimeterType meterType;
	protected boolean hold;
	/**
	 * Defaults to one value; a subclass raises it when a frame carries more.
	 */
	protected int meterDataSize = 1;
	protected float meterData1;
	protected String meterData1_show = "";
	protected String meterData1_unit = "";
	protected String meterData1_fun = "";
	/**
	 * Starts as None until a subclass sets it.
	 */
	protected Enum_OLType meterData1_OL = Enum_OLType.None;
	protected float meterData2;
	protected String meterData2_show = "";
	protected String meterData2_unit = "";
	protected String meterData2_fun = "";
	protected Enum_OLType meterData2_OL = Enum_OLType.None;

	public MultimeterBaseObj(byte[] data, MultimeterType type) {
		mData = data;
		meterType = type;
	}

	public MultimeterType getMeterType() {
		return meterType;
	}

	public boolean isHold() {
		return hold;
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

	public String getMeterData1_fun() {
		return meterData1_fun;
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

	public String getMeterData2_fun() {
		return meterData2_fun;
	}

	public Enum_OLType getMeterData2_OL() {
		return meterData2_OL;
	}
}
