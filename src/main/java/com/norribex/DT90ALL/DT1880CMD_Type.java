package com.norribex.DT90ALL;

/** The DT-1880's command set, named by MeterDataClass.getMeterCMD(). */
public class DT1880CMD_Type {
	/** Asks the meter to send its readings. */
	public static byte[] Transfer_Data = MeterDataClass.getInstance().getMeterCMDBytes((byte) 0x10).clone();
}
