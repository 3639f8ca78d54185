/*
 * Maps each family to the meter-name text that getMeterName returns; the text is fixed when the
 * constant is built.
 */
package com.norribex.imit;

/**
 * Each value packs comma-separated Bluetooth names of the meters that this family's screen reads;
 * None holds "0".
 */
public enum IMitType {
	None("0"),
	MT6650("MT-6650");
	private final String mName;

	private IMitType(String name) {
		mName = name;
	}

	public String getMeterName() {
		return mName;
	}
}
