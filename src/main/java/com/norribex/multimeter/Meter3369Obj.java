/*
 * Carries DT3369 display state: auto/relative, max/min and peak max/min texts, a DC/AC text and an
 * inrush flag, all empty or false until set.
 */
package com.norribex.multimeter;

/**
 * A DT3369 reading as MultimeterView shows it; no parser in this app makes one.
 */
public class Meter3369Obj extends MultimeterBaseObj {
	private String autoRel = "";
	private String maxMin = "";
	private String pMaxMin = "";
	private boolean showINRUSH;
	private String dCAC = "";

	public Meter3369Obj(byte[] data) {
		super(data, MultimeterType.DT3369);
	}

	public String getAutoRel() {
		return autoRel;
	}

	public String getMaxMin() {
		return maxMin;
	}

	public String getPMaxMin() {
		return pMaxMin;
	}

	public boolean isShowINRUSH() {
		return showINRUSH;
	}

	public String getDCAC() {
		return dCAC;
	}
}
