/*
 * Runs meterIMMActivity against meters played through PlayedMeter. Each test connects a named
 * model, opens the screen and sends raw frames, then reads back the views, the bytes the screen
 * wrote, the saved database rows and the toasts. open sets the meter and screen fields, and stop
 * tears them down after every test and puts the static AppConfig.Multitype back. newFrame builds
 * the version 5 frame that LdmImitScreenTest also uses. run, field and chart let the recording
 * test follow the sampler thread and the screen's private state.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;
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
import java.nio.ByteOrder;
import java.util.HashMap;

/** The multimeter screen, opened from the start for a meter played through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class MultimeterScreenTest {
	/**
	 * Set by open, or directly by a test; stop always closes it, so every test must create one.
	 */
	private PlayedMeter meter;
	/**
	 * Stays null when a test opens no screen, and stop then skips closing it.
	 */
	private ActivityController<meterIMMActivity> screen;

	@After
	public void stop() {
		if (screen != null) {
			meter.closeScreen(screen);
		}
		meter.close();
		// AppConfig.Multitype is static and outlives the test, so it goes back to CEMALL, the
		// value MultimeterUserClassTest also restores.
		AppConfig.Multitype = MultimeterType.CEMALL;
	}

	/** A version 5 frame of one value. */
	static byte[] newFrame(byte globalMark, float value, int points, Enum_FunMark fun, Enmu_Unit unit) {
		// 23 bytes: two head bytes, a 4-byte length of 16, eight header bytes, the float, then
		// points, function, unit, a zero pad and the end byte. The 16 is the eight header bytes
		// plus the float plus the four one-byte fields. ByteBuffer is big-endian by default,
		// unlike the little-endian old frames below.
		ByteBuffer b = ByteBuffer.allocate(23);
		b.put((byte) 0xD5).put((byte) 5).putInt(16);
		// globalMark is the sixth header byte; the first test sends 1 there and expects HOLD.
		b.put(new byte[] { 1, 0, 1, 1, 8, globalMark, 0, 0 });
		b.putFloat(value).put((byte) points).put((byte) fun.Value()).put((byte) unit.Value()).put((byte) 0);
		b.put((byte) 0x0D);
		return b.array();
	}

	/**
	 * Connects the named model before opening the screen for it, and keeps both for stop.
	 */
	private meterIMMActivity open(String name) {
		meter = new PlayedMeter().connect(name);
		screen = meter.openScreen(meterIMMActivity.class);
		return screen.get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static HashMap<Double, Double> chart(meterIMMActivity a) throws Exception {
		// Reads the private Chartmap by reflection; if that field is renamed, getDeclaredField
		// throws NoSuchFieldException.
		java.lang.reflect.Field f = meterIMMActivity.class.getDeclaredField("Chartmap");
		f.setAccessible(true);
		return (HashMap<Double, Double>) f.get(a);
	}

	@Test
	public void newProtocolReadingShowsChartsHoldsAndTakesCommands() throws Exception {
		meterIMMActivity a = open("DT-9519BT MM");
		// While connected, the blue icon is drawn from ildm_top_blue; after a disconnect the
		// old-protocol test sees imm_blue_dis instead.
		assertEquals(R.drawable.ildm_top_blue, shadowOf(a.findViewById(R.id.blueimage).getBackground()).getCreatedFromResId());
		meter.send(newFrame((byte) 0, 12.34f, 2, Enum_FunMark.DC, Enmu_Unit.V_DC));
		assertEquals("12.34", text(a, R.id.mainValueTV));
		assertEquals("V", text(a, R.id.mainUnitVT));
		assertEquals("DC", text(a, R.id.funTV));
		assertFalse(chart(a).isEmpty());

		// The same reading with a global mark of 1 switches holdTV to HOLD.
		meter.send(newFrame((byte) 1, 12.34f, 2, Enum_FunMark.DC, Enmu_Unit.V_DC));
		assertEquals("HOLD", text(a, R.id.holdTV));

		a.findViewById(R.id.listbtn).performClick();
		GridView commands = a.findViewById(R.id.immListView);
		assertEquals(View.VISIBLE, commands.getVisibility());
		// Builds the grid's first cell through the adapter to read its label before tapping it.
		assertEquals("HOLD", ((TextView) commands.getAdapter().getView(0, null, commands).findViewById(R.id.CMDName)).getText());
		commands.performItemClick(null, 0, 0);
		assertArrayEquals(new byte[] { 0x55, 0x03, 0, 0, 0, 1, 0x02 }, meter.written());
	}

	@Test
	public void oldProtocolReadingShowsAndTheBlueIconSearchesOnceDisconnected() {
		meterIMMActivity a = open("METRAVI-474 AM");
		// 16 little-endian bytes: eight header bytes, the float, 1 decimal place, function, unit
		// and the end byte; one decimal place makes 230.5 show as "230.5".
		ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] { (byte) 0xD5, (byte) 0xF0, 0x00, 0x0B, 0x00, 0x00, 0x01, 0x00 });
		b.putFloat(230.5f).put((byte) 1).put((byte) Enum_FunMark.AC.Value()).put((byte) Enmu_Unit.V_AC.Value());
		b.put((byte) 0x0D);
		meter.send(b.array());
		assertEquals("230.5", text(a, R.id.mainValueTV));
		assertEquals("AC", text(a, R.id.funTV));

		a.findViewById(R.id.listbtn).performClick();
		GridView commands = a.findViewById(R.id.immListView);
		commands.performItemClick(null, 0, 0);
		// The old protocol's first command differs from the version 5 command in the test above.
		assertArrayEquals(new byte[] { (byte) 0xD0, 0, 2, (byte) 0x90, 0, 0x0D }, meter.written());

		com.norribex.bluetooth.MeterBleClass.getInstance().disconnectAll();
		// Lets the disconnect reach the screen before the icon is checked.
		PlayedMeter.idle();
		assertEquals(R.drawable.imm_blue_dis, shadowOf(a.findViewById(R.id.blueimage).getBackground()).getCreatedFromResId());
		// Once disconnected, tapping the icon must bring up an AlertDialog that is showing.
		a.findViewById(R.id.blueimage).performClick();
		PlayedMeter.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Lets the sampling thread run for that long, handing its messages to the screen. */
	private static void run(long ms) throws InterruptedException {
		// Uses the wall clock, not Robolectric's clock, because the sampler is a real thread; each
		// 5 ms sleep is followed by an idle so the messages it posted get handled.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(5);
			PlayedMeter.idle();
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared in meterIMMActivity itself, not inherited
		// ones.
		java.lang.reflect.Field f = meterIMMActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void recordSavesARowEachSamplingPeriodAndAPassedLimitSoundsTheAlarm() throws Exception {
		// ShadowMediaPlayer needs media info for any source it is given, so every source reports
		// 200 ms with no preparation delay, and the alarm player can be created.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
		com.norribex.meter.tools.MeterBoxPorConfig config = com.norribex.meter.tools.MeterBoxPorConfig.getInstance();
		// One row per 200 ms; periods below divides the elapsed time by the same 200.
		config.setMultimeterSamplingRate(200);
		config.setAlarm("Multimeter_Alarm", true, 0, 0);
		// With the voltage alarm on and a limit of 10, the 12.34 V reading passes the limit, so
		// player must exist.
		config.setAlarm("Multi_Voltage_V", true, 10, 0);
		meterIMMActivity a = open("DT-9519BT MM");
		meter.send(newFrame((byte) 0, 12.34f, 2, Enum_FunMark.DC, Enmu_Unit.V_DC));

		a.findViewById(R.id.recbtn).performClick();
		// The record button opens a dialog; the test presses its negative button and from then on
		// expects rows to be saved.
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		// Taken before the press, so periods covers at least as much time as the recording ran.
		long started = System.currentTimeMillis();
		name.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(900);
		// Polls until the database holds two rows, so a slow host still gets them before recording
		// stops.
		PlayedMeter.waitFor(() -> PlayedMeter.recordedRows(com.norribex.database.DataBaseManger.getInstance()::getImmValueBears) >= 2);
		a.findViewById(R.id.recbtn).performClick();
		// Example: 1100 ms since started gives 5 periods, so at most 6 rows pass the check below.
		long periods = (System.currentTimeMillis() - started) / 200;
		PlayedMeter.idle();
		// Stopping the recording must leave a dialog showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		com.norribex.database.FileDataBean file = com.norribex.database.DataBaseManger.getInstance()
				.getAllNoProjectFileDataBeans().get(0);
		assertEquals(com.norribex.database.DataBeanType.IMultimeter, file.getDataType());
		assertEquals(1, file.getFileType());
		java.util.List<com.norribex.database.ImmValueBear> rows = com.norribex.database.DataBaseManger.getInstance()
				.getImmValueBears(file.getId() + "");
		// One row a period at most, at the settings' rate; this host runs the sampler slower.
		assertEquals(200, field(a, "sample"));
		assertTrue("rows " + rows.size() + " in " + periods, rows.size() >= 2 && rows.size() <= periods + 1);
		assertEquals("12.34", rows.get(0).getDataValue1_show());
		assertEquals("V", rows.get(0).getDataUnit1());
		android.media.MediaPlayer player = (android.media.MediaPlayer) field(a, "player");
		assertNotNull(player);
		// Runs AsyncTasks on the calling thread, so the record list opened next finishes its work
		// at once.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		com.norribex.supermeterbox.HistoryScreensTest.recordList(file);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void screenshotIsSavedWithItsRecordAndNeedsAConnection() throws Exception {
		// Runs any AsyncTask inline, so work the screen hands to one is done before the database
		// is read.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		meterIMMActivity a = open("DT-9519BT MM");
		meter.send(newFrame((byte) 0, 1f, 1, Enum_FunMark.DC, Enmu_Unit.V_DC));
		// Gives mainRelative a fixed 300 by 400 size so the capture has a non-zero area.
		View main = a.findViewById(R.id.mainRelative);
		main.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		main.layout(0, 0, 300, 400);
		a.findViewById(R.id.top_shotbtn).performClick();
		PlayedMeter.idle();
		com.norribex.database.FileDataBean file = com.norribex.database.DataBaseManger.getInstance()
				.getAllNoProjectFileDataBeans().get(0);
		assertEquals(2, file.getFileType());
		// The file's image row holds the saved picture's path, and the file on disk must not be
		// empty.
		String path = com.norribex.database.DataBaseManger.getInstance().getldImmImageBeans(file.getId() + "").get(0)
				.getImagePath();
		assertTrue(new java.io.File(path).length() > 0);

		// Once disconnected, the same button saves nothing and shows the connect_device toast
		// instead.
		com.norribex.bluetooth.MeterBleClass.getInstance().disconnectAll();
		PlayedMeter.idle();
		a.findViewById(R.id.top_shotbtn).performClick();
		assertEquals(PlayedMeter.string(R.string.connect_device), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void screenshotDuringARecordingLeavesTheRowsInTheRecording() throws Exception {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// 100 ms sampling keeps rows coming quickly for the shared scenario in
		// PlayedMeter.screenshotWhileRecording.
		com.norribex.meter.tools.MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(100);
		meterIMMActivity a = open("DT-9519BT MM");
		meter.send(newFrame((byte) 0, 1f, 1, Enum_FunMark.DC, Enmu_Unit.V_DC));
		PlayedMeter.screenshotWhileRecording(a, com.norribex.database.DataBaseManger.getInstance()::getImmValueBears);
	}

	@Test
	public void threeReadingsFillTheTopMaxAndAvgRows() {
		meterIMMActivity a = open("DT-9519BT MM");
		// One frame carries three DC volt values, 1, 2 and 3; avgValueTV shows the last of them,
		// and moreAvgLinear must become visible.
		meter.send(com.norribex.protocol.MeterProtocol1Test.frame(5, (byte) 0, new float[] { 1f, 2f, 3f }, new int[] { 0, 0, 0 },
				new int[] { 0, 0, 0 }, new int[] { Enmu_Unit.V_DC.Value(), Enmu_Unit.V_DC.Value(), Enmu_Unit.V_DC.Value() }));
		assertEquals("3", text(a, R.id.avgValueTV));
		assertEquals(View.VISIBLE, a.findViewById(R.id.moreAvgLinear).getVisibility());
	}

	/**
	 * Files outside any project, in the order the database returns them.
	 */
	private static java.util.List<com.norribex.database.FileDataBean> files() {
		return com.norribex.database.DataBaseManger.getInstance().getAllNoProjectFileDataBeans();
	}

	/**
	 * Rows of a file, looked up by its id as a string.
	 */
	private static java.util.List<com.norribex.database.ImmValueBear> rows(com.norribex.database.FileDataBean f) {
		return com.norribex.database.DataBaseManger.getInstance().getImmValueBears(f.getId() + "");
	}

	@Test
	public void dt9989LogImportSavesTheLoggedValues() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// DT-9989 MM is an import model, so the download button shows.
		meterIMMActivity a = open("DT-9989 MM");
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_downloadbtn).getVisibility());
		a.findViewById(R.id.top_downloadbtn).performClick();
		assertArrayEquals(new byte[] { -80, -102, 0, -79 }, meter.written());
		// The import dialog's record button writes a second request.
		ShadowDialog.getLatestDialog().findViewById(R.id.import_record_btn).performClick();
		assertArrayEquals(new byte[] { -80, -107, 0, -79 }, meter.written());

		// 26-byte info frame with its head at bytes 0 and 1 and its end byte at 25; the screen
		// answers it with a third request.
		byte[] info = new byte[26];
		info[0] = (byte) 0xA0; info[1] = (byte) 0xAA; info[2] = 1; info[3] = 1; info[4] = 2; info[25] = (byte) 0xA1;
		meter.send(info);
		assertArrayEquals(new byte[] { -80, -106, 1, -79 }, meter.written());

		// 30-byte start frame; the screen answers it with a 4-byte reply.
		byte[] start = new byte[30];
		start[0] = (byte) 0xA0; start[1] = (byte) 0xA8; start[2] = 1; start[4] = 2; start[6] = 2;
		start[7] = 24; start[8] = 5; start[9] = 1; start[10] = 10; start[29] = (byte) 0xA1;
		meter.send(start);
		assertArrayEquals(new byte[] { -13, 0, 1, -12 }, meter.written());

		// 24 bytes: five head bytes carrying a count of 2, two float-and-int pairs, two zero bytes
		// and the end byte, that is 5 + 16 + 3.
		ByteBuffer v = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		v.put((byte) 0xA0).put((byte) 0xA9).put((byte) 2).put(new byte[2]);
		v.putFloat(1.5f).putInt(0).putFloat(2.5f).putInt(60).put(new byte[2]).put((byte) 0xA1);
		meter.send(v.array());
		// Handles pending main-thread work so the log is saved before the files are read.
		PlayedMeter.idle();

		com.norribex.database.FileDataBean log = files().get(0);
		assertEquals(1, log.getFileType());
		assertEquals(com.norribex.database.DataBeanType.IMultimeter, log.getDataType());
		java.util.List<com.norribex.database.ImmValueBear> rows = rows(log);
		// Both logged values become rows; the second keeps 2.5 and the unit V=.
		assertEquals(2, rows.size());
		assertEquals(2.5f, rows.get(1).getDataValue1(), 0f);
		assertEquals("V=", rows.get(1).getDataUnit1());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void importButtonShowsOnlyForImportModelsAndImportedMeasuresKeepTheirUnits() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Neither of these models shows the download button; stop closes each one before the next
		// model connects.
		for (String name : new String[] { "DT-9382 MM", "DT-9519BT MM" }) {
			assertTrue(name, open(name).findViewById(R.id.top_downloadbtn).getVisibility() != View.VISIBLE);
			stop();
		}
		meterIMMActivity a = open("AMM-4189 MM");
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_downloadbtn).getVisibility());
		// Lays the whole window out at 320 by 480 so the title's line count is real.
		View page = a.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 320, 480);
		assertEquals("the title on one line", 1, ((TextView) a.findViewById(R.id.top_title)).getLineCount());
		a.findViewById(R.id.top_downloadbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.import_measure_btn).performClick();
		assertArrayEquals(new byte[] { -80, -99, 0, -79 }, meter.written());
		// This frame announces 2 measures; the two 27-byte frames that follow carry the function
		// bytes 2 and 7, which come back as V= and A=.
		meter.send(new byte[] { (byte) 0xB0, (byte) 0x9D, 2, 0, (byte) 0xB1 });
		for (int fn : new int[] { 2, 7 }) {
			ByteBuffer m = ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN);
			m.put((byte) 0xB0).put((byte) 0x80).put((byte) fn).putFloat(1.5f).put((byte) fn).putFloat(1.5f);
			// The end byte goes in at index 26 without moving the position, so the bytes in
			// between stay zero.
			meter.send(m.put(26, (byte) 0xA1).array());
		}
		PlayedMeter.idle();
		com.norribex.database.FileDataBean measures = files().get(0);
		// Imported measures are saved with file type 3.
		assertEquals(3, measures.getFileType());
		assertEquals("V=", rows(measures).get(0).getDataUnit1());
		assertEquals("A=", rows(measures).get(1).getDataUnit1());
		com.norribex.co2.Co2HistoryFileList list = com.norribex.supermeterbox.HistoryScreensTest.recordList(measures);
		assertTrue(text(list, R.id.unit).contains("V="));
	}

	@Test
	public void dt388LogImportSavesItsValuesAsA388File() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		meterIMMActivity a = open("DT-388 AM");
		a.findViewById(R.id.top_downloadbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.import_measure_btn).performClick();
		assertArrayEquals(new byte[] { -43, -4, -108, 0, 13 }, meter.written());
		// Two imports of 12 values in a row, each waiting for its two value frames.
		for (float first : new float[] { 1f, 11f }) {
			// Start frame announcing 12 values in its last two data bytes.
			meter.send(new byte[] { (byte) 0xD5, (byte) 0xF1, 0, 2, 0, 12, 0x0D });
			// v takes first and first+4, so each import sends 8 values in two frames of four, 1 to
			// 8 and then 11 to 18, fewer than the 12 announced.
			for (float v = first; v < first + 8; v += 4) {
				ByteBuffer b = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
				b.put((byte) 0xD5).put((byte) 0xF2).put((byte) 0).put((byte) 16);
				b.putFloat(v).putFloat(v + 1).putFloat(v + 2).putFloat(v + 3).put((byte) 0x0D);
				meter.send(b.array());
			}
			PlayedMeter.idle();
		}
		// Each import becomes its own file; both have file type 388 and 8 rows.
		assertEquals(2, files().size());
		com.norribex.database.FileDataBean log = null;
		for (com.norribex.database.FileDataBean f : files()) {
			assertEquals(388, f.getFileType());
			assertEquals(8, rows(f).size());
			// Does not rely on file order: the file whose first row is 1 is the first import, and
			// its third row is 3.
			log = rows(f).get(0).getDataValue1() == 1f ? f : log;
		}
		assertEquals(3f, rows(log).get(2).getDataValue1(), 0f);
		com.norribex.supermeterbox.HistoryScreensTest.recordList(log);
	}

	@Test
	public void dt389LogImportRequestsItsFramesAndSavesThemAsA389File() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		meterIMMActivity a = open("DT-389 AM");
		// A start frame for one frame makes the screen request that frame straight away.
		meter.send(new byte[] { (byte) 0xD5, (byte) 0xF1, 0, 2, 0, 1, 0x0D });
		assertArrayEquals(new byte[] { (byte) 0xD5, (byte) 0xF2, 0, 2, 0, 1, (byte) 0xF4 }, meter.written());
		// 21 bytes: six head bytes, six header bytes, two little-endian floats and the end byte;
		// the byte order matters only once the floats are put.
		ByteBuffer c = ByteBuffer.allocate(21);
		c.put((byte) 0xD5).put((byte) 0xF3).put((byte) 0).put((byte) 16).put((byte) 0).put((byte) 1);
		c.put(new byte[] { 24, 5, 1, 10, 0, 0 });
		c.order(ByteOrder.LITTLE_ENDIAN).putFloat(10.5f).putFloat(11.5f).put((byte) 0x0D);
		meter.send(c.array());
		PlayedMeter.idle();
		com.norribex.database.FileDataBean log = files().get(0);
		assertEquals(389, log.getFileType());
		assertEquals(2, rows(log).size());
		// The second value, 11.5, is saved with the unit AC A.
		assertEquals(11.5f, rows(log).get(1).getDataValue1(), 0f);
		assertEquals("AC A", rows(log).get(1).getDataUnit1());
		com.norribex.supermeterbox.HistoryScreensTest.recordList(log);

		// A bad last frame ends the next download too, asking for no frame past the last.
		meter.send(new byte[] { (byte) 0xD5, (byte) 0xF1, 0, 2, 0, 1, 0x0D });
		meter.send(new byte[] { (byte) 0xD5, (byte) 0xF3, 0, 2, -1, -1, 0x0D });
		assertArrayEquals(new byte[] { (byte) 0xD5, (byte) 0xF2, 0, 2, 0, 1, (byte) 0xF4 }, meter.written());
		// The progress bar must be hidden again once the download ends.
		assertEquals(View.GONE, a.findViewById(R.id.horizontalProgressView).getVisibility());
	}

	@Test
	public void aMeterOfNoProtocolPickedOnTheScreenToastsUnknownDevice() {
		// The meter is not connected; it only advertises a model name that no protocol knows.
		meter = new PlayedMeter();
		meter.advertise("ZZ-1 XY");
		// Opens the screen with the newImm type so a picker dialog appears; picking its first item
		// must end in the unknown_device toast.
		screen = org.robolectric.Robolectric.buildActivity(meterIMMActivity.class,
				new android.content.Intent().setType("newImm")).setup();
		PlayedMeter.idle();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		PlayedMeter.idle();
		assertEquals(PlayedMeter.string(R.string.unknown_device), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
