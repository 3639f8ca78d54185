package com.norribex.IR_101;

/**
 * Each value packs comma-separated Bluetooth names of the meters that this family's screen reads;
 * None holds "0".
 */
public enum IR_101Type {
	None("0"),
	IR101("IR-101,IR101,FIT");
	private final String mName;

	private IR_101Type(String name) {
		mName = name;
	}

	public String getMeterName() {
		return mName;
	}
}
