/*
 * Saves files and their rows through the database beans, then opens them on the screens the Files
 * tab routes to, checking lists, max/min/average figures, charts, rename and sharing. AsyncTask
 * work is run inline and the main looper is idled after each opening, so screens have loaded their
 * rows before the assertions run. The file and row helpers write the same fields the meter screens
 * record, linking each row to its file by the file's id as text.
 */
package com.norribex.supermeterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.co2.Co2FileEdit;
import com.norribex.co2.Co2HistoryFileList;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmValueBear;
import com.norribex.environment.IemHistoryFile;
import com.norribex.environment.IemHistoryFileList;
import com.norribex.imm.ChartService;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The history screens of the files that the meter screens save, opened as the Files tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

	/**
	 * Runs every AsyncTask on the calling thread, so database loads finish inside the click or
	 * setup that starts them.
	 */
	@Before
	public void runTasksInPlace() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static FileDataBean file(int dataType, int fileType) {
		// Each file is saved at once so that getId returns the database id that rows link to.
		FileDataBean f = new FileDataBean();
		f.setFileName("File+2024-06-01 10_00_00");
		f.setCreateTime("2024-06-01 10_00_00");
		f.setProjectId("0");
		f.setDataType(dataType);
		f.setFileType(fileType);
		f.setNote("");
		f.save();
		return f;
	}

	/** A row as the multimeter screen records one. */
	private static <T extends ImmValueBear> T row(T r, FileDataBean f, float value, String unit, int second) {
		// Rows find their file through this string form of the file id, so the file must be saved
		// first.
		r.setFileId(f.getId() + "");
		r.setProjectId("0");
		r.setDataValue1(value);
		r.setDataValue1_show(String.valueOf(value));
		r.setDataUnit1(unit);
		r.setDataFun1("");
		// Readings are one second apart, and the second is zero-padded so the time text has a
		// fixed width.
		r.setDateTime(String.format("06-01-2024 10:00:%02d", second));
		r.save();
		return r;
	}

	private static <T extends Activity> T open(Class<T> screen, FileDataBean f) {
		Intent intent = FilesActivityRoute.of(f);
		// Checks that the Files tab route leads to the expected screen before building it, so a
		// test fails on a wrong route rather than on a screen that loaded nothing.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs the work posted while the screen starts, such as list adapters being filled.
		PlayedMeter.idle();
		return a;
	}

	/**
	 * Opens a record list as the Files tab does, laid out on a phone: its header names each figure
	 * once with no "null", and every column of the first row has room and text.
	 */
	public static Co2HistoryFileList recordList(FileDataBean f) {
		Co2HistoryFileList list = open(Co2HistoryFileList.class, f);
		View page = list.getWindow().getDecorView();
		// Measures and lays out the whole window at phone size, 360 × 640, so column widths are
		// real numbers rather than 0.
		page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 360, 640);
		StringBuilder header = new StringBuilder();
		// The header views are the siblings of numtv, so their texts are read from that parent's
		// children and joined with '|'.
		android.view.ViewGroup top = (android.view.ViewGroup) list.findViewById(R.id.numtv).getParent();
		for (int i = 0; i < top.getChildCount(); i++) {
			if (top.getChildAt(i) instanceof TextView) {
				header.append(((TextView) top.getChildAt(i)).getText()).append('|');
			}
		}
		for (int label : new int[] { R.string.data_num, R.string.Max, R.string.Min, R.string.Avg }) {
			// Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
			// is exactly how often the label occurs. Pattern.quote stops label characters from
			// being read as regex syntax.
			assertEquals(header.toString(), 1, header.toString().split(java.util.regex.Pattern.quote(PlayedMeter.string(label)), -1).length - 1);
		}
		assertTrue(header.toString(), !header.toString().contains("null"));
		android.view.ViewGroup row = (android.view.ViewGroup) ((ListView) list.findViewById(R.id.flieListView)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView column = (TextView) row.getChildAt(i);
			// Hidden columns are skipped; every visible column must have both a width and some
			// text.
			if (column.getVisibility() == View.VISIBLE) {
				assertTrue(column.getText() + " at " + i, column.getWidth() > 0 && column.length() > 0);
			}
		}
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The overload row is still listed, making 3 rows. The average comes from the other two, (1.5
	 * + 4.5) / 2 = 3.0. A CO2 file opens on the same list screen.
	 */
	@Test
	public void multimeterAndCo2RecordingsOpenWithTheirRows() {
		FileDataBean imm = file(DataBeanType.IMultimeter, 1);
		row(new ImmValueBear(), imm, 1.5f, "V", 0);
		row(new ImmValueBear(), imm, 4.5f, "V", 1);
		// An overload row counts toward neither the sum nor the count of the average.
		ImmValueBear overload = new ImmValueBear();
		overload.setOL1(true);
		row(overload, imm, 0f, "V", 2);
		Co2HistoryFileList list = open(Co2HistoryFileList.class, imm);
		assertEquals(3, ((ListView) list.findViewById(R.id.flieListView)).getAdapter().getCount());
		assertTrue(text(list, R.id.maxtv), text(list, R.id.maxtv).contains("4.5"));
		assertTrue(text(list, R.id.avgtv), text(list, R.id.avgtv).contains("3.0"));

		FileDataBean co2 = file(DataBeanType.CO2, 1);
		row(new Co2DataBean(), co2, 415f, "ppm", 0);
		Co2HistoryFileList co2List = open(Co2HistoryFileList.class, co2);
		assertEquals(1, ((ListView) co2List.findViewById(R.id.flieListView)).getAdapter().getCount());
	}

	/**
	 * File type 388 picks the log layout, in which valuetv carries the unit and timetv carries the
	 * value with two decimals.
	 */
	@Test
	public void a388LogOpensInItsLogList() {
		FileDataBean log = file(DataBeanType.IMultimeter, 388);
		row(new ImmValueBear(), log, 12f, "AC A", 0);
		Co2HistoryFileList list = open(Co2HistoryFileList.class, log);
		ListView rows = list.findViewById(R.id.flieListView);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("AC A", ((TextView) first.findViewById(R.id.valuetv)).getText().toString());
		assertEquals("12.00", ((TextView) first.findViewById(R.id.timetv)).getText().toString());
	}

	@Test
	public void environmentRecordingChartsSwitchesChannelShowsATappedPointAndLists() throws Exception {
		// Three readings with a first value of 20, 21, 22 and a second value of 50, 51, 52, one
		// second apart.
		FileDataBean env = file(DataBeanType.IEnvironment, 1);
		for (int i = 0; i < 3; i++) {
			IemValueBear r = new IemValueBear();
			r.setFileId(env.getId() + "");
			r.setValueType("IEM");
			r.setDataValue1(20f + i);
			r.setDataValue1_show(String.valueOf(20f + i));
			r.setDataUnit1("°C");
			r.setDataValue2(50f + i);
			r.setDataValue2_show(String.valueOf(50f + i));
			r.setDataUnit2("%RH");
			r.setDateTime(String.format("06-01-2024 10:00:%02d", i));
			r.save();
		}
		IemHistoryFile history = open(IemHistoryFile.class, env);
		// The chart service sits in a private field, so reflection reads it to check the plotted
		// series directly.
		java.lang.reflect.Field f = IemHistoryFile.class.getDeclaredField("mLeftService");
		f.setAccessible(true);
		ChartService chart = (ChartService) f.get(history);
		assertEquals(3, chart.mSeries.getItemCount());
		assertEquals(22.0, chart.mSeries.getY(2), 0.001);

		history.findViewById(R.id.sectorbtn).performClick();
		// Picking "Data 2" in the channel dialog must redraw the same series from the second
		// values, so the third point becomes 52.
		PlayedMeter.clickRow(ShadowDialog.getLatestDialog(), "Data 2");
		assertEquals(52.0, chart.mSeries.getY(2), 0.001);

		GraphicalView view = chart.getGraphicalView();
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 400);
		// The chart is laid out and drawn at 600 × 400 so that toScreenPoint has a frame to map
		// data points into.
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)));
		// The point at x = 3, y = 52 is the third reading. Tapping its screen spot must show that
		// reading's time, 10:00:02.
		double[] last = chart.getGraphicalView().getChart().toScreenPoint(new double[] { 3, 52 }, 0);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) last[0], (float) last[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) last[0], (float) last[1], 0));
		PlayedMeter.idle();
		assertEquals("Time:10:00:02", text(history, R.id.id_chart_time));

		// The list button starts the list screen by intent, and that intent is replayed by hand
		// because Robolectric does not start it.
		history.findViewById(R.id.listbtns).performClick();
		Intent listIntent = shadowOf(history).getNextStartedActivity();
		IemHistoryFileList list = Robolectric.buildActivity(IemHistoryFileList.class, listIntent).setup().get();
		PlayedMeter.idle();
		assertEquals(3, ((ListView) list.findViewById(R.id.flieListView)).getAdapter().getCount());
		assertTrue(text(list, R.id.maxtv), text(list, R.id.maxtv).contains("22.0"));
		assertTrue(text(list, R.id.mintv), text(list, R.id.mintv).contains("20.0"));
	}

	@Test
	public void coldEnvironmentReadingsWithAnOverloadListTheirOwnMaxMinAndAverage() {
		// Readings of -5, -3 and -2, where the middle one is an overload with no shown text.
		FileDataBean env = file(DataBeanType.IEnvironment, 1);
		float[] values = { -5f, -3f, -2f };
		for (int i = 0; i < 3; i++) {
			IemValueBear r = new IemValueBear();
			r.setFileId(env.getId() + "");
			r.setValueType("IEM");
			r.setDataValue1(values[i]);
			r.setDataValue1_show(i == 1 ? null : String.valueOf(values[i]));
			r.setOL1(i == 1);
			r.setDataUnit1("°C");
			r.setDateTime(String.format("06-01-2024 10:00:%02d", i));
			r.save();
		}
		IemHistoryFile history = open(IemHistoryFile.class, env);
		history.findViewById(R.id.listbtns).performClick();
		IemHistoryFileList list = Robolectric.buildActivity(IemHistoryFileList.class, shadowOf(history).getNextStartedActivity())
				.setup().get();
		ListView rows = list.findViewById(R.id.flieListView);
		// Builds the overload row's view so that its null shown text goes through the adapter.
		rows.getAdapter().getView(1, null, rows);
		assertTrue(text(list, R.id.maxtv), text(list, R.id.maxtv).contains("-2.0"));
		assertTrue(text(list, R.id.mintv), text(list, R.id.mintv).contains("-5.0"));
		// The overload is left out: max -2, min -5, average (-5 + -2) / 2 = -3.5.
		assertTrue(text(list, R.id.avgtv), text(list, R.id.avgtv).contains("-3.5"));
		// The second value has no text on these rows.
		list.findViewById(R.id.top_rightbtn).performClick();
		assertTrue(text(list, R.id.avgtv), text(list, R.id.avgtv).contains("0"));
		// Opened with nothing to show, the chart screen still comes up.
		Robolectric.buildActivity(IemHistoryFile.class).setup();
	}

	@Test
	public void editRenamesTheFileAndTheFilesTabShowsTheNewName() {
		FileDataBean imm = file(DataBeanType.IMultimeter, 1);
		// Builds the main screen first, so its Files tab can be checked after the edit has been
		// saved.
		PlayedMeter played = new PlayedMeter();
		ActivityController<Co2FileEdit> edit = Robolectric.buildActivity(Co2FileEdit.class,
				new Intent().putExtra("fileId", imm.getId())).setup();
		((EditText) edit.get().findViewById(R.id.edit_name_et)).setText("Kitchen socket");
		((EditText) edit.get().findViewById(R.id.edit_note_et)).setText("after the fuse");
		// Saving writes the new name and note to the database, and both are read back from there.
		edit.get().findViewById(R.id.edit_save_btn).performClick();
		FileDataBean saved = DataBaseManger.getInstance().getFileDataBean(imm.getId());
		assertEquals("Kitchen socket", saved.getFileName());
		assertEquals("after the fuse", saved.getNote());

		played.main.get().findViewById(R.id.files_Radio).performClick();
		// Pausing and resuming the main screen, then running 600 ms of main-looper time, lets the
		// Files tab reload its list after the rename.
		played.main.pause().resume();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		ListView files = played.main.get().findViewById(R.id.flieListView);
		View row = files.getAdapter().getView(0, null, files);
		assertEquals("Kitchen socket(R)", ((TextView) row.findViewById(R.id.file_name_tv)).getText().toString());
		played.close();
	}

	@Test
	public void shareWritesTheRowsAsCsvAndHandsThemToTheMailChoice() throws Exception {
		FileDataBean imm = file(DataBeanType.IMultimeter, 1);
		row(new ImmValueBear(), imm, 1.5f, "V", 0);
		row(new ImmValueBear(), imm, 2.5f, "V", 1);
		Co2HistoryFileList list = open(Co2HistoryFileList.class, imm);
		list.findViewById(R.id.top_rightbtn).performClick();
		PlayedMeter.clickRow(ShadowDialog.getLatestDialog(), PlayedMeter.string(R.string.share_csv));
		// The CSV goes in the app's external documents folder, named after the file, so the test
		// reads it from there.
		File csv = new File(list.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), imm.getFileName() + ".csv");
		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line and one line per row; the second row starts with its number, time, value
		// and unit.
		assertEquals(3, lines.size());
		assertTrue(lines.get(2), lines.get(2).startsWith("2,06-01-2024 10:00:01,2.5,V"));

		list.findViewById(R.id.top_rightbtn).performClick();
		PlayedMeter.clickRow(ShadowDialog.getLatestDialog(), PlayedMeter.string(R.string.share_email));
		// The e-mail choice starts a chooser that wraps an ACTION_SEND_MULTIPLE intent carrying
		// the CSV as a stream.
		Intent chooser = shadowOf(list).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(streams.get(0).toString().endsWith(".csv"));
	}
}
