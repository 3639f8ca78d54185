/*
 * Reuses the DT-92 parse as is, with nothing of its own.
 */
package com.norribex.DT90ALL;

/** DT-93: laid out and shown as the DT-92. */
public class Class_DT93 extends Class_DT92 {
	public Class_DT93(byte[] dataBytes) {
		super(dataBytes);
	}
}
