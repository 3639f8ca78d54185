/*
 * Tests MeterProtocol1, built for the CEMALL type, by feeding raw byte buffers to AddMeterBuffer
 * and checking what reaches three callback lists: parsed readings, frames passed on unparsed, and
 * error codes. The frame helper builds frames so that each test can vary the value, point,
 * function and unit of every slot. The assertions read the lists right after each AddMeterBuffer
 * call, so they rely on the callbacks running inside that call. One test switches the shared
 * AppConfig.Multitype and must put it back, because other tests build their meters while it holds
 * CEMALL.
 */
package com.norribex.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.MultimeterUserClassTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MeterProtocol1Test {
	/**
	 * Each parsed reading, in arrival order. JUnit builds a new test instance per test, so the
	 * three lists start empty in every test.
	 */
	private final List<MeterBaseObj> readings = new ArrayList<>();
	/**
	 * The raw bytes of each frame that the parser passes on instead of parsing.
	 */
	private final List<byte[]> others = new ArrayList<>();
	/**
	 * Error codes from the error callback; the message text is dropped.
	 */
	private final List<MeterErrEnum> errors = new ArrayList<>();

	/**
	 * Builds a fresh parser whose callbacks only append to the lists above, so each assertion can
	 * count and inspect what one buffer produced.
	 */
	private MeterProtocol1 meter() {
		MeterProtocol1 meter = new MeterProtocol1(MultimeterType.CEMALL);
		meter.setMultimeterDataCallback(new MeterDataCallback() {
			@Override
			public void onChangeMeterData(MeterBaseObj obj) {
				readings.add(obj);
			}

			@Override
			public void onChangeOtherVersionData(int ver, int newver, byte[] bytes) {
				others.add(bytes);
			}
		});
		meter.setMultimeterErrCallback((err, msg) -> errors.add(err));
		return meter;
	}

	/** A version 5 frame: D5 05, a 32-bit big-endian length, 8 header bytes, 8-byte slots, 0D. */
	public static byte[] frame(int version, byte globalMark, float[] values, int[] points, int[] funs, int[] units) {
		int n = values.length;
		// Total size is 2 start bytes, 4 length bytes, 8 header bytes, 8 per slot and 1 end byte,
		// so 15 + 8n; two slots give 31 bytes.
		ByteBuffer b = ByteBuffer.allocate(15 + 8 * n);
		// The length field covers the header and the slots but not the start, length or end bytes:
		// 8 + 8 × 2 = 24 for two slots.
		b.put((byte) 0xD5).put((byte) version).putInt(8 + 8 * n);
		// The slot count is written twice and globalMark is the sixth header byte; the other bytes
		// are fixed for every frame built here.
		b.put(new byte[] { 1, 0, (byte) n, (byte) n, 8, globalMark, 0, 0 });
		for (int i = 0; i < n; i++) {
			// Each slot is a 4-byte big-endian float followed by the point, function and unit
			// bytes and one zero pad byte.
			b.putFloat(values[i]).put((byte) points[i]).put((byte) funs[i]).put((byte) units[i]).put((byte) 0);
		}
		b.put((byte) 0x0D);
		return b.array();
	}

	/**
	 * A 0x01 global mark is expected to come back as HOLD. The 0.5 in the millivolt slot is volts,
	 * so it must be scaled by 1000 to 500.
	 */
	@Test
	public void newProtocolFrameComesBackAsReadingWithValueUnitAndMarks() {
		MeterProtocol1 meter = meter();
		byte[] f = frame(5, (byte) 0x01, new float[] { 12.34f, 0.5f }, new int[] { 2, 1 },
				new int[] { Enum_FunMark.DC.Value(), Enum_FunMark.AC.Value() },
				new int[] { Enmu_Unit.V_DC.Value(), Enmu_Unit.mV_AC.Value() });
		// Split across two notifications, as Bluetooth delivers it.
		meter.AddMeterBuffer(java.util.Arrays.copyOfRange(f, 0, 10));
		// The first 10 bytes hold no complete frame, so nothing may be reported yet. The parser
		// must keep these bytes and join them with the next call.
		assertTrue(readings.isEmpty());
		meter.AddMeterBuffer(java.util.Arrays.copyOfRange(f, 10, f.length));

		assertEquals(1, readings.size());
		MeterAllObj obj = (MeterAllObj) readings.get(0);
		assertEquals(Enum_GlobaMark.HOLD, obj.getGlobaMark());
		List<MeterAllDataShow> shows = obj.getMeterDatalist();
		assertEquals(2, shows.size());
		assertEquals("12.34", shows.get(0).getShowValue());
		assertEquals("V", shows.get(0).getUnitMark().ValueStr());
		assertEquals(Enum_FunMark.DC, shows.get(0).getFunMark());
		// A millivolt slot carries volts and is shown in millivolts.
		assertEquals(500f, shows.get(1).getValue(), 0.001f);
		assertEquals("500.0", shows.get(1).getShowValue());
		assertTrue(others.isEmpty());
		assertTrue(errors.isEmpty());
	}

	/**
	 * Two copies of the same one-slot frame in one buffer must give two readings. This shows the
	 * parser goes on past the first end byte instead of dropping the rest of the buffer.
	 */
	@Test
	public void twoFramesInOneBufferAreBothRead() {
		MeterProtocol1 meter = meter();
		byte[] a = frame(5, (byte) 0, new float[] { 1f }, new int[] { 0 }, new int[] { 0 }, new int[] { 2 });
		byte[] both = new byte[a.length * 2];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(a, 0, both, a.length, a.length);
		meter.AddMeterBuffer(both);
		assertEquals(2, readings.size());
	}

	/**
	 * A frame whose version is not the one parsed here must reach the other-version callback byte
	 * for byte, with no reading and no change to its contents.
	 */
	@Test
	public void frameOfAnotherVersionGoesToTheOtherVersionCallback() {
		MeterProtocol1 meter = meter();
		byte[] f = { (byte) 0xD5, (byte) 0xF0, 0x00, 0x06, 0x02, (byte) 0x9B, 0x02, (byte) 0x9B, 0x00, 0x00, 0x0D };
		meter.AddMeterBuffer(f);
		assertTrue(readings.isEmpty());
		assertEquals(1, others.size());
		assertArrayEquals(f, others.get(0));
	}

	/**
	 * Seven bytes that do not begin with 0xD5 must raise DataStartErr first. A well-formed frame
	 * whose last byte is no longer 0x0D must raise DataEndErr, and neither buffer may produce a
	 * reading.
	 */
	@Test
	public void malformedFramesReachTheErrorCallback() {
		MeterProtocol1 meter = meter();
		meter.AddMeterBuffer(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77 });
		assertEquals(MeterErrEnum.DataStartErr, errors.get(0));
		byte[] bad = frame(5, (byte) 0, new float[] { 1f }, new int[] { 0 }, new int[] { 0 }, new int[] { 2 });
		bad[bad.length - 1] = 0x00;
		meter.AddMeterBuffer(bad);
		assertTrue(errors.contains(MeterErrEnum.DataEndErr));
		assertTrue(readings.isEmpty());
	}

	/**
	 * With a point byte of 0xE1, the shown text must be "----" and the numeric value 0 rather than
	 * the 3 that was sent.
	 */
	@Test
	public void overloadAndNoReadingCodesShowText() {
		MeterProtocol1 meter = meter();
		meter.AddMeterBuffer(frame(5, (byte) 0, new float[] { 3f }, new int[] { 0xE1 }, new int[] { 0 }, new int[] { 2 }));
		MeterAllDataShow show = readings.get(0).getMeterDatalist().get(0);
		assertEquals("----", show.getShowValue());
		assertEquals(0f, show.getValue(), 0f);
	}

	@Test
	public void fahrenheitUnderACommaLocaleAndAColourValueWithItsHighBitSetAreRead() {
		MeterProtocol1 meter = meter();
		Locale saved = Locale.getDefault();
		// The German default locale formats decimals with a comma. If the converted value went
		// through locale-formatted text, it could fail to parse back, and this run would catch
		// that.
		Locale.setDefault(Locale.GERMANY);
		try {
			meter.AddMeterBuffer(frame(5, (byte) 0, new float[] { 37.5f }, new int[] { 1 }, new int[] { 0 }, new int[] { Enmu_Unit.Temp_F.Value() }));
		} finally {
			// The default locale is global to the JVM, so it is restored even if AddMeterBuffer
			// throws.
			Locale.setDefault(saved);
		}
		// 37.5 °C × 9/5 + 32 = 99.5 °F.
		assertEquals(99.5f, readings.get(0).getMeterDatalist().get(0).getValue(), 0.001f);

		// Version 8 carries its length little-endian and its value as an unsigned colour word.
		byte[] colour = frame(8, (byte) 0, new float[] { Float.intBitsToFloat(0x3F8000FF) }, new int[] { 0 }, new int[] { 0 }, new int[] { 0 });
		// Reverses bytes 2 to 5, which hold the big-endian length written by frame: i = 0 swaps 2
		// with 5 and i = 1 swaps 3 with 4, so the length becomes little-endian.
		for (int i = 0; i < 2; i++) {
			byte b = colour[2 + i];
			colour[2 + i] = colour[5 - i];
			colour[5 - i] = b;
		}
		meter.AddMeterBuffer(colour);
		// The float's bits, bytes 3F 80 00 FF, are expected back in reverse order as the unsigned
		// word 0xFF00803F. This is above Integer.MAX_VALUE, so a signed read would come out
		// negative. A float near 4.28e9 is spaced 512 apart, so the check allows a tolerance of
		// 1000.
		assertEquals(0xFF00803FL, readings.get(1).getMeterDatalist().get(0).getValue(), 1000f);
	}

	@Test
	public void dt9989FramesAfterStrayBytesAndBackToBackAreAllHandedOn() {
		// The DT9989 framing is chosen from this static setting, not from the constructor
		// argument, so it is set before meter() and restored in finally.
		AppConfig.Multitype = MultimeterType.DT9989;
		try {
			MeterProtocol1 meter = meter();
			meter.AddMeterBuffer(MultimeterUserClassTest.join(new byte[] { 0x1A, 0x08 }, MultimeterUserClassTest.dt9989Live(1.5f), MultimeterUserClassTest.dt9989Live(2.5f)));
			// The two stray bytes ahead of the first frame must be skipped, and both back-to-back
			// frames passed on whole.
			assertEquals(2, others.size());
			meter.setMeterLogType(MeterLogType.Log_Value);
			meter.AddMeterBuffer(MultimeterUserClassTest.join(new byte[] { 0x11 }, MultimeterUserClassTest.dt9989Values(1f, 2f), MultimeterUserClassTest.dt9989Values(3f)));
			// Indexes 2 and 3 come from the second buffer; the fourth frame passed on is the
			// one-value frame, which must be 16 bytes long.
			assertEquals(16, others.get(3).length);
		} finally {
			AppConfig.Multitype = MultimeterType.CEMALL;
		}
	}

	@Test
	public void logTypeIsKeptOnAWrapperWithoutAParser() {
		// A DT9382 wrapper has no parser here, yet the log type set on it must still read back.
		MeterProtocol1 meter = new MeterProtocol1(MultimeterType.DT9382);
		meter.setMeterLogType(MeterLogType.Log_Value);
		assertEquals(MeterLogType.Log_Value, meter.getMeterLogType());
	}

	@Test
	public void commandListSendsTheMetersCommandBytes() {
		MeterProtocol1 meter = meter();
		List<MeterCMD> cmds = meter.getCmdList();
		assertEquals("HOLD", cmds.get(0).getName());
		assertArrayEquals(new byte[] { 0x55, 0x03, 0, 0, 0, 1, 0x02 }, cmds.get(0).getCmd());
		// After this flag is set, the first command of a newly fetched list carries other bytes. A
		// wrapper for DT9382 has no command list at all.
		meter.setPVersionCode6605(true);
		assertArrayEquals(new byte[] { 0, 0, (byte) 0xCF, (byte) 0xEF }, meter.getCmdList().get(0).getCmd());
		assertNull(new MeterProtocol1(MultimeterType.DT9382).getCmdList());
	}
}
