/*
 * Pairs a command name with its bytes, passing both unchanged to IRMeterCMDObj.
 */
package com.norribex.protocol;

import com.norribex.ir.buffer.IRMeterCMDObj;

/**
 * A command's name and the bytes sent for it.
 */
public class MeterCMD extends IRMeterCMDObj {
	public MeterCMD(String name, byte[] cmdByte) {
		super(name, cmdByte);
	}
}
