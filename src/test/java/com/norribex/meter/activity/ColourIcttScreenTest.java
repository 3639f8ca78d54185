/*
 * Tests the colour meter screen and its history, a recording made inside a project, and file
 * saving on the ICTT and thermometer screens. The lab helper builds version 5 frames of L, a, b
 * and an optional colour difference. While recording, the first frame fills the reference fields
 * and the second fills the sample fields. Both paint swatches and are stored as rows.
 * FilesActivityRoute then maps the saved file to the history activity, which lists those rows.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.supermeterbox.PlayedMeter;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The colour meter, its history, and the ICTT screen, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ColourIcttScreenTest {

	/** L, a, b (and the difference when given) as a version 5 frame. */
	private static byte[] lab(float... values) {
		// The n-th value gets the n-th mark, so callers pass three values (L, a, b) or four (with
		// the difference).
		Enum_FunMark[] marks = { Enum_FunMark.Color_L, Enum_FunMark.Color_A, Enum_FunMark.Color_B, Enum_FunMark.Color_Dif };
		int n = values.length;
		// The frame is 15 fixed bytes plus 8 per value, so three values give 39 and four give 47.
		// The length field counts the 8-byte descriptor plus the slots: 8 + 8 * 3 = 32 for three
		// values.
		ByteBuffer b = ByteBuffer.allocate(15 + 8 * n);
		b.put((byte) 0xD5).put((byte) 5).putInt(8 + 8 * n);
		b.put(new byte[] { 1, 0, (byte) n, (byte) n, 8, 0, 0, 0 });
		for (int i = 0; i < n; i++) {
			// Each slot is a little-endian float, then a type byte of 2, its mark, no unit and a
			// zero. The byte order goes back to big-endian after each float.
			b.order(ByteOrder.LITTLE_ENDIAN).putFloat(values[i]).order(ByteOrder.BIG_ENDIAN);
			b.put((byte) 2).put((byte) marks[i].Value()).put((byte) Enmu_Unit.None.Value()).put((byte) 0);
		}
		b.put((byte) 0x0D);
		return b.array();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void sampleAndReferenceFillTheirFieldsAndSwatchesAndARecordingIsListedInItsHistory() {
		PlayedMeter meter = new PlayedMeter().connect("ARW-265 LAB");
		ActivityController<MeterArwActivity> screen = meter.openScreen(MeterArwActivity.class);
		MeterArwActivity a = screen.get();
		// While connected, the screen shows the blue connected icon.
		assertEquals(R.drawable.ildm_top_blue, shadowOf(((android.widget.ImageView) a.findViewById(R.id.image_blue))
				.getDrawable()).getCreatedFromResId());

		// Recording starts before any frame arrives, so both readings are captured.
		a.findViewById(R.id.btn_record).performClick();
		meter.send(lab(50f, 0f, 0f));
		assertEquals("50.00", text(a, R.id.text_rL));
		// L 50 with a and b at 0 is neutral grey, painted as rgb(119, 119, 119).
		assertEquals(Color.rgb(119, 119, 119), ((ColorDrawable) a.findViewById(R.id.color_show_Reference).getBackground()).getColor());
		meter.send(lab(53.24f, 80.09f, 67.2f, 1.5f));
		assertEquals("53.24", text(a, R.id.text_sL));
		assertEquals("80.09", text(a, R.id.text_sa));
		assertEquals("ΔE1.50", text(a, R.id.color_dif_show));
		// The sample 53.24, 80.09, 67.2 paints pure red, and the fourth value shows as ΔE with two
		// decimals.
		assertEquals(Color.rgb(255, 0, 0), ((ColorDrawable) a.findViewById(R.id.color_show_Sample).getBackground()).getColor());
		a.findViewById(R.id.btn_record).performClick();
		// Dropping every Bluetooth link must switch to the disconnected icon. Tapping that icon
		// then opens a dialog.
		com.norribex.bluetooth.MeterBleClass.getInstance().disconnectAll();
		PlayedMeter.idle();
		assertEquals(R.drawable.imm_blue_dis, shadowOf(((android.widget.ImageView) a.findViewById(R.id.image_blue))
				.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.image_blue).performClick();
		PlayedMeter.idle();
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		meter.closeScreen(screen);

		FileDataBean file = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		assertEquals(DataBeanType.DT_265, file.getDataType());
		// The route picks the history activity by data type, and a DT_265 file goes to
		// Arw265HistoryFile.
		Intent open = com.norribex.supermeterbox.FilesActivityRoute.of(file);
		assertEquals(Arw265HistoryFile.class.getName(), open.getComponent().getClassName());
		Arw265HistoryFile history = Robolectric.buildActivity(Arw265HistoryFile.class, open).setup().get();
		assertEquals(file.getFileName(), text(history, R.id.top_title));
		ListView rows = history.findViewById(R.id.history_list);
		// There is one list line per frame received while recording. The second line holds the
		// sample, the reference, and ends with the difference.
		assertEquals(2, rows.getAdapter().getCount());
		String second = (String) rows.getAdapter().getItem(1);
		assertTrue("[" + second + "]", second.contains("S 53.24 80.09 67.20") && second.contains("R 50.00 0.00 0.00")
				&& second.endsWith("1.50"));
		meter.close();
	}

	@Test
	public void aRecordingInAProjectAlsoFillsItsCopyOutsideTheProject() {
		PlayedMeter meter = new PlayedMeter().connect("ARW-265 LAB");
		// The main activity's next started intent is reused with a project type and project id 7,
		// so the screen records into project 7.
		Intent started = shadowOf(meter.main.get()).getNextStartedActivity().setType("ProjectNewFile").putExtra("projectId", 7L);
		ActivityController<MeterArwActivity> screen = Robolectric.buildActivity(MeterArwActivity.class, started).setup();
		screen.get().findViewById(R.id.btn_record).performClick();
		meter.send(lab(50f, 0f, 0f));
		meter.send(lab(53.24f, 80.09f, 67.2f, 1.5f));
		screen.get().findViewById(R.id.btn_record).performClick();
		// After the full lifecycle ends, the project file and its copy outside the project must
		// each hold both rows.
		screen.pause().stop().destroy();
		FileDataBean copy = DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0);
		assertEquals(2, DataBaseManger.getInstance().getDT265DataBeans(copy.getId() + "").size());
		FileDataBean inProject = DataBaseManger.getInstance().getProjectFileDataBeans(7).get(0);
		assertEquals(2, DataBaseManger.getInstance().getDT265DataBeans(inProject.getId() + "").size());
		meter.close();
	}

	@Test
	public void openingAndLeavingTheIcttScreenSavesItsFile() {
		// Opening and destroying the ICTT screen in project 4 with no data must still leave one
		// ICTT file there.
		ActivityController<MetericttActivity> ictt = Robolectric.buildActivity(MetericttActivity.class,
				new Intent().setType("ProjectNewFile").putExtra("projectId", 4L)).setup();
		ictt.pause().stop().destroy();
		FileDataBean file = DataBaseManger.getInstance().getProjectFileDataBeans(4).get(0);
		assertEquals(DataBeanType.ICTT, file.getDataType());
		// The newIctt type saves its file outside any project.
		Robolectric.buildActivity(MetericttActivity.class, new Intent().setType("newIctt")).setup().pause().stop()
				.destroy();
		assertEquals(DataBeanType.ICTT, DataBaseManger.getInstance().getAllNoProjectFileDataBeans().get(0).getDataType());
		// A screen recreated for a configuration change saves its new file once.
		Robolectric.buildActivity(MetericttActivity.class, new Intent().setType("newIctt")).setup().recreate().pause().stop()
				.destroy();
		Robolectric.buildActivity(MeterithermoActivity.class, new Intent().setType("newIthermo")).setup().recreate().pause()
				.stop().destroy();
		// There are three loose files: the first newIctt screen, the recreated ICTT screen and the
		// recreated thermometer screen. So neither recreate saved a second file.
		assertEquals(3, DataBaseManger.getInstance().getAllNoProjectFileDataBeans().size());
	}
}
