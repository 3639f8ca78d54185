/*
 * Parses two short frames: a four-byte MultimeterBase frame must read as a clamp meter, and a
 * five-byte MeterUserRectData frame must give one user entry.
 */
package com.norribex.irmultimeter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IrMeterFramesTest {
	@Test
	public void clampMeterTypeAndASingleUserRectAreRead() {
		assertEquals(MeterTypeEnum.Clampmeter, new MultimeterBase(new byte[] { 0, 2, 0, 0 }).getMeterType());
		MeterUserRectData one = new MeterUserRectData(new byte[] { 7, 0x01, (byte) 0xF4, 10, 20 });
		assertEquals(1, one.getUserList().size());
	}
}
