/*
 * Exercises the database layer under Robolectric. The helpers save file headers and voltage rows
 * through each bean's own save(). The tests then read them back through the DataBaseManger
 * singleton and check row order, that files are kept apart, that deleting a file also removes its
 * records, and that loose files are split from project files. Rows point to their file only
 * through the file id turned into text, so every lookup passes getId() + "". The last two tests
 * cover SortListUtil ordering by field name, and MeterBoxPorConfig values that must survive a
 * re-initialised preferences store.
 */
package com.norribex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.permission.MeterBoxProPrefsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseMangerTest {
	/**
	 * Every query in these tests goes through this one shared manager rather than through the bean
	 * classes.
	 */
	private final DataBaseManger db = DataBaseManger.getInstance();

	/** A file as the meter screens make one. */
	private static FileDataBean file(String projectId, int dataType, String create) {
		// The name is built from the creation stamp, so the first test expects "File+" followed by
		// the same stamp. The file type is fixed at 1 and the note is empty.
		FileDataBean bean = new FileDataBean();
		bean.setFileName("File+" + create);
		bean.setCreateTime(create);
		bean.setProjectId(projectId);
		bean.setDataType(dataType);
		bean.setFileType(1);
		bean.setNote("");
		// Saving assigns the id that callers then use, as text, to link their rows to this file.
		bean.save();
		return bean;
	}

	/**
	 * Saves one DC-volt reading for a file. The project id is always "0" whatever the file's
	 * project, and the file id is stored as text.
	 */
	private static ImmValueBear row(long fileId, float value, String time) {
		ImmValueBear base = new ImmValueBear();
		base.setFileId(fileId + "");
		base.setProjectId("0");
		base.setCodeVersion(5);
		base.setOL1(false);
		base.setDataValue1(value);
		// The shown text is String.valueOf of the float, so 1.5f gives "1.5".
		base.setDataValue1_show(String.valueOf(value));
		base.setDataUnit1("V");
		base.setDataFun1("DC");
		base.setDateTime(time);
		base.save();
		return base;
	}

	@Test
	public void recordedFileComesBackWithItsRowsInTimeOrder() {
		// Two voltage rows and one IEM row are saved under the same file, so each query must
		// return only its own bean type.
		FileDataBean f = file("0", DataBeanType.IMultimeter, "2024-01-02 10_00_00");
		row(f.getId(), 1.5f, "01-02-2024 10:00:00");
		row(f.getId(), 2.5f, "01-02-2024 10:00:01");
		IemValueBear iem = new IemValueBear();
		iem.setFileId(f.getId() + "");
		iem.setValueType("IEM1880");
		iem.setDataValue4(7.25f);
		iem.setDataUnit4("CFM");
		iem.setOL4(true);
		iem.save();

		FileDataBean back = db.getFileDataBean(f.getId());
		assertEquals("File+2024-01-02 10_00_00", back.getFileName());
		assertEquals(DataBeanType.IMultimeter, back.getDataType());
		// Rows come back in the order they were written: index 0 holds 1.5 and index 1 holds the
		// later time stamp.
		List<ImmValueBear> rows = db.getImmValueBears(f.getId() + "");
		assertEquals(2, rows.size());
		assertEquals(1.5f, rows.get(0).getDataValue1(), 0f);
		assertEquals("01-02-2024 10:00:01", rows.get(1).getDateTime());
		assertEquals("V", rows.get(1).getDataUnit1());
		assertFalse(rows.get(1).isOL1());
		IemValueBear iemBack = db.getIemValueBeans(f.getId() + "").get(0);
		assertEquals(7.25f, iemBack.getDataValue4(), 0f);
		assertEquals("IEM1880", iemBack.getValueType());
		assertTrue(iemBack.isOL4());
		// No CO2 rows exist for this file, so the CO2 query returns an empty list, not null.
		assertTrue(db.getCo2DataBean(f.getId() + "").isEmpty());
	}

	@Test
	public void updateRewritesTheFileAndDeleteRemovesItWithItsRecords() {
		FileDataBean f = file("0", DataBeanType.ICTT, "2024-01-02 10_00_00");
		// update takes the id of the row to rewrite, and the new name must show on the next read.
		f.setFileName("renamed");
		f.update(f.getId());
		assertEquals("renamed", db.getFileDataBean(f.getId()).getFileName());

		ImmImageBear shot = new ImmImageBear();
		shot.setFileId(f.getId() + "");
		shot.setImagePath("/sdcard/1_screen.png");
		shot.save();
		row(f.getId(), 3f, "01-02-2024 10:00:00");
		// A second file with its own row checks that deleteFile leaves records of other files
		// alone.
		FileDataBean other = file("0", DataBeanType.IMultimeter, "2024-01-03 10_00_00");
		row(other.getId(), 4f, "01-03-2024 10:00:00");
		assertEquals("/sdcard/1_screen.png", db.getldImmImageBeans(f.getId() + "").get(0).getImagePath());

		// Deleting the file must also remove its screenshot and value rows, and getFileDataBean
		// then returns null for the old id.
		db.deleteFile(f);
		assertNull(db.getFileDataBean(f.getId()));
		assertTrue(db.getldImmImageBeans(f.getId() + "").isEmpty());
		assertTrue(db.getImmValueBears(f.getId() + "").isEmpty());
		assertEquals(1, db.getImmValueBears(other.getId() + "").size());
	}

	@Test
	public void filesOutsideAProjectAndAProjectsFilesComeBackApart() {
		// Project id "0" keeps a file outside any project. The second file, with "7", is found by
		// getProjectFileDataBeans(7).
		FileDataBean loose = file("0", DataBeanType.CO2, "2024-01-02 10_00_00");
		FileDataBean inProject = file("7", DataBeanType.CO2, "2024-01-02 11_00_00");
		ArrayList<FileDataBean> noProject = db.getAllNoProjectFileDataBeans();
		assertEquals(1, noProject.size());
		assertEquals(loose.getId(), noProject.get(0).getId());
		assertEquals(inProject.getId(), db.getProjectFileDataBeans(7).get(0).getId());
	}

	@Test
	public void sortOrdersDatesAcrossYearsAndNumbersByValue() {
		ImmValueBear a = new ImmValueBear(), b = new ImmValueBear(), c = new ImmValueBear();
		a.setDateTime("01-01-2024 00:00:00");
		b.setDateTime("12-31-2023 23:59:59");
		c.setDateTime("02-01-2023 08:00:00");
		a.setDataValue1(10f);
		b.setDataValue1(9f);
		c.setDataValue1(-1f);
		List<ImmValueBear> rows = new ArrayList<>(Arrays.asList(a, b, c));
		// Date strings are month-day-year, but the sort must follow real time: c (Feb 2023), then
		// b (Dec 31 2023), then a (Jan 1 2024). Plain text order would give a, c, b.
		SortListUtil.sort(rows, "dateTime");
		assertEquals(Arrays.asList(c, b, a), rows);
		// Descending by value gives 10, 9, -1, which is a, b, c.
		SortListUtil.sort(rows, "dataValue1", "desc");
		assertEquals(Arrays.asList(a, b, c), rows);
		FileDataBean x = new FileDataBean(), y = new FileDataBean();
		x.setCreateTime("2023-12-31 09_00_00");
		y.setCreateTime("2024-01-01 08_00_00");
		List<FileDataBean> files = new ArrayList<>(Arrays.asList(x, y));
		// Creation stamps are year-first with underscores, so descending order puts the 2024 file
		// y first.
		SortListUtil.sort(files, "createTime", "desc");
		assertEquals(y, files.get(0));
	}

	@Test
	public void settingsReadBackAfterARestart() {
		MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
		// This is the device list before anything is set.
		assertEquals("1,1,1,1,1,1,1,1,1,1,", config.getDeviceType());
		config.setMultimeterSamplingRate(2000);
		// setAlarm takes a key, an on flag, then the high and low limits, read back below as 250
		// and 200.
		config.setAlarm("Multi_Voltage_V", true, 250f, 200f);
		config.setDeviceType("1,0,1,1,1,1,1,1,1,1,");

		// Re-initialising the preferences store from the application simulates a restart. Values
		// read afterwards must come from what was stored.
		MeterBoxProPrefsClass.getInstance().Init(RuntimeEnvironment.getApplication());
		MeterBoxPorConfig again = MeterBoxPorConfig.getInstance();
		assertEquals(2000, again.getMultimeterSamplingRate());
		assertTrue(again.isMulti_Voltage_V_ON());
		assertEquals(250f, again.getMulti_Voltage_V_High(), 0f);
		assertEquals(200f, again.getMulti_Voltage_V_Low(), 0f);
		// The mV alarm was never set, so it stays off.
		assertFalse(again.isMulti_Voltage_mV_ON());
		assertEquals("1,0,1,1,1,1,1,1,1,1,", again.getDeviceType());
	}
}
