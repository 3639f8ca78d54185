/*
 * Checks the IR meters' calibration store. A missing address reads back as null, and the first
 * save gets an id above 0. A second save for the same address keeps the first calibration's bytes.
 * An address holding an apostrophe must still be looked up and read back as null.
 */
package com.velvonex.db.poss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IR meters' calibration, kept once per meter address. */
@RunWith(RobolectricTestRunner.class)
public class IRDbHelperTest {
	@Test
	public void calibrationIsKeptOncePerAddressAndReadBack() {
		IRDbHelper db = IRDbHelper.getInstance();
		db.initDB(RuntimeEnvironment.getApplication());
		assertNull(db.getData("00:11:22:33:44:55"));
		IrDbBase meter = new IrDbBase();
		meter.setDevAddress("00:11:22:33:44:55");
		meter.setDevName("IR-101");
		meter.setBaseByte(new byte[] { 1, 2, 3 });
		meter.setBaseH(new byte[] { 4 });
		meter.setBaseL(new byte[] { 5 });
		db.addData(meter);
		// id is read straight from the field, which addData has set.
		assertTrue(meter.id > 0);
		IrDbBase again = new IrDbBase();
		again.setDevAddress("00:11:22:33:44:55");
		again.setBaseByte(new byte[] { 9 });
		db.addData(again);
		// The second save used the same address, yet the first record's bytes remain.
		assertArrayEquals(new byte[] { 1, 2, 3 }, db.getData("00:11:22:33:44:55").getBaseByte());
		assertArrayEquals(new byte[] { 5 }, db.getData("00:11:22:33:44:55").getBaseL());
		assertNull(db.getData("O'Brien"));
	}
}
