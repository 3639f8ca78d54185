/*
 * Pairs a None placeholder with a constant holding one comma-separated list of meter names.
 */
package com.norribex.DT90ALL;

public enum  DT_195CVSType {
	None("0"),
	DT_195_CVS("DT-195 CV,DT-195 MM,DT-195CVS CV");
	private final String mName;
	private DT_195CVSType(String name) {
		mName = name;
	}
	public String getMeterName() {
		return mName;
	}

}
