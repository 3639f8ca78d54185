/*
 * Drives the CO2 screen end to end through PlayedMeter. Each test connects a meter by name, picks
 * the CO2 row on the type sheet, opens the screen, feeds frames, and checks the display, the
 * recorded rows, a screenshot taken during recording, and an imported log. Each test sets the
 * meter and screen fields; stop() releases both and resets the static meter type.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.supermeterbox.PlayedMeter;
import com.norribex.supermeterbox.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.List;

/** The CO2 screen, opened from the start through the type sheet for a meter of no known family. */
@RunWith(RobolectricTestRunner.class)
public class Co2ScreenTest {
	/**
	 * Both fields are assigned by every test and released in stop().
	 */
	private PlayedMeter meter;
	private ActivityController<MeterCo2Activity> screen;

	@After
	public void stop() {
		meter.closeScreen(screen);
		meter.close();
		// Multitype is static, so it is reset to CEMALL here. This keeps a type picked in one test
		// from carrying into the next.
		com.norribex.meter.tools.AppConfig.Multitype = com.norribex.multimeter.MultimeterType.CEMALL;
	}

	/** A CO2 frame, version 8: the value is a whole number, little-endian in its slot. */
	private static byte[] co2Frame(int ppm) {
		// The frame is 23 bytes: start byte 0xD5, version 8, a four-byte length of 16, an
		// eight-byte descriptor, an eight-byte value slot and the 0x0D end byte. That gives 1 + 1
		// + 4 + 8 + 8 + 1 = 23, and the length 16 covers descriptor plus slot.
		ByteBuffer b = ByteBuffer.allocate(23);
		b.put((byte) 0xD5).put((byte) 8).put(new byte[] { 16, 0, 0, 0 });
		b.put(new byte[] { 1, 0, 1, 1, 8, 0, 0, 0 });
		// The ppm is written low byte first, so 415 = 0x019F goes in as 0x9F then 0x01. Bits above
		// the second byte are dropped. The slot ends with no mark, the Formaldehyde_PPM unit and a
		// zero.
		b.put((byte) ppm).put((byte) (ppm >> 8)).put((byte) 0).put((byte) 0).put((byte) 0)
				.put((byte) Enum_FunMark.None.Value()).put((byte) Enmu_Unit.Formaldehyde_PPM.Value()).put((byte) 0);
		b.put((byte) 0x0D);
		return b.array();
	}

	@Test
	public void co2ReadingShowsAndRecordsCo2Rows() throws Exception {
		// Sampling every 100 ms keeps the wait for a recorded row short.
		MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(100);
		meter = new PlayedMeter().connect("SSR-CO2");
		// After connecting, the type sheet is the latest dialog, and its CO2 row is clicked before
		// the screen is opened.
		PlayedMeter.clickRow(ShadowDialog.getLatestDialog(), PlayedMeter.string(R.string.co2));
		screen = meter.openScreen(MeterCo2Activity.class);
		MeterCo2Activity a = screen.get();
		meter.send(co2Frame(415));
		// The whole-number reading shows with no decimals.
		assertEquals("415", ((TextView) a.findViewById(R.id.mainValueTV)).getText().toString());

		// The first press opens the start dialog, and its negative button starts recording. The
		// test waits for at least one CO2 row before pressing again to stop.
		a.findViewById(R.id.recbtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		PlayedMeter.waitFor(() -> PlayedMeter.recordedRows(DataBaseManger.getInstance()::getCo2DataBean) >= 1);
		a.findViewById(R.id.recbtn).performClick();
		PlayedMeter.idle();
		// The recording is the only file outside a project, so it sits at index 0.
		FileDataBean file = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		assertEquals(DataBeanType.CO2, file.getDataType());
		List<Co2DataBean> rows = DataBaseManger.getInstance().getCo2DataBean(file.getId() + "");
		assertTrue(rows.size() >= 1);
		assertEquals(415f, rows.get(0).getDataValue1(), 0f);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void screenshotDuringARecordingLeavesTheRowsInTheRecording() throws Exception {
		// Async tasks run inline, so the screenshot work finishes before the helper checks the
		// result.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(100);
		meter = new PlayedMeter().connect("SSR-CO2");
		PlayedMeter.clickRow(ShadowDialog.getLatestDialog(), PlayedMeter.string(R.string.co2));
		screen = meter.openScreen(MeterCo2Activity.class);
		meter.send(co2Frame(415));
		PlayedMeter.screenshotWhileRecording(screen.get(), DataBaseManger.getInstance()::getCo2DataBean);
	}

	@Test
	public void aDt389LogImportedOnTheCo2ScreenListsItsRows() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// After the CO2 row is picked, two log frames follow: a short F1 frame and a 21-byte F3
		// frame.
		meter = new PlayedMeter().connect("CMP-3kR CM");
		PlayedMeter.clickRow(ShadowDialog.getLatestDialog(), PlayedMeter.string(R.string.co2));
		screen = meter.openScreen(MeterCo2Activity.class);
		meter.send(new byte[] { (byte) 0xD5, (byte) 0xF1, 0, 2, 0, 1, 0x0D });
		// The F3 frame carries six header bytes and a six-byte block that the test does not vary,
		// then two floats.
		ByteBuffer c = ByteBuffer.allocate(21);
		c.put((byte) 0xD5).put((byte) 0xF3).put((byte) 0).put((byte) 16).put((byte) 0).put((byte) 1);
		c.put(new byte[] { 24, 5, 1, 10, 0, 0 });
		// The floats 10.5 and 11.5 are written little-endian, and 6 + 6 + 4 + 4 + 1 = 21 bytes
		// fill the buffer exactly.
		c.order(java.nio.ByteOrder.LITTLE_ENDIAN).putFloat(10.5f).putFloat(11.5f).put((byte) 0x0D);
		meter.send(c.array());
		PlayedMeter.idle();
		FileDataBean log = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		assertEquals(DataBeanType.CO2, log.getDataType());
		// The imported log is saved as a CO2 file with file type 389. Its two floats become the
		// two rows the history list shows.
		assertEquals(389, log.getFileType());
		android.widget.ListView rows = com.norribex.supermeterbox.HistoryScreensTest.recordList(log).findViewById(R.id.flieListView);
		assertEquals(2, rows.getAdapter().getCount());
	}
}
