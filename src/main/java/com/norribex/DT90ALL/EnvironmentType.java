/*
 * Maps each meter family to one comma-separated string of the names its meters report.
 * getMeterName returns that string unsplit. CEMALL's list begins with ALL and gathers names of
 * further models, while None holds only "0".
 */
package com.norribex.DT90ALL;

public enum EnvironmentType {
	None("0"),
	DT90("FI-90,DT90,DT-90,ST-90,DT-90-EM,TENMA 72-13410EM,MT90 EM,10176567-EM,E10-EM,850020 EM,RS-90-EM,ARW-90"),
	DT91("FI-91,DT91,DT-91,ST-91,DT-91-EM,ZI-7740-EM,TENMA 72-13415EM,10176565-EM,E12-EM,800019 EM,RS-91-EM,ARW-91,AB-91,PCE-555"),
	DT92("DT92,DT-92,ST-92,DT-92-EM,ZI-7710-EM,10176593-EM,E13-EM,850004 EM,RS-92-EM,ARW-92,AB-92,UNIKS E13"),
	DT93("DT93,DT-93,ST-93,DT-93-EM,RS-93-EM,ARW-93"),
	DT95("DT95,DT-95,ST-95,DT-95-EM,TENMA 72-13420EM,10176592-EM,E11-EM,850019 EM,RS-95-EM,ARW-95,AB-95"),
	DT851("DT851,DT-851,IHM 3210 2SI EM,E200-EM"),
	DT1880("DT1880,DT-1880,DT-1880-EM"),
	CEMALL("ALL,DT-70BT EM,DT-855S EM,DT-326,PCE-323,DT-99B EM");
	private final String mName;
	private EnvironmentType(String name) {
		mName = name;
	}
	/**
	 * Returns the whole list as one string with its commas, so any match against a device name has
	 * to split it first.
	 */
	public String getMeterName() {
		return mName;
	}

}
