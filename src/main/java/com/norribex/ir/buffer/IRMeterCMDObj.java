/*
 * Pairs a display name with the ready-built command frame bytes made by
 * MultimeterBaseClass.getCMDObj; the array is held as passed.
 */
package com.norribex.ir.buffer;

public class IRMeterCMDObj {
	private String name;
	private byte[] cmd;
	public IRMeterCMDObj(String name,byte[] cmdByte) {
		this.name=name;
		this.cmd=cmdByte;
	}
	public String getName() {
		return name;
	}
	public byte[] getCmd() {
		return cmd;
	}
}
