/*
 * Carries DT9660 sign texts for auto, hold, max, min and relative. Each starts empty, so a view
 * shows no sign until one is filled.
 */
package com.norribex.multimeter;

/**
 * A DT9660 reading as MultimeterView shows it; no parser in this app makes one.
 */
public class Meter9660Obj extends MultimeterBaseObj {
	private String strAuto = "";
	private String strHold = "";
	private String strMax = "";
	private String strMin = "";
	private String strRel = "";

	public Meter9660Obj(byte[] data) {
		super(data, MultimeterType.DT9660);
	}

	public String GetStrAuto() {
		return strAuto;
	}

	public String GetStrHold() {
		return strHold;
	}

	public String GetStrMax() {
		return strMax;
	}

	public String GetStrMin() {
		return strMin;
	}

	public String GetStrRel() {
		return strRel;
	}
}
