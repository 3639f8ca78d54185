/*
 * Drives MainActivity under Robolectric the way a user would, and plays a Bluetooth LE meter
 * through the Bluetooth shadows. connect advertises a device through the scanner shadow. It then
 * clicks the Home connect button, picks the Bluetooth row and the first search result, and hands
 * over to link. link takes the GATT the app opened last and gives it one service with a notify and
 * a write characteristic. After that, send feeds bytes into the app's callback and written reads
 * back what the app wrote. openScreen, closeScreen and close share the stopped flag so that main
 * always goes through pause, stop, restart and destroy in a legal order.
 */
package com.norribex.supermeterbox;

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
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * A meter played through Robolectric's Bluetooth shadows, found and connected from the app's
 * start as a person does it: the Home tab's connect button, Bluetooth, the search dialog.
 */
public class PlayedMeter {
	/**
	 * Controller of the launched MainActivity; openScreen starts every screen from it, and close
	 * destroys it.
	 */
	public final ActivityController<MainActivity> main;
	/**
	 * Set only by link, together with notify and write; send and written need link to have run
	 * first.
	 */
	public BluetoothGatt gatt;
	public BluetoothGattCharacteristic notify, write;
	/**
	 * True while main has been paused and stopped by openScreen and not yet brought back by
	 * closeScreen; close reads it to avoid pausing an activity that is already stopped.
	 */
	private boolean stopped;

	public PlayedMeter() {
		// setup takes the activity to resumed; idle then runs the main-looper work its start
		// posted.
		this(Robolectric.buildActivity(MainActivity.class).setup());
		idle();
	}

	public PlayedMeter(ActivityController<MainActivity> main) {
		this.main = main;
	}

	public static void idle() {
		// Runs the main-looper messages due at the current clock time, without moving the clock,
		// so delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's own threads run, handing their messages to the screen, until done holds (5 s at most). */
	public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms, checking done before each sleep, so an already true condition returns
		// at once. After 5000 ms of wall time it returns without failing, so callers must assert
		// the result themselves.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !done.getAsBoolean();) {
			Thread.sleep(5);
			idle();
		}
	}

	/** The rows that this kind of record holds for the first file saved outside projects, or none yet. */
	public static int recordedRows(java.util.function.Function<String, java.util.List<?>> rows) {
		// Only the first file outside projects is read, and its numeric id is passed to rows as a
		// string.
		java.util.List<com.norribex.database.FileDataBean> files = com.norribex.database.DataBaseManger.getInstance()
				.getAllNoProjectFileDataBeans();
		return files.isEmpty() ? 0 : rows.apply(files.get(0).getId() + "").size();
	}

	/**
	 * Records on a meter screen, takes a screenshot while it runs and lets two more rows come: every
	 * row stays in the recording's file and none goes to the screenshot's. Needs native graphics.
	 */
	public static void screenshotWhileRecording(android.app.Activity a, java.util.function.Function<String, java.util.List<?>> rows)
			throws InterruptedException {
		screenshotWhileRecording(a, rows, R.id.mainRelative, R.id.recbtn, R.id.top_shotbtn);
	}

	public static void screenshotWhileRecording(android.app.Activity a, java.util.function.Function<String, java.util.List<?>> rows,
			int mainId, int recId, int shotId) throws InterruptedException {
		// Gives the screen an exact 300x400 size, so the views have a size when the screenshot
		// draws them.
		android.view.View main = a.findViewById(mainId);
		main.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
		main.layout(0, 0, 300, 400);
		// The record button shows a dialog, which is answered with its negative button.
		a.findViewById(recId).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits for the first stored row, so the recording's file exists before the screenshot
		// adds a second file.
		waitFor(() -> recordedRows(rows) >= 1);
		a.findViewById(shotId).performClick();
		idle();
		String recording = null, image = null;
		for (com.norribex.database.FileDataBean f : com.norribex.database.DataBaseManger.getInstance().getAllNoProjectFileDataBeans()) {
			// File type 2 marks the screenshot's file and any other type marks the recording. With
			// several files of one kind the last one wins; with no type-2 file, image stays null.
			if (f.getFileType() == 2) {
				image = f.getId() + "";
			} else {
				recording = f.getId() + "";
			}
		}
		// Copied into an effectively final local so the lambdas below can use it.
		String file = recording;
		int before = rows.apply(file).size();
		// Two more rows must arrive after the screenshot; the second click on record then stops
		// the recording before the counts are checked.
		waitFor(() -> rows.apply(file).size() >= before + 2);
		a.findViewById(recId).performClick();
		idle();
		org.junit.Assert.assertTrue(rows.apply(file).size() >= before + 2);
		// The screenshot's file must hold no measurement rows and exactly one image bean.
		org.junit.Assert.assertEquals(0, rows.apply(image).size());
		org.junit.Assert.assertEquals(1, com.norribex.database.DataBaseManger.getInstance().getldImmImageBeans(image).size());
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static void clickRow(Dialog dialog, String text) {
		// Takes the first child of the dialog's content as the sheet and compares each row's text.
		// Every child before the match must be a TextView, or the cast throws. The first matching
		// row is clicked.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (text.contentEquals(((TextView) sheet.getChildAt(i)).getText())) {
				sheet.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The meter of that name advertises itself. */
	public BluetoothDevice advertise(String name) {
		// Grants coarse location, enables the adapter and queues one scan result for a fixed
		// address. The result has RSSI -50, no scan record and timestamp 0.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(meter).setName(name);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(meter, null, -50, 0L));
		return meter;
	}

	/** Advertises a meter of that name, connects it from the Home tab and brings its link up. */
	public PlayedMeter connect(String name) {
		BluetoothDevice meter = advertise(name);

		// Clicks the connect button in every HomeActivity fragment present. With none, nothing is
		// clicked, and the next line reads whatever dialog was shown last.
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeActivity) {
				f.getView().findViewById(R.id.connect_deviec_btn).performClick();
			}
		}
		// The first dialog lists connection types; the Bluetooth row is found by its string
		// resource text.
		clickRow(ShadowDialog.getLatestDialog(), string(R.string.type_bluetooth_device));
		idle();
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the search dialog is the only advertised meter.
		shadowOf(search.getListView()).performItemClick(0);
		idle();

		return link(meter);
	}

	/** Brings up the link that the app opened last to the meter. */
	public PlayedMeter link(BluetoothDevice meter) {
		// The last entry is the most recent GATT the app opened to this device. With none opened,
		// the index is -1 and get throws.
		gatt = shadowOf(meter).getBluetoothGatts().get(shadowOf(meter).getBluetoothGatts().size() - 1);
		// New random UUIDs on every call, so tests cannot depend on particular UUIDs.
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		write = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(notify);
		service.addCharacteristic(write);
		// Registered as discoverable, so that when the app discovers services on this GATT it
		// finds these two characteristics.
		shadowOf(gatt).addDiscoverableService(service);
		// The host brings the link up.
		gatt.connect();
		idle();
		return this;
	}

	/** The meter sends these bytes. */
	public void send(byte[] bytes) {
		// Calls the app's own GATT callback directly, as a notification on the notify
		// characteristic. idle then runs anything the callback posted to the main thread.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, bytes);
		idle();
	}

	/** The last bytes the app wrote to the meter. */
	public byte[] written() {
		return shadowOf(gatt).getLatestWrittenBytes();
	}

	/** Opens the screen that MainActivity started for the meter, in Android's order. */
	public <T extends android.app.Activity> ActivityController<T> openScreen(Class<T> screen) {
		// Set before open, because open stops main.
		stopped = true;
		return open(main, screen);
	}

	/**
	 * Opens the screen that from started as Android does: from pauses, the new screen comes up,
	 * then from stops (and goes, if it finished itself).
	 */
	public static <T extends android.app.Activity> ActivityController<T> open(ActivityController<?> from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue, so each start can be opened
		// only once. If nothing was started, started is null and getComponent throws.
		Intent started = shadowOf(from.get()).getNextStartedActivity();
		if (!screen.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("started " + started.getComponent().getClassName());
		}
		// Order of a real start: from is paused, the new screen is created, started and resumed,
		// then from is stopped, and destroyed only if it called finish.
		from.pause();
		ActivityController<T> c = Robolectric.buildActivity(screen, started).setup();
		from.stop();
		if (from.get().isFinishing()) {
			from.destroy();
		}
		idle();
		return c;
	}

	/** Closes a screen opened from Home as Android does: it pauses, Home comes back, then it stops and goes. */
	public void closeScreen(ActivityController<?> screen) {
		// The screen pauses first; main is restarted and resumed only if openScreen stopped it.
		// The screen is then stopped and destroyed.
		screen.pause();
		if (stopped) {
			main.restart().resume();
			stopped = false;
		}
		screen.stop().destroy();
		idle();
	}

	public void close() {
		// Skips pause and stop when a screen opened by openScreen is still up, since main is
		// already stopped then.
		if (!stopped) {
			main.pause().stop();
		}
		main.destroy();
	}
}
