/*
 * Tests the environment screen for several meter names: a sound meter, a light meter, a
 * four-channel anemometer, and multi-row readings fed straight into EnvironmentView. alarmOver
 * sets the sampling rate, turns on the environment alarm and one high limit, and makes media
 * report a length so the alarm sound can be prepared. The tests then check the request written to
 * the meter, the value shown with its unit, the charts, the recorded IEM rows, and the alarm
 * player. Each test opens through open(), whose fields stop() releases.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.supermeterbox.PlayedMeter;
import com.norribex.supermeterbox.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The environment screen, opened from the start for meters played through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentScreenTest {
	private PlayedMeter meter;
	private ActivityController<MeterEnviActivity> screen;

	@After
	public void stop() {
		meter.closeScreen(screen);
		meter.close();
	}

	private MeterEnviActivity open(String name) {
		meter = new PlayedMeter().connect(name);
		screen = meter.openScreen(MeterEnviActivity.class);
		return screen.get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A sound level frame of the DT-95: 66.7 dBC. */
	private static final byte[] DT95 = { (byte) 0xD5, (byte) 0xF0, 0x00, 0x06, 0x02, (byte) 0x9B, 0x02, (byte) 0x9B,
			0x04, 0x00, 0x0D };

	/** Samples every 200 ms with the environment alarm on for readings over this limit. */
	private static void alarmOver(String limit, float high) {
		// Every media source reports a 200 ms duration and no preparation delay, so the alarm
		// player can be prepared under Robolectric.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
		MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
		config.setMultimeterSamplingRate(200);
		// Both the environment switch and the named limit must be on. Only the high limit is
		// given; the low limit is 0.
		config.setAlarm("Environment_Alarm", true, 0, 0);
		config.setAlarm(limit, true, high, 0);
	}

	@Test
	public void soundMeterReadingShowsChartsPollsAndRecordsWithItsAlarm() throws Exception {
		alarmOver("Environment_Noise_dBC", 60);
		MeterEnviActivity a = open("DT-95-EM");
		// After 1100 ms on the main looper the screen has sent its request, and the written bytes
		// must equal this one four-byte command.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertArrayEquals(new byte[] { (byte) 0xD5, (byte) 0xFC, 0x11, 0x0D }, meter.written());

		meter.send(DT95);
		// 66.7 is over the 60 dBC limit set above, so recording also sets up the alarm player.
		assertEquals("66.7(dBC)", text(a, R.id.envi_value));
		LineChart chart = a.findViewById(R.id.charline);
		assertTrue(chart.getLineData().getEntryCount() > 0);

		a.findViewById(R.id.recbtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The test waits for two rows before stopping, so the file holds more than one reading.
		PlayedMeter.waitFor(() -> PlayedMeter.recordedRows(DataBaseManger.getInstance()::getIemValueBeans) >= 2);
		a.findViewById(R.id.recbtn).performClick();
		PlayedMeter.idle();
		FileDataBean file = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		assertEquals(DataBeanType.IEnvironment, file.getDataType());
		List<IemValueBear> rows = DataBaseManger.getInstance().getIemValueBeans(file.getId() + "");
		assertTrue(rows.size() >= 2);
		assertEquals("66.7", rows.get(0).getDataValue1_show());
		assertEquals("dBC", rows.get(0).getDataUnit1());
		// player is private. A non-null value shows the alarm sound was set up after a reading
		// over the limit.
		java.lang.reflect.Field player = MeterEnviActivity.class.getDeclaredField("player");
		player.setAccessible(true);
		assertNotNull(player.get(a));
	}

	@Test
	public void lightMeterOverItsLuxLimitSoundsTheAlarmAndItsRecordingListShowsTheUnit() throws Exception {
		alarmOver("Environment_Light_Lux", 100);
		MeterEnviActivity a = open("DT-92-EM");
		meter.send(new byte[] { (byte) 0xD5, (byte) 0xF0, 0x00, 0x06, 0x13, (byte) 0x88, 0, 0, 0, 0, 0x0D });
		// 500.0 Lux is over the 100 Lux limit, so the alarm is expected while recording.
		assertEquals("500.0(Lux)", text(a, R.id.envi_value));

		// The screen checks the limits while it records.
		a.findViewById(R.id.recbtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		PlayedMeter.waitFor(() -> PlayedMeter.recordedRows(DataBaseManger.getInstance()::getIemValueBeans) >= 2);
		java.lang.reflect.Field player = MeterEnviActivity.class.getDeclaredField("player");
		player.setAccessible(true);
		assertNotNull(player.get(a));
		a.findViewById(R.id.recbtn).performClick();
		PlayedMeter.idle();
		FileDataBean file = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		// The history screen's list button starts IemHistoryFileList, and that started intent is
		// reused to build it. Its unit header joins the sample-value string and "(Lux)" on a new
		// line.
		android.app.Activity history = org.robolectric.Robolectric.buildActivity(com.norribex.environment.IemHistoryFile.class,
				com.norribex.supermeterbox.FilesActivityRoute.of(file)).setup().get();
		history.findViewById(R.id.listbtns).performClick();
		android.app.Activity list = org.robolectric.Robolectric.buildActivity(com.norribex.environment.IemHistoryFileList.class,
				org.robolectric.Shadows.shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals(PlayedMeter.string(R.string.sample_data_value) + "\n(Lux)", text(list, R.id.unit));
	}

	@Test
	public void anemometerShowsFourChannelsAndTheSectorMenuChartsOne() {
		MeterEnviActivity a = open("DT-1880-EM");
		// One anemometer frame carries four readings, shown as speed, temperature, humidity and
		// flow, each with its unit.
		byte[] f = { (byte) 0xD5, 0x18, 15, (byte) 0xF0, 0x00, 0x2D, 0x00, (byte) 0xEB, 0x01, (byte) 0xF4, 0x03,
				(byte) 0xE8, 0x00, 0, 0, 0, 0, 0, 0x0D };
		meter.send(f);
		assertEquals("4.5(m/s)", text(a, R.id.ms_tv));
		assertEquals("23.5(°C)", text(a, R.id.f_tv));
		assertEquals("50.0(%RH)", text(a, R.id.rh_tv));
		assertEquals("100.0(CFM)", text(a, R.id.cfm_tv));
		LineChart chart = a.findViewById(R.id.charline);
		// The chart holds one data set per channel.
		assertEquals(4, chart.getLineData().getDataSetCount());

		ViewGroup menu = a.findViewById(R.id.sector_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// After the first two sector entries are tapped and the next frame arrives, the chart
		// holds a single set whose newest point is the flow value 100.
		menu.getChildAt(0).performClick();
		menu.getChildAt(1).performClick();
		meter.send(f);
		assertEquals(1, chart.getLineData().getDataSetCount());
		assertEquals(100f, chart.getLineData().getDataSetByIndex(0)
				.getEntryForIndex(chart.getLineData().getDataSetByIndex(0).getEntryCount() - 1).getY(), 0.01f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotDuringARecordingIsSavedAndLeavesTheRowsInTheRecording() throws Exception {
		// Async tasks run inline, so the screenshot work finishes before the helper checks it.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(100);
		MeterEnviActivity a = open("DT-95-EM");
		meter.send(DT95);
		PlayedMeter.screenshotWhileRecording(a, DataBaseManger.getInstance()::getIemValueBeans);
	}

	@Test
	public void fourRowReadingsShowAllRowsAfterAnotherMetersReading() {
		MeterEnviActivity a = open("DT-95-EM");
		// Data goes straight into the view without Bluetooth: first a one-value frame named
		// DT-95-EM, then a four-value frame named DT-99B.
		com.norribex.environment.EnvironmentView view = a.findViewById(R.id.environmentView);
		int volt = Enmu_Unit.V_DC.Value();
		// Each frame is version 5, with arrays matching the values, all in DC volts: 1 V first,
		// then 1, 2, 3 and 4 V.
		view.loadData(new com.norribex.protocol.MeterAllObj(com.norribex.protocol.MeterProtocol1Test.frame(5, (byte) 0,
				new float[] { 1f }, new int[] { 1 }, new int[] { 0 }, new int[] { volt }), 5), "DT-95-EM");
		view.loadData(new com.norribex.protocol.MeterAllObj(com.norribex.protocol.MeterProtocol1Test.frame(5, (byte) 0,
				new float[] { 1f, 2f, 3f, 4f }, new int[] { 1, 1, 1, 1 }, new int[] { 0, 0, 0, 0 },
				new int[] { volt, volt, volt, volt }), 5), "DT-99B");
		// After the one-row reading, the four-row reading must show its rows again, with 4.0
		// appearing in f_tv.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ms_tv).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.f_tv).getVisibility());
		assertTrue(text(a, R.id.f_tv).contains("4.0"));
	}
}
