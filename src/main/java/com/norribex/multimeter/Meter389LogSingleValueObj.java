/*
 * A DT389 log value that shows the unit text set on it.
 */
package com.norribex.multimeter;

/**
 * One logged value of the DT389.
 */
public class Meter389LogSingleValueObj extends Meter9989LogSingleValueObj {

	/** Keeps the unit text as it was set. */
	public void setFunction(int function) {
		setFunction(function, MultimeterType.DT389);
	}

	/**
	 * Both arguments are ignored; the unit is the text given to setUnitString.
	 */
	@Override
	protected String getUnit(int type, MultimeterType meterType) {
		return getUnitString();
	}
}
