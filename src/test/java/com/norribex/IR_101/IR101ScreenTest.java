/*
 * Plays a Bluetooth IR camera through PlayedMeter and follows one image the whole way: the live
 * screen shows and saves it, the files screen reopens it, drawing tools measure shapes whose
 * temperatures follow from the calibration, saving keeps those shapes, and PDF export prints their
 * values. Every test starts with receiveImage. screens records each activity opened, so stop can
 * close them all before the meter.
 */
package com.norribex.IR_101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.ir.edit.view.IRImageView;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.supermeterbox.FilesActivityRoute;
import com.norribex.supermeterbox.PlayedMeter;
import com.norribex.supermeterbox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The IR thermal camera from the start: a meter named IR-101 connects from the Home tab, sends its
 * calibration and one 16x12 image whose AD rises 100 a column from 1000; the calibration maps AD
 * 1000 to 20.0 degrees and 2500 to 35.0, so each column is one degree warmer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IR101ScreenTest {
	private PlayedMeter meter;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void inline() {
		// Makes every AsyncTask run at once on the calling thread, so work the screens start in
		// the background finishes inside the call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		for (ActivityController<?> c : screens) {
			meter.closeScreen(c);
		}
		meter.close();
	}

	/**
	 * Wraps a payload as 0xd5, the command, the length as two big-endian bytes, the payload and
	 * 0x0d; the 384-byte image payload gives length bytes 0x01, 0x80 and a 389-byte frame.
	 */
	private static byte[] frame(int cmd, byte[] payload) {
		byte[] b = new byte[payload.length + 5];
		b[0] = (byte) 0xd5;
		b[1] = (byte) cmd;
		b[2] = (byte) (payload.length >> 8);
		b[3] = (byte) payload.length;
		System.arraycopy(payload, 0, b, 4, payload.length);
		b[b.length - 1] = 0x0d;
		return b;
	}

	/**
	 * Each value becomes two bytes, low byte first and cut to 16 bits, so le(2500) gives 0xC4,
	 * 0x09.
	 */
	private static byte[] le(int... shorts) {
		byte[] b = new byte[shorts.length * 2];
		for (int i = 0; i < shorts.length; i++) {
			b[2 * i] = (byte) shorts[i];
			b[2 * i + 1] = (byte) (shorts[i] >> 8);
		}
		return b;
	}

	/** Connects the meter, plays its handshake and image, and returns the screen that shows it. */
	private IR_101Activity receiveImage() {
		meter = new PlayedMeter().connect("IR-101");
		ActivityController<IR_101Activity> c = meter.openScreen(IR_101Activity.class);
		screens.add(c);
		meter.link(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"));
		// The first bytes written to the meter carry command 0xe0, the same command as the first
		// reply played back.
		assertEquals((byte) 0xe0, meter.written()[1]);
		// le(16, 12, 0) lays out 16, 0, 12, 0, 0, 0, and the sixth byte is then set to 95.
		byte[] config = le(16, 12, 0);
		config[5] = 95;
		meter.send(frame(0xe0, config));
		meter.send(frame(0xe2, le(2500, 350)));
		meter.send(frame(0xe1, le(1000, 200)));
		byte[] real = new byte[16];
		real[7] = 0x5e; // saved at 0x5e000000 s, 2019-12-22 23:45:04 GMT
		meter.send(frame(0xe3, real));
		// A compressed transfer, ended by its 7-byte stop frame that carries the total length.
		meter.send(frame(0xf1, new byte[0]));
		meter.send(new byte[] { 1, 2, 3, (byte) 0xd5, (byte) 0xf2, 0, 10, 0, 0, 0x0d });
		int[] ad = new int[16 * 12];
		for (int i = 0; i < ad.length; i++) {
			// Column x holds 1000 + 100x in every row, so column 0 is 1000, or 20.0 degrees, and
			// column 15 is 2500, or 35.0 degrees.
			ad[i] = 1000 + (i % 16) * 100;
		}
		meter.send(frame(0xf0, le(ad)));
		return c.get();
	}

	private static FileDataBean savedFile() {
		List<FileDataBean> files = DataBaseManger.getInstance().getAllNoProjectFileDataBeans();
		// Asserts that the image was saved exactly once, as a file outside any project.
		assertEquals(1, files.size());
		return files.get(0);
	}

	private IR_101HistoryFile reopen() {
		ActivityController<IR_101HistoryFile> c = Robolectric.buildActivity(IR_101HistoryFile.class,
				FilesActivityRoute.of(savedFile())).setup();
		screens.add(c);
		return c.get();
	}

	private static IRImageView image(IR_101HistoryFile screen) {
		return (IRImageView) screen.findViewById(R.id.ir_image);
	}

	@Test
	public void imageFromMeterIsSavedListedAndShownAgainFromFiles() {
		IR_101Activity live = receiveImage();
		FileDataBean file = savedFile();
		assertEquals(DataBeanType.IR_101, file.getDataType());
		assertEquals(1, file.getFileType());
		assertTrue(new File(file.getImagePath()).exists());
		Bitmap shown = image(live).getBitmap();
		assertEquals(16, shown.getWidth());
		// Columns 0 and 15 are 20 and 35 degrees, so the palette draws them in different colours.
		assertNotEquals(shown.getPixel(0, 5), shown.getPixel(15, 5));

		Bitmap again = image(reopen()).getBitmap();
		// Reopening from the file must redraw row 3 exactly as the live screen showed it, pixel
		// for pixel.
		for (int x = 0; x < 16; x++) {
			assertEquals(shown.getPixel(x, 3), again.getPixel(x, 3));
		}
		// The warmest column, 15 at AD 2500, gives the 35.0 maximum.
		assertEquals(35f, image(live).getIrLibrary().getMaxTemp(), 0.01f);
	}

	@Test
	public void paletteButtonRedrawsTheImage() {
		receiveImage();
		IR_101HistoryFile screen = reopen();
		// Column 8 holds AD 1800, or 28 degrees, a middle colour that changes when the palette
		// does.
		int before = image(screen).getBitmap().getPixel(8, 5);
		screen.findViewById(R.id.ir_palette).performClick();
		assertEquals(1, image(screen).getIRColorIndex());
		assertNotEquals(before, image(screen).getBitmap().getPixel(8, 5));
	}

	private static void touch(IRImageView view, int action, float x, float y) {
		RectF r = view.getDisplayRect();
		long t = SystemClock.uptimeMillis();
		// Turns image coordinates, x out of 16 columns and y out of 12 rows, into view coordinates
		// inside the displayed rectangle; x 2.5 lands at left plus 2.5/16 of the width, the middle
		// of column 2.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.left + x / 16 * r.width(), r.top + y / 12 * r.height(), 0));
	}

	/** Draws a rectangle over columns 2 to 6 with the Rectangle tool. */
	private static IRImageView drawRect(IR_101HistoryFile screen) {
		IRImageView view = image(screen);
		screen.findViewById(R.id.ir_rect).performClick();
		// Dragging from (2.5, 2.5) to (6.5, 8.5) covers columns 2 to 6 and rows 2 to 8.
		touch(view, MotionEvent.ACTION_DOWN, 2.5f, 2.5f);
		touch(view, MotionEvent.ACTION_MOVE, 6.5f, 8.5f);
		touch(view, MotionEvent.ACTION_UP, 6.5f, 8.5f);
		return view;
	}

	private static IRRectObj drawnRect(IRImageView view) {
		for (IRRectObj r : view.getAllRectObj()) {
			if (r.getType() == IRObjType.Rect) {
				return r;
			}
		}
		throw new AssertionError("no rectangle");
	}

	@Test
	public void drawnShapesReportTheirTemperaturesAndSavingKeepsThemWithTheirNames() {
		receiveImage();
		IR_101HistoryFile screen = reopen();
		IRImageView view = drawRect(screen);
		IRRectObj rect = drawnRect(view);
		// Columns 2 to 6 hold AD 1200 to 1600, which is 22 to 26 degrees; five equal columns
		// average 24, checked with 0.5 of slack.
		assertEquals(26f, rect.getTempobj().getMaxTemp(), 0.01f);
		assertEquals(22f, rect.getTempobj().getMinTemp(), 0.01f);
		assertEquals(24f, rect.getTempobj().getAvgTemp(), 0.5f);
		screen.findViewById(R.id.ir_point).performClick();
		// A point at column 10 and a line along row 10 from column 1 to 12 are added, so the save
		// holds one shape of each kind.
		touch(view, MotionEvent.ACTION_DOWN, 10.5f, 4.5f);
		touch(view, MotionEvent.ACTION_UP, 10.5f, 4.5f);
		screen.findViewById(R.id.ir_line).performClick();
		touch(view, MotionEvent.ACTION_DOWN, 1.5f, 10.5f);
		touch(view, MotionEvent.ACTION_MOVE, 12.5f, 10.5f);
		touch(view, MotionEvent.ACTION_UP, 12.5f, 10.5f);

		screen.findViewById(R.id.ir_save).performClick();
		IRImageView again = image(reopen());
		IRRectObj kept = drawnRect(again);
		// After saving and reopening, each shape keeps its name and the rectangle keeps its
		// temperatures.
		assertEquals("R1", kept.getDrawName());
		assertEquals(26f, kept.getTempobj().getMaxTemp(), 0.01f);
		assertEquals(22f, kept.getTempobj().getMinTemp(), 0.01f);
		// The drawn point is taken as the last entry in the point list.
		assertEquals("P1", again.getAllPointObj().get(again.getAllPointObj().size() - 1).getDrawName());
		assertEquals("L1", again.getAllLineObj().get(0).getDrawName());
	}

	@Test
	public void pdfReportShowsTheImageAndTheShapesTemperatures() throws Exception {
		receiveImage();
		IR_101HistoryFile screen = reopen();
		drawRect(screen);
		screen.findViewById(R.id.ir_save).performClick();
		screen.findViewById(R.id.ir_pdf).performClick();
		PlayedMeter.idle();

		String ir = savedFile().getImagePath();
		// The report sits beside the image with the extension swapped, so name.ext becomes
		// name.pdf.
		File pdf = new File(ir.substring(0, ir.lastIndexOf('.') + 1) + "pdf");
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(p));
		}
		// 26.0 and 22.0 are the rectangle's maximum and minimum, printed with one decimal.
		assertTrue(text.toString(), text.toString().contains("26.0"));
		assertTrue(text.toString(), text.toString().contains("22.0"));
		assertTrue(text.toString(), text.toString().contains("12/22/2019 23:45:04"));

		// Two reports asked for at once, each into its own folder.
		List<Runnable> tasks = new ArrayList<>();
		// Collects the tasks instead of running them, so both exports are started before either
		// one runs.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		// Folders whose paths hold no "pdf", which would be taken for a file name.
		File a = java.nio.file.Files.createTempDirectory("a").toFile(), b = java.nio.file.Files.createTempDirectory("b").toFile();
		image(screen).ExportPDF(a.getPath());
		image(screen).ExportPDF(b.getPath(), "Head", "Foot", null);
		tasks.forEach(Runnable::run);
		PlayedMeter.idle();
		// Each folder gets its own report, under the same file name as the first report.
		assertTrue(new File(a, pdf.getName()).length() > 0);
		assertTrue(new File(b, pdf.getName()).length() > 0);
	}
}
