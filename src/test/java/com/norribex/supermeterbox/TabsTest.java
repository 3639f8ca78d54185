/*
 * Tests MainActivity's tabs by clicking as a user does and checking the lists against the
 * database. Each test seeds files with saved, starts main with start, and switches tabs with tab,
 * which returns the view of the fragment now visible. runTasksInPlace makes AsyncTask work run on
 * the calling thread, so loads have finished once settle returns. The @After method destroys the
 * controller and resets the static SettingsActivity.alarm, which would otherwise carry over into
 * the next test. Tests that destroy main themselves set controller to null so it is not torn down
 * twice.
 */
package com.norribex.supermeterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.environment.IemHistoryFile;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.setting.SettingsActivity;
import com.norribex.supermeterbox.obj.AddFileEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** The Files, Project and Settings tabs and the device history list, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	private ActivityController<MainActivity> controller;

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Static, so it outlives the activity and must be reset between tests.
		SettingsActivity.alarm = false;
	}

	@org.junit.Before
	public void runTasksInPlace() {
		// Every AsyncTask runs its work at once on the thread that executes it, not on a pool.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	/** Runs the main looper and the background tasks until both are done. */
	private static void settle() {
		// Five idles of 600 ms each move the clock 3 s, so delayed posts run as well; the last
		// idle runs what they posted.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A file as a meter screen saves it, with one row. */
	private static FileDataBean saved(String projectId, int dataType, int fileType, String create) {
		// A project id of "0" is what the Files tab lists; the test below expects a file with any
		// other id to stay off that list. The create time is text, and the list's order follows
		// it. Each file gets one measurement row, keyed by its id as a string.
		FileDataBean f = new FileDataBean();
		f.setFileName("File+" + create);
		f.setCreateTime(create);
		f.setProjectId(projectId);
		f.setDataType(dataType);
		f.setFileType(fileType);
		f.setNote("");
		f.save();
		ImmValueBear row = new ImmValueBear();
		row.setFileId(f.getId() + "");
		row.setDataValue1(1f);
		row.save();
		return f;
	}

	private static View tab(MainActivity activity, int button) {
		activity.findViewById(button).performClick();
		settle();
		// Null fragments are skipped; the first visible fragment is taken as the current tab.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab shown");
	}

	private static void layout(View v) {
		// A ListView makes its child rows only during layout, so getChildAt returns null until
		// this has run.
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1600);
	}

	private static String rowText(ListView list, int i) {
		// Builds a fresh row view from the adapter instead of reading the one on screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_name_tv)).getText().toString();
	}

	@Test
	public void filesTabListsSavedFilesByDateAndTypeOpensAndDeletesThem() {
		// The file in project 5 must not appear, so the Files list counts 2, with the newer file
		// first.
		FileDataBean older = saved("0", DataBeanType.IMultimeter, 1, "2024-01-01 10_00_00");
		FileDataBean newer = saved("0", DataBeanType.IEnvironment, 1, "2024-02-01 10_00_00");
		saved("5", DataBeanType.IMultimeter, 1, "2024-03-01 10_00_00");
		MainActivity activity = start();
		View files = tab(activity, R.id.files_Radio);
		ListView list = files.findViewById(R.id.flieListView);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rowText(list, 0).contains("2024-02-01"));

		// Switches to the by-type list; two data types give two groups.
		files.findViewById(R.id.top_tworightbtn).performClick();
		ExpandableListView byType = files.findViewById(R.id.expandable_listview);
		assertEquals(View.VISIBLE, byType.getVisibility());
		assertEquals(2, byType.getExpandableListAdapter().getGroupCount());

		layout(list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(IemHistoryFile.class.getName(), open.getComponent().getClassName());
		// A row click opens IemHistoryFile and passes the file's id as the fileId extra.
		assertEquals(newer.getId(), open.getLongExtra("fileId", 0));

		// A swipe to the left on the first row shows its delete button.
		long t = SystemClock.uptimeMillis();
		// The finger moves 500 px to the left (x from 600 to 100) within 100 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 25, 0));
		LinearLayout menu = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's first child is taken as the delete button. Deleting removes the file and its
		// rows from the database as well as from the list.
		menu.getChildAt(0).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(DataBaseManger.getInstance().getFileDataBean(newer.getId()));
		assertTrue(DataBaseManger.getInstance().getIemValueBeans(newer.getId() + "").isEmpty());

		// A meter screen saves a file and posts AddFileEvent; back on the tab it is listed.
		saved("0", DataBeanType.CO2, 1, "2024-04-01 10_00_00");
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		controller.pause().resume();
		settle();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rowText(list, 0).contains("2024-04-01"));
		assertTrue(rowText(list, 1).contains(older.getCreateTime()));
	}

	@Test
	public void aRowOfTheByTypeListSwipedLeftIsDeletedFromBothListsAndTheDatabase() {
		FileDataBean kept = saved("0", DataBeanType.IMultimeter, 1, "2024-01-01 10_00_00");
		FileDataBean gone = saved("0", DataBeanType.IEnvironment, 1, "2024-02-01 10_00_00");
		MainActivity activity = start();
		View files = tab(activity, R.id.files_Radio);
		files.findViewById(R.id.top_tworightbtn).performClick();
		ExpandableListView byType = files.findViewById(R.id.expandable_listview);
		// Finds the group titled with R.string.iemmeters. The test expects it to hold the
		// IEnvironment file, since that file's deletion empties it.
		int group = byType.getExpandableListAdapter().getGroup(0).equals(activity.getString(R.string.iemmeters)) ? 0 : 1;
		byType.expandGroup(group);
		layout(byType);
		// With only this group expanded, its one child comes right after its header. Example:
		// group 0 gives header 0 and child 1; group 1 gives headers 0 and 1 and child 2. So the
		// child is always at group + 1.
		View row = byType.getChildAt(group + 1);
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		byType.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
		byType.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
		// The row's delete view, found by its tag, shows only after the swipe.
		View delete = row.findViewWithTag("delete");
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(0, byType.getExpandableListAdapter().getChildrenCount(group));
		assertEquals(1, ((ListView) files.findViewById(R.id.flieListView)).getAdapter().getCount());
		assertNull(DataBaseManger.getInstance().getFileDataBean(gone.getId()));
		assertEquals(kept.getId(), DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0).getId());
	}

	@Test
	public void iThermoAndIcttFilesOpenInTheirScreensWithTheFileLoaded() throws Exception {
		for (Class<?> screen : new Class<?>[] { com.norribex.meter.activity.MeterithermoActivity.class,
				com.norribex.meter.activity.MetericttActivity.class }) {
			// Each screen is started as new and torn down at once. The test expects that to leave
			// one saved file outside projects, which get(0) then reads.
			String type = screen == com.norribex.meter.activity.MetericttActivity.class ? "newIctt" : "newIthermo";
			Robolectric.buildActivity((Class<? extends android.app.Activity>) screen, new Intent().setType(type)).setup()
					.pause().stop().destroy();
			FileDataBean file = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
			MainActivity activity = start();
			ListView list = tab(activity, R.id.files_Radio).findViewById(R.id.flieListView);
			layout(list);
			list.performItemClick(list.getChildAt(0), 0, 0);
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(screen.getName(), open.getComponent().getClassName());
			android.app.Activity shown = Robolectric.buildActivity((Class<? extends android.app.Activity>) screen, open)
					.setup().get();
			// The screen opened from the list must hold, in its fileDataBean field, the file with
			// the same create time.
			assertEquals(file.getCreateTime(), ((FileDataBean) field(shown, "fileDataBean")).getCreateTime());
			controller.pause().stop().destroy();
			// Main is destroyed and the file deleted, so the next loop's get(0) finds only the
			// next screen's file.
			DataBaseManger.getInstance().deleteFile(file);
		}
		// Already destroyed in the loop, so @After must skip it.
		controller = null;
	}

	@Test
	public void aRecycledFileRowKeepsNothingOfTheFileItShowedBefore() {
		MainActivity activity = start();
		FileDataBean shot = saved("0", DataBeanType.IR_101, 2, "2024-05-01 10_00_00");
		// Set only on the object after save, so only the adapter sees this image path.
		shot.setImagePath("/sdcard/shot.png");
		FileDataBean plain = saved("0", DataBeanType.IMultimeter, 1, "2024-05-01 11_00_00");
		com.norribex.adapter.FileApater adapter = new com.norribex.adapter.FileApater(activity,
				new ArrayList<>(java.util.Arrays.asList(shot, plain)), 360);
		List<String> reports = new ArrayList<>();
		adapter.setOnCheckFileListener(new com.norribex.adapter.FileApater.OnCheckFileListener() {
			@Override
			public void onCheck(FileDataBean file) {
				reports.add("check " + file.getId());
			}

			@Override
			public void onRemove(FileDataBean file) {
				reports.add("remove " + file.getId());
			}
		});
		adapter.setShowSelect(true);
		ListView list = new ListView(activity);
		View row = adapter.getView(0, null, list);
		assertTrue(row.findViewById(R.id.file_icon_iv).hasOnClickListeners());
		((android.widget.CheckBox) row.findViewById(R.id.select_state)).setChecked(true);
		adapter.getView(1, row, list);
		assertEquals(java.util.Collections.singletonList("check " + shot.getId()), reports);
		adapter.setShowSelect(false);
		// With selection off, the recycled row hides its box and the icon loses its click
		// listener.
		adapter.getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.select_state).getVisibility());
		assertFalse(row.findViewById(R.id.file_icon_iv).hasOnClickListeners());
	}

	@Test
	public void aFilesListThatLoadsAfterItsScreenWentIsDropped() {
		MainActivity activity = start();
		tab(activity, R.id.files_Radio);
		List<Runnable> loads = new ArrayList<>();
		// From here on, AsyncTask work is queued instead of run, so it can finish after main is
		// gone.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// A meter screen saved a file; back on Home the list reloads, and Home goes before it ends.
		saved("0", DataBeanType.IMultimeter, 1, "2024-05-01 10_00_00");
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		controller.pause().resume();
		settle();
		controller.pause().stop().destroy();
		controller = null;
		assertFalse(loads.isEmpty());
		// Runs the queued loads after destroy; the test passes if nothing throws.
		loads.forEach(Runnable::run);
		settle();
	}

	@Test
	public void projectTabAddsAProjectListsItsFilesAndStartsAMeasurementInIt() {
		MainActivity activity = start();
		View project = tab(activity, R.id.project_Radio);
		((EditText) project.findViewById(R.id.project_name_et)).setText("Plant A");
		project.findViewById(R.id.project_add_btn).performClick();
		ListView projects = project.findViewById(R.id.project_list);
		assertEquals(1, projects.getAdapter().getCount());
		// The project just added is the only one, so get(0) is it.
		long projectId = DataBaseManger.getInstance().getProjects().get(0).getId();
		FileDataBean inProject = saved(projectId + "", DataBeanType.IMultimeter, 1, "2024-05-01 10_00_00");

		layout(projects);
		projects.performItemClick(projects.getChildAt(0), 0, 0);
		ListView projectFiles = project.findViewById(R.id.project_file_list);
		assertEquals(1, projectFiles.getAdapter().getCount());
		layout(projectFiles);
		projectFiles.performItemClick(projectFiles.getChildAt(0), 0, 0);
		assertEquals(inProject.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("fileId", 0));

		// Starting a measurement in the project passes its type, id and name to
		// ProjectConnectActiity.
		project.findViewById(R.id.project_new_measure_btn).performClick();
		Intent measure = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProjectConnectActiity.class.getName(), measure.getComponent().getClassName());
		assertEquals("ProjectNewFile", measure.getType());
		assertEquals(projectId, measure.getLongExtra("projectId", 0));
		assertEquals("Plant A", measure.getStringExtra("projectName"));

		ListView files = tab(activity, R.id.files_Radio).findViewById(R.id.flieListView);
		// The only file belongs to the project, so the Files tab lists none.
		assertEquals(0, files.getAdapter().getCount());
	}

	@Test
	public void settingsSetRateAndAlarmThatTheMultimeterScreenUsesAndBackLeavesTheAlarmPage() throws Exception {
		MainActivity activity = start();
		View settings = tab(activity, R.id.setting_Radio);
		((EditText) settings.findViewById(R.id.setting_rate_et)).setText("2");
		settings.findViewById(R.id.setting_save_btn).performClick();
		// The alarm button sets SettingsActivity.alarm while the alarm page shows; saving clears
		// it again.
		settings.findViewById(R.id.setting_alarm_btn).performClick();
		assertTrue(SettingsActivity.alarm);
		LinearLayout alarms = settings.findViewById(R.id.setting_alarm_list);
		// Child 0 is taken as the multimeter row and child 2 as the volts row; their fields are
		// found by tags.
		View multimeter = alarms.getChildAt(0), volts = alarms.getChildAt(2);
		((android.widget.CheckBox) multimeter.findViewWithTag("on")).setChecked(true);
		((android.widget.CheckBox) volts.findViewWithTag("on")).setChecked(true);
		((EditText) volts.findViewWithTag("high")).setText("250");
		settings.findViewById(R.id.setting_alarm_save_btn).performClick();
		assertFalse(SettingsActivity.alarm);
		MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
		assertEquals(2000, config.getMultimeterSamplingRate());
		assertTrue(config.isMulti_Voltage_V_ON());
		assertEquals(250f, config.getMulti_Voltage_V_High(), 0f);

		Intent imm = new Intent(activity, meterIMMActivity.class).setType("newImm").putExtra("MeterName", "DT-9382");
		meterIMMActivity screen = Robolectric.buildActivity(meterIMMActivity.class, imm).setup().get();
		// getDefaultParameter is private, so it is invoked by reflection to read the saved
		// settings into the screen's fields.
		java.lang.reflect.Method defaults = meterIMMActivity.class.getDeclaredMethod("getDefaultParameter");
		defaults.setAccessible(true);
		defaults.invoke(screen);
		assertEquals(2000, field(screen, "sample"));
		assertEquals(true, field(screen, "AlarmOn"));

		settings.findViewById(R.id.setting_alarm_btn).performClick();
		// Back on the alarm page must return to the main settings page without finishing the
		// activity.
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(SettingsActivity.alarm);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_main_page).getVisibility());
		assertFalse(activity.isFinishing());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void historyListsOnlyItsTypesFiles() {
		saved("0", DataBeanType.CO2, 1, "2024-01-01 10_00_00");
		FileDataBean imm = saved("0", DataBeanType.IMultimeter, 2, "2024-01-02 10_00_00");
		// Only files of the historyType passed in the intent are listed; the CO2 file is left out.
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
				new Intent().setType("DeviceHistory").putExtra("historyType", DataBeanType.IMultimeter)).setup().get();
		ListView list = history.findViewById(R.id.history_list);
		assertEquals(1, list.getAdapter().getCount());
		layout(list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(imm.getId(), shadowOf(history).getNextStartedActivity().getLongExtra("fileId", 0));
	}
}
