/*
 * Starts MainActivity under Robolectric and drives it from taps through to meter screens: tab
 * switching, the Home device-type slots and their edit screen, the meter-type screen, back-key
 * exit, and the routing of Bluetooth meters by their advertised name. PlayedMeter fakes the scan,
 * GATT link and screen hand-offs, and the test checks intents, dialogs, toasts and broadcasts.
 * Each test that calls start() leaves its controller in the field so that stop() can tear it down;
 * the main looper is idled after each action so posted work runs before assertions.
 */
package com.norribex.supermeterbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.activity.MeterCo2Activity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.MeterBoxPorConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The app from its start: the tabs, the Home tab, the meter-type screen and a meter's routing. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Set only by start(); null means the test built its activities some other way, and stop()
	 * then has nothing to tear down.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		// Runs everything posted to the main looper so fragment changes and dialogs are in place
		// before checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static Fragment shown(MainActivity activity) {
		// Returns the first visible fragment, or null if none is visible.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void startShowsHomeAndATapOnATabShowsItsFragmentAndMarksIt() {
		MainActivity activity = start();
		assertTrue(shown(activity) instanceof HomeActivity);
		View files = activity.findViewById(R.id.files_Radio);
		files.performClick();
		idle();
		assertTrue(shown(activity) instanceof FilesActivity);
		// The selected tab is marked by its background drawable: the tapped tab gets
		// main_bottom_select and Home falls back to main_bottom_default.
		assertEquals(R.drawable.main_bottom_select, shadowOf(files.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.main_bottom_default,
				shadowOf(activity.findViewById(R.id.home_Radio).getBackground()).getCreatedFromResId());
	}

	@Test
	public void homeShowsTheChosenDeviceTypesAndTheEditScreenChangesThem() {
		// Device types are comma-separated flags; the first two set means Home fills its two slots
		// with laser and multimeter.
		MeterBoxPorConfig.getInstance().setDeviceType("1,1,0,0,0,0,0,0,0,0,");
		MainActivity activity = start();
		View home = shown(activity).getView();
		assertEquals(getString(R.string.laserdistancemeters2), ((TextView) home.findViewById(R.id.name)).getText());
		assertEquals(getString(R.string.multimetersclamp), ((TextView) home.findViewById(R.id.name2)).getText());
		home.findViewById(R.id.item_ll2).performClick();
		Intent meterType = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeterTypeActivity.class.getName(), meterType.getComponent().getClassName());
		// The second slot opens the meter-type screen with metertype 2.
		assertEquals(2, meterType.getIntExtra("metertype", 0));

		home.findViewById(R.id.top_rightbtn).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CheckDeviceTypeActivity.class.getName(), edit.getComponent().getClassName());
		ActivityController<CheckDeviceTypeActivity> check = Robolectric.buildActivity(CheckDeviceTypeActivity.class, edit)
				.setup();
		ListView list = check.get().findViewById(R.id.devicetypeView);
		// A ListView creates its child rows only after measure and layout, so the checkboxes can
		// be reached by index only after this.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		((android.widget.CheckBox) list.getChildAt(0)).setChecked(false);
		((android.widget.CheckBox) list.getChildAt(7)).setChecked(true);
		((android.widget.CheckBox) list.getChildAt(8)).setChecked(true);
		// The new choice is read from the config only after the edit screen is destroyed. The Home
		// slots then show the first two types that are still set.
		check.pause().stop().destroy();
		idle();
		assertEquals("0,1,0,0,0,0,0,1,1,0,", MeterBoxPorConfig.getInstance().getDeviceType());
		assertEquals(getString(R.string.multimetersclamp), ((TextView) home.findViewById(R.id.name)).getText());
		assertEquals(getString(R.string.co2), ((TextView) home.findViewById(R.id.name2)).getText());
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void meterTypeScreenShowsItsTypeAndOpensGuideHistoryAndMeter() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterTypeActivity.class).putExtra("metertype", 2);
		ActivityController<MeterTypeActivity> c = Robolectric.buildActivity(MeterTypeActivity.class, intent).setup();
		MeterTypeActivity screen = c.get();
		assertEquals(getString(R.string.multimetersclamp), ((TextView) screen.findViewById(R.id.top_title)).getText());

		screen.findViewById(R.id.guide_btn).performClick();
		Intent guide = shadowOf(screen).getNextStartedActivity();
		// The guide opens as a PDF view intent, and the file it points to must exist with some
		// content.
		assertEquals(Intent.ACTION_VIEW, guide.getAction());
		assertEquals("application/pdf", guide.getType());
		assertTrue(new java.io.File(guide.getData().getPath()).length() > 0);

		screen.findViewById(R.id.history_btn).performClick();
		Intent history = shadowOf(screen).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(2, history.getIntExtra("historyType", 0));

		// CONNECT on a multimeter-type screen opens the multimeter screen with the "newImm" type.
		screen.findViewById(R.id.connect_btn).performClick();
		Intent meter = shadowOf(screen).getNextStartedActivity();
		assertEquals(meterIMMActivity.class.getName(), meter.getComponent().getClassName());
		assertEquals("newImm", meter.getType());
		c.pause().stop().destroy();
	}

	@Test
	public void aPictureOfTheLaserAndMultimeterTypesShowsItsPage() throws Exception {
		for (int type : new int[] { 1, 2 }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterTypeActivity.class).putExtra("metertype", type);
			ActivityController<MeterTypeActivity> c = Robolectric.buildActivity(MeterTypeActivity.class, intent).setup();
			android.widget.Gallery pictures = c.get().findViewById(R.id.focusGallery);
			// Tapping the first picture must show the web page; the page's asset file is opened by
			// stripping the asset URL prefix, and it must contain the type's title.
			pictures.performItemClick(null, 0, 0);
			android.webkit.WebView page = c.get().findViewById(R.id.webView);
			assertEquals(View.VISIBLE, page.getVisibility());
			String url = shadowOf(page).getLastLoadedUrl();
			String title = getString(type == 1 ? R.string.laserdistancemeters2 : R.string.multimetersclamp);
			try (java.util.Scanner html = new java.util.Scanner(RuntimeEnvironment.getApplication().getAssets()
					.open(url.substring("file:///android_asset/".length())), "UTF-8")) {
				// The "\A" delimiter makes next() return the whole stream as one string.
				assertTrue(html.useDelimiter("\\A").next().contains(title));
			}
			c.pause().stop().destroy();
		}
	}

	@Test
	public void connectedMeterOpensItsScreenAndItsEventsAreBroadcast() {
		MainActivity activity = start();
		final List<Intent> received = new ArrayList<>();
		// One receiver collects both the device-state and the data broadcasts, so their order can
		// be checked.
		IntentFilter filter = new IntentFilter(BleUtil.ACTION_DEVICE_STATE);
		filter.addAction(BleUtil.ACTION_BLE_DATA);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
		// A name of this form routes to the environment screen with the "newIem" type, carrying
		// the name as MeterName.
		PlayedMeter played = new PlayedMeter(controller).connect("DT-91-EM");
		BluetoothGatt gatt = played.gatt;

		Intent meter = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeterEnviActivity.class.getName(), meter.getComponent().getClassName());
		assertEquals("newIem", meter.getType());
		assertEquals("DT-91-EM", meter.getStringExtra("MeterName"));

		byte[] frame = { (byte) 0xD5, (byte) 0xF0, 0, 1, 2, 0x0D };
		// Bytes arriving on the first characteristic must go out as a data broadcast holding the
		// same bytes. The broadcast just before it carries the INITIALIZED state.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, gatt.getServices().get(0).getCharacteristics().get(0), frame);
		idle();
		Intent last = received.get(received.size() - 1);
		assertEquals(BleUtil.ACTION_BLE_DATA, last.getAction());
		assertArrayEquals(frame, last.getByteArrayExtra("data"));
		assertEquals(com.bluetooth.blueble.BleDeviceState.INITIALIZED, received.get(received.size() - 2).getSerializableExtra("state"));
	}

	@Test
	public void aNameNoRuleRoutesToastsAndDisconnects() {
		MainActivity activity = start();
		// A name with no digits matches no family's models either.
		for (String name : new String[] { "XYZ-MM", "ACME-EM" }) {
			new PlayedMeter(controller).connect(name);
			idle();
			// An unknown name must toast, leave the app disconnected and start no meter screen;
			// there may also be no started intent at all.
			assertEquals(getString(R.string.unknowMeter), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.getLastConnectState());
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertTrue(started == null || !started.getComponent().getClassName().contains("meter.activity"));
		}
	}

	@Test
	public void aNameOfNoKnownFamilyAsksForTheTypeAndOpensItsScreen() {
		MainActivity activity = start();
		new PlayedMeter(controller).connect("SSR-CO2");
		Dialog sheet = ShadowDialog.getLatestDialog();
		// A name of no known family opens a sheet of types, and picking CO2 opens the CO2 screen
		// for that meter with the "newAD" type.
		PlayedMeter.clickRow(sheet, getString(R.string.co2));
		Intent meter = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeterCo2Activity.class.getName(), meter.getComponent().getClassName());
		assertEquals("newAD", meter.getType());
		assertEquals("SSR-CO2", meter.getStringExtra("MeterName"));

		// The next meter of no known family: closing the sheet without a choice drops it.
		com.norribex.bluetooth.MeterBleClass.getInstance().disconnectAll();
		idle();
		new PlayedMeter(controller).connect("SSR-CO3");
		// Cancelling the sheet without a choice must leave the app disconnected.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertFalse(activity.getLastConnectState());
	}

	private static void pressBack(MainActivity activity) {
		// A full press needs both the down and the up event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backToastsFirstAndLeavesOnASecondPress() {
		MainActivity activity = start();
		pressBack(activity);
		// The first press only toasts; the second press within the same run finishes the activity.
		assertEquals(getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}
	/** Taps CONNECT, then Bluetooth, and returns the search dialog that shows. */
	private static AlertDialog search(View connect) {
		connect.performClick();
		// Choosing Bluetooth in the connect-type sheet is what opens the search dialog.
		PlayedMeter.clickRow(ShadowDialog.getLatestDialog(), getString(R.string.type_bluetooth_device));
		idle();
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(search.isShowing());
		return search;
	}

	@Test
	public void aProjectsNewMeasurementFindsAMeterAndItsScreenshotIsListedUnderTheProject() {
		PlayedMeter played = new PlayedMeter();
		MainActivity activity = played.main.get();
		activity.findViewById(R.id.project_Radio).performClick();
		idle();
		View project = shown(activity).getView();
		((android.widget.EditText) project.findViewById(R.id.project_name_et)).setText("Plant A");
		// Adds the project, then selects it from the list, which must be laid out before its first
		// child exists.
		project.findViewById(R.id.project_add_btn).performClick();
		ListView projects = project.findViewById(R.id.project_list);
		layout(projects);
		projects.performItemClick(projects.getChildAt(0), 0, 0);
		long projectId = com.norribex.database.DataBaseManger.getInstance().getProjects().get(0).getId();
		project.findViewById(R.id.project_new_measure_btn).performClick();
		// New measurement opens the project connect screen, and the meter found there must reach
		// its screen carrying the project id.
		ActivityController<ProjectConnectActiity> connect = played.openScreen(ProjectConnectActiity.class);

		BluetoothDevice device = played.advertise("XY-50 LDM");
		AlertDialog search = search(connect.get().findViewById(R.id.connect_deviec_btn));
		assertEquals("XY-50 LDM", search.getListView().getAdapter().getItem(0));
		shadowOf(search.getListView()).performItemClick(0);
		idle();
		played.link(device);
		ActivityController<com.norribex.meter.activity.MeterILDMActivity> screen = PlayedMeter.open(connect,
				com.norribex.meter.activity.MeterILDMActivity.class);
		assertEquals(projectId, screen.get().getIntent().getLongExtra("projectId", 0));
		// The screen is laid out before the screenshot so the captured view has a size. The shot
		// must then be listed under the project, saved with file type 2.
		layout(screen.get().findViewById(R.id.mainRelative));
		screen.get().findViewById(R.id.top_shotbtn).performClick();
		played.closeScreen(screen);
		ListView files = project.findViewById(R.id.project_file_list);
		assertEquals(1, files.getAdapter().getCount());
		assertEquals(2, com.norribex.database.DataBaseManger.getInstance().getProjectFileDataBeans(projectId).get(0)
				.getFileType());
		played.close();
	}

	@Test
	public void afterAMeterScreenClosesHomeSearchesAgainAndConnectsASecondMeter() {
		PlayedMeter played = new PlayedMeter().connect("XY-50 LDM");
		played.closeScreen(played.openScreen(com.norribex.meter.activity.MeterILDMActivity.class));
		// The link drops only after the meter screen closes, so Home must start a fresh search for
		// the second meter.
		shadowOf(played.gatt).getGattCallback().onConnectionStateChange(played.gatt, BluetoothGatt.GATT_SUCCESS,
				android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
		idle();

		BluetoothDevice device = played.advertise("DT-91-EM");
		AlertDialog search = search(shown(played.main.get()).getView().findViewById(R.id.connect_deviec_btn));
		shadowOf(search.getListView()).performItemClick(0);
		idle();
		played.link(device);
		played.closeScreen(played.openScreen(MeterEnviActivity.class));
		played.close();
	}

	private static void layout(View v) {
		// A fixed 300 × 400 frame gives lists and screens children and sizes before taps or
		// screenshots.
		v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 300, 400);
	}
}
