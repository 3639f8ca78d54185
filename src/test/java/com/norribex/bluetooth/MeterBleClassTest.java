/*
 * Drives MeterBleClass against Robolectric's Bluetooth shadows. A meter is advertised, picked in
 * the search dialog and connected; the test then feeds it a notification, checks a written command
 * and checks a disconnect. A second test checks that Bluetooth turning off reaches the callback.
 * The four lists record each callback in arrival order.
 */
package com.norribex.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A meter played through Robolectric's Bluetooth shadows, driven as MainBase drives MeterBleClass. */
@RunWith(RobolectricTestRunner.class)
public class MeterBleClassTest {
	private final List<BleDeviceState> states = new ArrayList<>();
	private final List<byte[]> data = new ArrayList<>();
	private final List<BlueToothState> blue = new ArrayList<>();
	private final List<String> picked = new ArrayList<>();
	private MeterBleClass ble;
	private BluetoothAdapter adapter;
	private Activity activity;

	@Before
	public void start() {
		// The adapter starts enabled so scanning can run; the second test turns it off to check
		// the refusal.
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// getInstance returns the shared object, which is set up against this test's activity each
		// time.
		ble = MeterBleClass.getInstance();
		ble.initBle(activity);
		ble.setOnMeterBleCallBack(new MeterBleClass.OnMeterBleCallBack() {
			@Override
			public void onEvent(BleDevice device, BleDeviceState state) {
				states.add(state);
			}

			@Override
			public void onEvent(BleDevice device, byte[] bytes) {
				data.add(bytes);
			}

			@Override
			public void onEvent(BlueToothState state) {
				blue.add(state);
			}
		});
		ble.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
			@Override
			public void BleDeviceSelect(BleDevice device) {
				picked.add(device.getName_native());
			}

			@Override
			public void DialogClose() {
			}
		});
		ble.initSearchDialog(activity);
	}

	@After
	public void stop() {
		// Shuts down the shared instance after each test, since getInstance hands the same object
		// to the next one.
		ble.shutdown();
	}

	/** Advertises a meter, picks it in the search dialog and lets it connect. */
	private BluetoothGatt connectMeter(BluetoothGattCharacteristic notify, BluetoothGattCharacteristic write) {
		BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(meter).setName("DT-9382W");
		// One scan result at RSSI -50 with no scan record, so the dialog should list only this
		// meter.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(meter, null, -50, 0L));
		ble.SearchDevice();
		// Idling the main looper lets the scan result reach the dialog before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		assertEquals("DT-9382W", dialog.getListView().getAdapter().getItem(0));
		// Clicking the only item selects the meter, which opens a GATT connection to it.
		shadowOf(dialog.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();

		BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// 0x2902 is the standard Client Characteristic Configuration descriptor, which a client
		// writes to turn notifications on.
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(write);
		// Service discovery on this GATT will then find the service with both characteristics.
		shadowOf(gatt).addDiscoverableService(service);
		// The host brings the link up.
		gatt.connect();
		shadowOf(Looper.getMainLooper()).idle();
		return gatt;
	}

	@Test
	public void pickedMeterConnectsNotifiesAndTakesCommands() {
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGatt gatt = connectMeter(notify, write);

		assertEquals("DT-9382W", picked.get(0));
		// States run from CONNECTING to INITIALIZED; the states in between are not checked.
		assertEquals(BleDeviceState.CONNECTING, states.get(0));
		assertEquals(BleDeviceState.INITIALIZED, states.get(states.size() - 1));
		assertTrue(ble.getLastConnectState());
		assertEquals("DT-9382W", ble.getSelectBleName());

		byte[] frame = { (byte) 0xD5, 0x05, 0x00, 0x0D };
		// Calls the app's GATT callback the way a meter notification would, and the bytes must
		// reach onEvent unchanged.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
		assertArrayEquals(frame, data.get(0));

		byte[] hold = { 0x55, 0x03, 0, 0, 0, 1, 0x02 };
		ble.sendBlueData(hold);
		// The command reaches the GATT as its latest write, byte for byte.
		assertArrayEquals(hold, shadowOf(gatt).getLatestWrittenBytes());

		ble.disconnectAll();
		assertEquals(BleDeviceState.DISCONNECTED, states.get(states.size() - 1));
		assertFalse(ble.getLastConnectState());
	}

	@Test
	public void bluetoothSwitchedOffReachesTheCallback() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// The adapter's own state broadcast is enough to report OFF.
		assertEquals(BlueToothState.OFF, blue.get(0));

		shadowOf(adapter).setEnabled(false);
		// With the adapter disabled, SearchDevice reports OFF again at once, with no looper idle
		// in between.
		ble.SearchDevice();
		assertEquals(2, blue.size());
		assertEquals(BlueToothState.OFF, blue.get(1));
	}
}
