/*
 * Reuses the DT-90 parse unchanged: %RH first, then °C or °F.
 */
package com.norribex.DT90ALL;

/** DT-851: humidity and temperature, laid out as the DT-90. */
public class Class_DT851 extends Class_DT90 {
	public Class_DT851(byte[] dataBytes) {
		super(dataBytes);
	}
}
