/*
 * Feeds raw frames straight into MultimeterUserClass one model at a time and checks the reading
 * objects it hands to its data callback. All readings collect in the shared readings list in
 * arrival order. meter sets the static AppConfig.Multitype before building the parser, and
 * resetType restores CEMALL after each test. For log frames, setMeterLogType, setDateTime and
 * setFunctionType are set before the frames arrive. The frame builders dt9989Live, dt9989Values
 * and join are public so other tests can send the same frames.
 */
package com.norribex.multimeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norribex.meter.tools.AppConfig;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MultimeterUserClassTest {
	/**
	 * Every parser built in a test reports here, so indices count readings across all of them.
	 */
	private final List<MultimeterBaseObj> readings = new ArrayList<>();

	private MultimeterUserClass meter(MultimeterType type) {
		// Keeps the static type and the constructor argument the same for the parser built next.
		AppConfig.Multitype = type;
		MultimeterUserClass meter = new MultimeterUserClass(type);
		meter.setMultimeterDataCallback(readings::add);
		return meter;
	}

	@After
	public void resetType() {
		AppConfig.Multitype = MultimeterType.CEMALL;
	}

	@Test
	public void dt9382FrameComesBackWithValueUnitAndFunction() {
		MultimeterUserClass meter = meter(MultimeterType.DT9382);
		ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		// This header's last byte is 1, and the reading comes back held; slotFrame below has 0
		// there.
		b.put(new byte[] { (byte) 0xD5, 0x01, 0x00, 0x0B, 0x00, 0x00, 0x01, 0x01 });
		b.putFloat(230.5f).put((byte) 1).put((byte) Enum_FunMark.AC.Value()).put((byte) Enmu_Unit.V_AC.Value());
		b.put((byte) 0x0D);
		meter.oldAddMeterBuffer(b.array());

		Meter9382Obj obj = (Meter9382Obj) readings.get(0);
		assertEquals("230.5", obj.getMeterData1_show());
		assertEquals("V", obj.getMeterData1_unit());
		assertEquals("AC", obj.getMeterData1_fun());
		assertTrue(obj.isHold());
		assertEquals("HOLD", meter.getCmdList().get(0).getName());
		// The first command is HOLD, with the same bytes that the old-protocol screen writes.
		assertArrayEquals(new byte[] { (byte) 0xD0, 0, 2, (byte) 0x90, 0, 0x0D }, meter.getCmdList().get(0).getCmd());
	}

	@Test
	public void dt389LiveAndLogFramesComeBackAsTheirObjects() {
		MultimeterUserClass meter = meter(MultimeterType.DT389);
		meter.oldAddMeterBuffer(new byte[] { (byte) 0xD5, (byte) 0xF0, 0, 7, 4, 3, 2, 1, 2, 1, 0, 0x0D });
		Meter389Obj live = (Meter389Obj) readings.get(0);
		assertEquals("12.34", live.getMeterData1_show());
		assertEquals(12.34f, live.getMeterData1(), 0.001f);
		assertEquals("A", live.getMeterData1_unit());
		assertEquals("AC", live.getMeterData1_fun());
		// Four blank digits with a decimal place give a lone dot, which is no number.
		meter.oldAddMeterBuffer(new byte[] { (byte) 0xD5, (byte) 0xF0, 0, 7, 0x0F, 0x0F, 0x0F, 0x0F, 1, 1, 0, 0x0D });
		// remove takes the dot reading out, so the log frames that follow land at indices 1 and 2.
		assertEquals(".", ((Meter389Obj) readings.remove(1)).getMeterData1_show());

		meter.oldAddMeterBuffer(new byte[] { (byte) 0xD5, (byte) 0xF1, 0, 2, 0x01, 0x02, 0x0D });
		// The size bytes 0x01 and 0x02 read big-endian as 1 × 256 + 2 = 258.
		assertEquals(258, ((Meter389LogStartObj) readings.get(1)).getLoggerFrameSize());
		meter.oldAddMeterBuffer(new byte[] { (byte) 0xD5, (byte) 0xF4, 0, 2, -1, -1, 0x0D });
		// A stop frame holding -1, -1 comes back marked as interrupted.
		assertTrue(((Meter389LogStopObj) readings.get(2)).isInterrupt());
	}

	@Test
	public void dt9989FramesComeBackInEachLogMode() {
		MultimeterUserClass meter = meter(MultimeterType.DT9989);
		ByteBuffer b = ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN);
		// The float starts at byte 5, after three single bytes; the end byte is put at 26 without
		// moving the position, so the bytes in between stay zero.
		b.put((byte) 0xA0).put((byte) 0x80).put((byte) 2).put((byte) 0x03).put((byte) 3).putFloat(1.5f);
		b.put(26, (byte) 0xA1);
		meter.oldAddMeterBuffer(b.array());
		Meter9989Obj live = (Meter9989Obj) readings.get(0);
		assertEquals("1.500", live.GetMainValue());
		assertEquals("V=", live.GetMainUnit());
		assertEquals("AUTO", live.GetAutosign());
		assertTrue(live.isHold());
		assertEquals(1, live.getMeterDataSize());

		// In Measure_Length mode the B0 9D frame reads as a record count of 5.
		meter.setMeterLogType(MultimeterLogType.Measure_Length);
		meter.oldAddMeterBuffer(new byte[] { (byte) 0xB0, (byte) 0x9D, 5, 0, (byte) 0xB1 });
		assertEquals(5, ((Meter9989MeasureLenghObj) readings.get(1)).getRecordSize());

		meter.setMeterLogType(MultimeterLogType.Log_Value);
		// Log values are timed from this start; the second value's int of 30 adds 30 seconds to
		// it.
		meter.setDateTime("2024-05-01 10:00:00");
		// With function type 1 these values come back in V~.
		meter.setFunctionType(1);
		ByteBuffer v = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		v.put((byte) 0xA0).put((byte) 0xA9).put((byte) 2).put(new byte[2]);
		v.putFloat(220f).putInt(0).putFloat(221f).putInt(30).put(new byte[2]).put((byte) 0xA1);
		meter.oldAddMeterBuffer(v.array());
		List<Meter9989LogSingleValueObj> values = ((Meter9989LogValueObj) readings.get(2)).getValueObjs();
		assertEquals(2, values.size());
		assertEquals(221f, values.get(1).getValue(), 0f);
		assertEquals("2024-05-01 10:00:30", values.get(1).getTime());
		assertEquals("V~", values.get(1).getUnitString());
		// In this model the first command is MODE.
		assertEquals("MODE", meter.getCmdList().get(0).getName());
	}

	/** A one-slot frame as the DT9382, DT9481 and DT6508B send it. */
	private static byte[] slotFrame(float value, int point, int unit) {
		// Eight header bytes, the little-endian float, the decimal-places byte, the DC mark, the
		// unit and the end byte: 8 + 4 + 4 = 16.
		ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] { (byte) 0xD5, 0x01, 0x00, 0x0B, 0x00, 0x00, 0x01, 0x00 });
		b.putFloat(value).put((byte) point).put((byte) Enum_FunMark.DC.Value()).put((byte) unit).put((byte) 0x0D);
		return b.array();
	}

	@Test
	public void slotMetersReadFahrenheitUnderACommaLocaleAndShowNanofaradStatusCodes() {
		MultimeterType[] types = { MultimeterType.DT9382, MultimeterType.DT9481, MultimeterType.DT6508B };
		Locale saved = Locale.getDefault();
		// The German locale writes decimals with a comma, and the parsers must still read the
		// value as 98.6.
		Locale.setDefault(Locale.GERMANY);
		try {
			for (MultimeterType type : types) {
				meter(type).oldAddMeterBuffer(slotFrame(98.67f, 1, Enmu_Unit.Temp_F.Value()));
			}
			// AT9996DataShow takes the float and the three bytes after it big-endian, ByteBuffer's
			// default, and must give the same value.
			ByteBuffer at = ByteBuffer.allocate(8).putFloat(98.67f).put((byte) 1).put((byte) 0).put((byte) Enmu_Unit.Temp_F.Value());
			// 98.67 with one decimal place gives 98.6: the digit is cut off, not rounded to 98.7.
			assertEquals(98.6f, new AT9996DataShow(at.array()).getValue(), 0.001f);
		} finally {
			// Restored in finally so a failed assertion cannot leave the German locale in place
			// for later tests.
			Locale.setDefault(saved);
		}
		// One reading per model, checked after the locale is restored.
		assertEquals(3, readings.size());
		for (MultimeterBaseObj reading : readings) {
			assertEquals(98.6f, reading.getMeterData1(), 0.001f);
		}
		readings.clear();
		for (MultimeterType type : types) {
			// Each frame goes to a fresh parser, point byte 0xF0 first and then 0xFA, so readings
			// alternate between ---- and OL.
			meter(type).oldAddMeterBuffer(slotFrame(4700f, 0xF0, Enmu_Unit.nF.Value()));
			meter(type).oldAddMeterBuffer(slotFrame(4700f, 0xFA, Enmu_Unit.nF.Value()));
		}
		// Steps through the readings in pairs; 6 = 3 models × 2 frames.
		for (int i = 0; i < readings.size(); i += 2) {
			assertEquals("----", readings.get(i).getMeterData1_show());
			assertEquals("OL", readings.get(i + 1).getMeterData1_show());
		}
		assertEquals(6, readings.size());
	}

	@Test
	public void dt951NegativeOverloadShowsOL() {
		meter(MultimeterType.DT951).oldAddMeterBuffer(new byte[] { (byte) 0xD5, (byte) 0xF0, 0, 9, 0, 0x0A, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0x0D });
		assertEquals("OL", readings.get(0).getMeterData1_show());
	}

	/** A DT9989 live frame (A0 80, 27 bytes) with a value in volts. */
	public static byte[] dt9989Live(float value) {
		// Same layout as the live frame above: 27 bytes, the float at byte 5 and the end byte at
		// 26.
		ByteBuffer b = ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 0xA0).put((byte) 0x80).put((byte) 2).put((byte) 0x03).put((byte) 3).putFloat(value);
		return b.put(26, (byte) 0xA1).array();
	}

	/** A DT9989 log value frame (A0 A9) of count values, n*8+8 bytes. */
	public static byte[] dt9989Values(float... values) {
		// Five head bytes carrying the count, eight bytes per value, two zero bytes and the end
		// byte; two values give 2 × 8 + 8 = 24 bytes, the size of the hand-built frames.
		ByteBuffer b = ByteBuffer.allocate(values.length * 8 + 8).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 0xA0).put((byte) 0xA9).put((byte) values.length).put(new byte[2]);
		for (int i = 0; i < values.length; i++) {
			// Each value's int is its index, so the value at index i has an offset of i.
			b.putFloat(values[i]).putInt(i);
		}
		// The end byte is written at the last index without moving the position, so the two bytes
		// before it stay zero.
		return b.put(b.capacity() - 1, (byte) 0xA1).array();
	}

	public static byte[] join(byte[]... parts) {
		// The buffer is sized to the sum of the part lengths, so the parts come out back to back
		// with nothing between them.
		ByteBuffer b = ByteBuffer.allocate(java.util.Arrays.stream(parts).mapToInt(p -> p.length).sum());
		for (byte[] part : parts) {
			b.put(part);
		}
		return b.array();
	}

	@Test
	public void dt9989FindsFramesAfterStrayBytesAndReadsBackToBackFrames() {
		MultimeterUserClass meter = meter(MultimeterType.DT9989);
		// 1A 08 spells the head's "A08" half a byte early.
		meter.oldAddMeterBuffer(join(new byte[] { 0x1A, 0x08 }, dt9989Live(1.5f), dt9989Live(2.5f)));
		assertEquals(2, readings.size());
		assertEquals("2.500", ((Meter9989Obj) readings.get(1)).GetMainValue());

		meter.setMeterLogType(MultimeterLogType.Log_Value);
		meter.setDateTime("2024-05-01 10:00:00");
		meter.setFunctionType(1);
		// A stray byte followed by two value frames, one of two values and one of one, gives
		// readings 3 and 4 after the two live readings.
		meter.oldAddMeterBuffer(join(new byte[] { 0x11 }, dt9989Values(1f, 2f), dt9989Values(3f)));
		assertEquals(4, readings.size());
		assertEquals(3f, ((Meter9989LogValueObj) readings.get(3)).getValueObjs().get(0).getValue(), 0f);
	}

	@Test
	public void dt388LogFramesCarryTheirCountAndValues() {
		MultimeterUserClass meter = meter(MultimeterType.DT388);
		// The bytes 0, 8 announce 8 logged values.
		meter.oldAddMeterBuffer(new byte[] { (byte) 0xD5, (byte) 0xF1, 0, 2, 0, 8, 0x0D });
		assertEquals(8, ((Meter388LogFirstObj) readings.get(0)).getLoggerSize());
		ByteBuffer b = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 0xD5).put((byte) 0xF2).put((byte) 0).put((byte) 16);
		b.putFloat(1f).putFloat(2f).putFloat(3f).putFloat(4f).put((byte) 0x0D);
		meter.oldAddMeterBuffer(b.array());
		// The four floats come back as four values in order; the third, 3, carries the unit AC A.
		List<Meter388LogSingleValueObj> values = ((Meter388LogNextObj) readings.get(1)).getValueObjs();
		assertEquals(4, values.size());
		assertEquals(3f, values.get(2).getValue(), 0f);
		assertEquals("AC A", values.get(2).getUnitString());
	}

	@Test
	public void aTypeWithNoParserIgnoresItsBytes() {
		MultimeterUserClass meter = meter(MultimeterType.DT3369);
		meter.oldAddMeterBuffer(new byte[] { 1, 2, 3 });
		// A type with no parser has no command list and reports nothing for any bytes it is given.
		assertNull(meter.getCmdList());
		assertFalse(readings.size() > 0);
	}
}
