/*
 * Carries DT3374 display state as sign texts (auto, hold, inrush, max, min, relative) plus arrow
 * and wifi flags. Texts start empty and flags false, so a view shows nothing for a sign until it
 * is filled.
 */
package com.norribex.multimeter;

/**
 * A DT3374 reading as MultimeterView shows it; no parser in this app makes one.
 */
public class Meter3374Obj extends MultimeterBaseObj {
	private String strAuto = "";
	private String strHold = "";
	private String strInrush = "";
	private String strMax = "";
	private String strMin = "";
	private String strRel = "";
	private boolean showarraw;
	private boolean showwifi;

	public Meter3374Obj(byte[] data) {
		super(data, MultimeterType.DT3374);
	}

	public String GetStrAuto() {
		return strAuto;
	}

	public String GetStrHold() {
		return strHold;
	}

	public String GetStrInrush() {
		return strInrush;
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

	public boolean isShowarraw() {
		return showarraw;
	}

	public boolean isShowwifi() {
		return showwifi;
	}
}
