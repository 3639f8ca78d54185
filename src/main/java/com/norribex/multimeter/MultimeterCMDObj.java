/*
 * Pairs a command name with its bytes, passing both unchanged to IRMeterCMDObj.
 */
package com.norribex.multimeter;

import com.norribex.ir.buffer.IRMeterCMDObj;

/**
 * A command's name and the bytes sent for it.
 */
public class MultimeterCMDObj extends IRMeterCMDObj {
	public MultimeterCMDObj(String name, byte[] cmdByte) {
		super(name, cmdByte);
	}
}
