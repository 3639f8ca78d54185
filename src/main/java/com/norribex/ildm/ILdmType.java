/*
 * getMeterName hands back the packed string whole, without splitting it.
 */
package com.norribex.ildm;

/**
 * Each value packs comma-separated Bluetooth names of the meters that this family's screen reads;
 * None holds "0".
 */
public enum ILdmType {
	None("0"),
	LDM("LDM");
	private final String mName;

	private ILdmType(String name) {
		mName = name;
	}

	public String getMeterName() {
		return mName;
	}
}
