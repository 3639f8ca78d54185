/*
 * Tests the DT-195 screen for a meter named "DT-195 CV". Eleven-channel frames must show the
 * chosen channel's value, chart it, be recorded as IEM rows, and reopen through the history
 * screen. Other tests cover a screenshot during recording, the data request sent on connect, and a
 * recording that ends when its set duration runs out. Each test opens through open(), which sets
 * the meter and screen fields that stop() releases.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.supermeterbox.PlayedMeter;
import com.norribex.supermeterbox.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.List;

/** The DT-195 screen, opened from the start for a meter played through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class Dt195ScreenTest {
	private PlayedMeter meter;
	private ActivityController<DT_195CVSActivity> screen;

	@After
	public void stop() {
		meter.closeScreen(screen);
		meter.close();
	}

	/** Eleven channels, channel i reading i + 0.5 volts. */
	private static byte[] frame() {
		// The frame is 103 bytes: 15 fixed plus eleven 8-byte slots, with a length field of 8 + 88
		// = 96. The floats stay big-endian, the buffer's default.
		ByteBuffer b = ByteBuffer.allocate(15 + 88);
		b.put((byte) 0xD5).put((byte) 5).putInt(8 + 88);
		b.put(new byte[] { 1, 0, 11, 11, 8, 0, 0, 0 });
		for (int i = 0; i < 11; i++) {
			// Channel i holds i + 0.5, so index 0 reads 0.5 and index 5 reads 5.5.
			b.putFloat(i + 0.5f).put((byte) 1).put((byte) Enum_FunMark.DC.Value()).put((byte) Enmu_Unit.V_DC.Value()).put((byte) 0);
		}
		b.put((byte) 0x0D);
		return b.array();
	}

	private DT_195CVSActivity open() {
		meter = new PlayedMeter().connect("DT-195 CV");
		screen = meter.openScreen(DT_195CVSActivity.class);
		return screen.get();
	}

	/**
	 * Reads the y of the newest entry in the first data set. The chart must already hold at least
	 * one entry.
	 */
	private static float lastPoint(LineChart chart) {
		ILineDataSet set = chart.getLineData().getDataSetByIndex(0);
		return set.getEntryForIndex(set.getEntryCount() - 1).getY();
	}

	@Test
	public void readingsShowAndAChannelPickedFromTheListIsChartedUnderItsSign() throws Exception {
		DT_195CVSActivity a = open();
		meter.send(frame());
		// Index 0 is shown first.
		assertEquals("0.5 V", ((TextView) a.findViewById(R.id.envi_value)).getText().toString());
		LineChart chart = a.findViewById(R.id.charline);
		assertEquals(0.5f, lastPoint(chart), 0.001f);

		a.findViewById(R.id.listbtn).performClick();
		GridView list = a.findViewById(R.id.immListView);
		// Position 5 is the sixth channel, labelled Channel 6, so the next frame shows and charts
		// 5.5.
		list.performItemClick(null, 5, 5);
		assertEquals("Channel 6", ((TextView) a.findViewById(R.id.sign_tv)).getText().toString());
		meter.send(frame());
		assertEquals("5.5 V", ((TextView) a.findViewById(R.id.envi_value)).getText().toString());
		assertEquals(5.5f, lastPoint(chart), 0.001f);

		// The start dialog's negative button begins recording. The test waits for one IEM row,
		// then presses again to stop.
		a.findViewById(R.id.DT195_recbtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		PlayedMeter.waitFor(() -> PlayedMeter.recordedRows(DataBaseManger.getInstance()::getIemValueBeans) >= 1);
		a.findViewById(R.id.DT195_recbtn).performClick();
		PlayedMeter.idle();
		FileDataBean file = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		assertEquals(DataBeanType.DT_195, file.getDataType());
		List<IemValueBear> rows = DataBaseManger.getInstance().getIemValueBeans(file.getId() + "");
		assertTrue(rows.size() >= 1);
		assertEquals("dt_195", rows.get(0).getValueType());
		// The row's fourth value is 10.5, the reading at index 10 (10 + 0.5).
		assertEquals(10.5f, rows.get(0).getDataValue4(), 0.001f);
		android.content.Intent open = com.norribex.supermeterbox.FilesActivityRoute.of(file);
		assertEquals(com.norribex.environment.IemHistoryFile.class.getName(), open.getComponent().getClassName());
		android.app.Activity history = org.robolectric.Robolectric.buildActivity(com.norribex.environment.IemHistoryFile.class,
				open).setup().get();
		// The history screen opens on 1.5, the value at index 1.
		assertEquals("1.5", ((TextView) history.findViewById(R.id.mainValueTV)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotDuringARecordingIsSavedAndLeavesTheRowsInTheRecording() throws Exception {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Sampling every 100 ms keeps the recording short.
		com.norribex.meter.tools.MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(100);
		DT_195CVSActivity a = open();
		meter.send(frame());
		// This screen passes its own root, record-button and screenshot-button ids, where the CO2
		// and environment tests use the shorter form.
		PlayedMeter.screenshotWhileRecording(a, DataBaseManger.getInstance()::getIemValueBeans, R.id.DT195_mainRelative,
				R.id.DT195_recbtn, R.id.DT195_top_shotbtn);
	}

	@Test
	public void theMeterIsAskedForDataAndARecordingStopsAtItsDuration() throws Exception {
		com.norribex.meter.tools.MeterBoxPorConfig config = com.norribex.meter.tools.MeterBoxPorConfig.getInstance();
		config.setMultimeterSamplingRate(100);
		// A duration is set, so the recording must end by itself. The waitFor below polls the
		// private flag until it turns false.
		config.setMultimeterDurationTime(300);
		DT_195CVSActivity a = open();
		// A DT-195 name reads as the DT95 family, which is asked with command 0x11.
		assertArrayEquals(com.norribex.DT90ALL.MeterDataClass.getInstance().getMeterCMDBytes((byte) 0x11), meter.written());
		meter.send(frame());
		a.findViewById(R.id.DT195_recbtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		PlayedMeter.idle();
		// recFalg is private, so reflection reads it: true just after the start dialog, false once
		// the duration has run out.
		java.lang.reflect.Field rec = DT_195CVSActivity.class.getDeclaredField("recFalg");
		rec.setAccessible(true);
		assertTrue(rec.getBoolean(a));
		PlayedMeter.waitFor(() -> {
			try {
				return !rec.getBoolean(a);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		assertFalse(rec.getBoolean(a));
		// When the recording ends by itself, a dialog is left showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
