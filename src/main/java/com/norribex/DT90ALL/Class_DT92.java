/*
 * Parses one light value in the DT-90 layout. Flag 0x02 changes only the mode and label to FC; the
 * number is left as it is.
 */
package com.norribex.DT90ALL;

/** DT-92: light in Lux (mode LUX), or FC with flag 0x02, laid out as the DT-90. */
public class Class_DT92 extends Class_DT90 {
	public Class_DT92(byte[] dataBytes) {
		super(dataBytes, "LUX", "Lux", null, null);
		if (Data.length > 4 && (Data[4] & 0x02) > 0) {
			mode = "FC";
			meterData1_unit = "FC";
		}
	}
}
