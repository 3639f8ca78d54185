/*
 * Carries DT987 sign texts for auto/relative, max/min and peak max/min, each starting empty.
 */
package com.norribex.multimeter;

/**
 * A DT987 reading as MultimeterView shows it; no parser in this app makes one.
 */
public class Meter987Obj extends MultimeterBaseObj {
	private String autoRel = "";
	private String maxMin = "";
	private String pMaxMin = "";

	public Meter987Obj(byte[] data) {
		super(data, MultimeterType.DT987);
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
}
