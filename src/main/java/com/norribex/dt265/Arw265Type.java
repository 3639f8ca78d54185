/*
 * getMeterName returns the packed string whole; nothing in this enum splits it at the commas.
 */
package com.norribex.dt265;

/**
 * Each value packs comma-separated Bluetooth names of the meters that this family's screen reads;
 * None holds "0".
 */
public enum Arw265Type {
	None("0"),
	ARW265("ARW-265,LAB");
	private final String mName;

	private Arw265Type(String name) {
		mName = name;
	}

	public String getMeterName() {
		return mName;
	}
}
