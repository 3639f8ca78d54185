/*
 * Wires the environment-meter path end to end: bytes given to MeterProtocol1 reach DT90AllBLE_Unit
 * through onChangeOtherVersionData, the unit hands them to MeterDataClass.LoadData, and that
 * class's callbacks fill names and readings. Each test checks what one frame turns into.
 */
package com.norribex.DT90ALL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norribex.ble.DT90AllBLE_Unit;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The environment meters' path as MeterEnviActivity joins it. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentFrameTest {
	/**
	 * JUnit makes a new instance for each test, so these lists start empty and index 0 is that
	 * test's first result.
	 */
	private final List<BaseData> readings = new ArrayList<>();
	private final List<String> names = new ArrayList<>();
	private MeterProtocol1 allMeter;
	private MeterDataClass meterdata;

	@Before
	public void join() {
		// MeterDataClass is one shared instance, so its type and device name are reset before each
		// test.
		meterdata = MeterDataClass.getInstance();
		meterdata.setMetertype(Enum_MeterType.None);
		meterdata.setDeviceName("DT-95");
		DT90AllBLE_Unit unit = DT90AllBLE_Unit.getInstance();
		unit.setBluetoothDataCallback(meterdata::LoadData);
		meterdata.setOnDataCallback(new com.norribex.DT90ALL.MeterDataCallback() {
			@Override
			public void onMeterName(String name) {
				names.add(name);
			}

			@Override
			public void onMeterData(BaseData data) {
				readings.add(data);
			}
		});
		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {
			@Override
			public void onChangeMeterData(MeterBaseObj obj) {
			}

			@Override
			public void onChangeOtherVersionData(int ver, int newver, byte[] buffer) {
				unit.AddBytes(buffer);
			}
		});
	}

	@Test
	public void soundMeterFrameComesBackAsDt95Reading() {
		// The name reply goes straight to the gatherer, as MeterEnviActivity hands it on.
		DT90AllBLE_Unit.getInstance().AddBytes(new byte[] { (byte) 0xD5, (byte) 0xA1, 5, 'D', 'T', '-', '9', '5', 0x0D });
		// The name reply alone sets the meter type, before any reading frame is sent.
		assertEquals("DT-95", names.get(0));
		assertEquals(Enum_MeterType.DT95, meterdata.getMetertype());

		byte[] f = { (byte) 0xD5, (byte) 0xF0, 0x00, 0x06, 0x02, (byte) 0x9B, 0x02, (byte) 0x9B, 0x44, 0x01, 0x0D };
		// The frame is split after its fifth byte, and the reading is expected only once the
		// second part completes it.
		allMeter.AddMeterBuffer(Arrays.copyOfRange(f, 0, 5));
		allMeter.AddMeterBuffer(Arrays.copyOfRange(f, 5, f.length));
		Class_DT95 dt95 = (Class_DT95) readings.get(0);
		assertEquals(66.7f, dt95.getMeterData1(), 0.001f);
		assertEquals("66.7", dt95.getMeterData1_show());
		assertEquals("dBC", dt95.getMeterData1_unit());
		assertEquals("dBC", dt95.getMode());
		assertEquals(Enum_OLType.High, dt95.getMeterData1_OL());
		assertTrue(dt95.isHold());
		assertEquals("DT-95", dt95.getMeterName());
	}

	@Test
	public void anemometerFrameComesBackWithFourChannels() {
		meterdata.setDeviceName("DT-1880");
		byte[] f = { (byte) 0xD5, 0x18, 15, (byte) 0xF0, 0x00, 0x2D, 0x00, (byte) 0xEB, 0x01, (byte) 0xF4, 0x03, (byte) 0xE8,
				0x01, 0, 0, 0, 0, 0, 0x0D };
		// This frame goes straight to the unit, bypassing MeterProtocol1, with the device name set
		// to DT-1880.
		DT90AllBLE_Unit.getInstance().AddBytes(f);
		Class_DT1880 dt = (Class_DT1880) readings.get(0);
		assertEquals("4.5", dt.getMeterData1_show());
		assertEquals("m/s", dt.getMeterData1_unit());
		assertEquals("23.5", dt.getMeterData2_show());
		assertEquals("50.0", dt.getMeterData3_show());
		assertEquals("100.0", dt.getMeterData4_show());
		assertTrue(dt.isHold());
	}

	@Test
	public void lightMeterShowsFootCandlesByItsFlag() {
		// The type is set here beforehand instead of by a name reply.
		meterdata.setMetertype(Enum_MeterType.DT92);
		DT90AllBLE_Unit.getInstance().AddBytes(new byte[] { (byte) 0xD5, (byte) 0xF0, 0, 5, 0x01, 0x00, 0, 0, 0x02, 0x0D });
		BaseData light = readings.get(0);
		assertEquals("FC", light.getMode());
		assertEquals(25.6f, light.getActualValue(), 0.001f);
	}
}
