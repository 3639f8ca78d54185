/*
 * Drives the laser distance meter and insulation tester screens as a user would, through one
 * shared check that each test calls with a model name, screen class, expected data type, unit and
 * raw value. The check connects a played meter, sends it one reading and taps the first command.
 * It then takes a screenshot and follows the saved file into its image history screen, where it
 * checks that the title fits a 320 by 480 window.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.norribex.co2.Co2HistoryImage;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.supermeterbox.FilesActivityRoute;
import com.norribex.supermeterbox.PlayedMeter;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The laser distance meter and insulation tester screens, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LdmImitScreenTest {

	/**
	 * Both models must show "3.25" because the screen scales the raw value by its unit: 3.25 with
	 * no unit and 3.25e6 in MΩ give the same text.
	 */
	private static void check(String name, Class<? extends MeterILDMActivity> screenClass, int dataType, Enmu_Unit unit,
			float raw) {
		PlayedMeter meter = new PlayedMeter().connect(name);
		ActivityController<? extends MeterILDMActivity> screen = meter.openScreen(screenClass);
		Activity a = screen.get();
		assertEquals(name, ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		// Reuses MultimeterScreenTest's one-value frame, here with 2 decimal places and no
		// function mark.
		meter.send(MultimeterScreenTest.newFrame((byte) 0, raw, 2, Enum_FunMark.None, unit));
		assertEquals("3.25", ((TextView) a.findViewById(R.id.mainValueTV)).getText().toString());

		a.findViewById(R.id.listbtn).performClick();
		GridView commands = a.findViewById(R.id.immListView);
		assertEquals(View.VISIBLE, commands.getVisibility());
		commands.performItemClick(null, 0, 0);
		// The first command writes the same bytes as the first command on the multimeter screen.
		assertArrayEquals(new byte[] { 0x55, 0x03, 0, 0, 0, 1, 0x02 }, meter.written());

		View main = a.findViewById(R.id.mainRelative);
		// The screenshot captures mainRelative, so it gets a fixed 300 by 400 size first; native
		// graphics mode lets it draw into a real bitmap.
		main.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		main.layout(0, 0, 300, 400);
		a.findViewById(R.id.top_shotbtn).performClick();
		// Takes the first file outside any project, so the database must hold only this test's
		// screenshot.
		FileDataBean file = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		assertEquals(dataType, file.getDataType());
		assertEquals(2, file.getFileType());
		Intent open = FilesActivityRoute.of(file);
		// The route for this capture opens Co2HistoryImage, and its gallery must hold exactly the
		// one image.
		assertEquals(Co2HistoryImage.class.getName(), open.getComponent().getClassName());
		Co2HistoryImage shots = Robolectric.buildActivity(Co2HistoryImage.class, open).setup().get();
		assertEquals(1, ((Gallery) shots.findViewById(R.id.focusGallerys)).getAdapter().getCount());
		View page = shots.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 320, 480);
		TextView title = shots.findViewById(R.id.top_title);
		// At 320 by 480 the title must lie between the back button and the container of listbtnss,
		// and its first line must not end in an ellipsis.
		assertTrue(title.getLeft() >= shots.findViewById(R.id.backbtn).getRight()
				&& title.getRight() <= ((View) shots.findViewById(R.id.listbtnss).getParent()).getLeft());
		assertEquals(0, title.getLayout().getEllipsisCount(0));
		meter.closeScreen(screen);
		meter.close();
	}

	@Test
	public void laserDistanceMeterShowsItsReadingTakesCommandsAndSavesScreenshots() {
		check("XY-50 LDM", MeterILDMActivity.class, DataBeanType.ILDM, Enmu_Unit.None, 3.25f);
	}

	@Test
	public void insulationTesterShowsItsReadingTakesCommandsAndSavesScreenshots() {
		check("MT-6650 MIT", MeterIMitActivity.class, DataBeanType.IMIT, Enmu_Unit.MΩ, 3.25e6f);
	}
}
