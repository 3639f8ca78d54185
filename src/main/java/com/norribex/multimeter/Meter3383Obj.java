/*
 * Carries DT3383 display state: sign texts, zero/TRMS/auto enable flags, a main value with its
 * upper unit, a lower value with its unit, and arrow and wifi flags. Every string starts empty and
 * every flag false, so an unset field shows blank rather than null.
 */
package com.norribex.multimeter;

/**
 * A DT3383 reading as MultimeterView shows it; no parser in this app makes one.
 */
public class Meter3383Obj extends MultimeterBaseObj {
	private String auto = "";
	private String maxMin = "";
	private String pMaxMin = "";
	private boolean zeroEnable;
	private boolean trmsEnable;
	private boolean autoEnable;
	/**
	 * Values and units are kept as display text, not numbers.
	 */
	private String mainNumberValue = "";
	private String mainUpUnit = "";
	private String downNumberValue = "";
	private String downUnit = "";
	private boolean showarraw;
	private boolean showwifi;

	public Meter3383Obj(byte[] data) {
		super(data, MultimeterType.DT3383);
	}

	public String getAuto() {
		return auto;
	}

	public String getMaxMin() {
		return maxMin;
	}

	public String getPMaxMin() {
		return pMaxMin;
	}

	public boolean getIsZeroEnable() {
		return zeroEnable;
	}

	public boolean getIsTrmsEnable() {
		return trmsEnable;
	}

	public boolean getIsAutoEnable() {
		return autoEnable;
	}

	public String getMainNumberValue() {
		return mainNumberValue;
	}

	public String getMainUpUnit() {
		return mainUpUnit;
	}

	public String getDownNumberValue() {
		return downNumberValue;
	}

	public String getDownUnit() {
		return downUnit;
	}

	public boolean isShowarraw() {
		return showarraw;
	}

	public boolean isShowwifi() {
		return showwifi;
	}
}
