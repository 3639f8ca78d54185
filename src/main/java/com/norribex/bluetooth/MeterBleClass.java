/*
 * Wraps the Bluetooth SDK as one shared instance and registers itself for four kinds of SDK events
 * once initBle succeeds. SearchDevice scans and fills a dialog on the activity last passed to
 * initSearchDialog. Discovered meters are added on the main thread to found and to the dialog's
 * name list in the same order, so a tapped row's index picks the matching device. Picking a meter
 * stops the scan, remembers and connects it, and tells the search callback. State, data and
 * adapter events are passed on to the meter callback, while connected tracks whether the device is
 * ready.
 */
package com.norribex.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.bluetooth.ble.jni.BLEDiscoveryCallback;
import com.bluetooth.ble.jni.BleNotificationCallback;
import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.jni.BlueToothStateCallback;
import com.bluetooth.ble.jni.DeviceStateCallback;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one meter connection: the search dialog that lists the meters found while it scans,
 * the connection to the one picked, and the events of both, handed to the callbacks.
 */
public class MeterBleClass implements DeviceStateCallback, BleNotificationCallback, BlueToothStateCallback,
		BLEDiscoveryCallback {

	public interface OnMeterBleCallBack {
		void onEvent(BleDevice device, BleDeviceState state);

		void onEvent(BleDevice device, byte[] data);

		void onEvent(BlueToothState state);
	}

	public interface OnSearchDeviceCallBack {
		void BleDeviceSelect(BleDevice device);

		void DialogClose();
	}

	private static MeterBleClass instance;
	/**
	 * Every scan, connect, write and shutdown goes through this one SDK instance.
	 */
	private final BleSDK sdk = BleSDK.getInstance();
	/**
	 * Discovery results are posted here so that found and the dialog's adapter change only on the
	 * main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Kept in the same order as the dialog's rows; select relies on index which matching found.
	 */
	private final List<BleDevice> found = new ArrayList<BleDevice>();
	private OnMeterBleCallBack meterCallBack;
	private OnSearchDeviceCallBack searchCallBack;
	private Activity dialogActivity;
	private AlertDialog searchDialog;
	private ArrayAdapter<String> names;
	private BleDevice selected;
	/**
	 * True only while the last device event was INITIALIZED; Bluetooth turning off or shutdown
	 * clears it.
	 */
	private boolean connected;

	public static synchronized MeterBleClass getInstance() {
		if (instance == null) {
			instance = new MeterBleClass();
		}
		return instance;
	}

	public void initBle(Context context) {
		// If initialisation fails, no listeners are registered, and no events ever arrive.
		if (sdk.InitBLE(context)) {
			sdk.setListener_Notification(this);
			sdk.setListener_BlueToothState(this);
			sdk.setListenerDeviceState(this);
			sdk.setListenerDiscovery(this);
		}
	}

	public void setOnMeterBleCallBack(OnMeterBleCallBack callBack) {
		meterCallBack = callBack;
	}

	public void setOnSearchDeviceCallBack(OnSearchDeviceCallBack callBack) {
		searchCallBack = callBack;
	}

	/** The search dialog shows on this activity from now on. */
	public void initSearchDialog(Activity activity) {
		// Closes any dialog built on the previous activity so that the next search builds a new
		// one here.
		disSearchDialog();
		dialogActivity = activity;
	}

	/** Closes the search dialog; the next search shows on the activity that last asked for it. */
	public void disSearchDialog() {
		if (searchDialog != null) {
			// The dismiss listener is removed first, so closing the dialog from code neither stops
			// the scan nor reports DialogClose.
			searchDialog.setOnDismissListener(null);
			searchDialog.dismiss();
			searchDialog = null;
		}
	}

	/** Opens the search dialog and scans; picking a meter in it connects to that meter. */
	public void SearchDevice() {
		found.clear();
		// With no usable activity, the scan still runs but nothing is shown.
		if (dialogActivity != null && !dialogActivity.isFinishing()) {
			if (searchDialog == null) {
				names = new ArrayAdapter<String>(dialogActivity, android.R.layout.simple_list_item_1);
				searchDialog = new AlertDialog.Builder(dialogActivity)
						.setTitle(dialogActivity.getApplicationInfo().loadLabel(dialogActivity.getPackageManager()))
						.setAdapter(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								select(found.get(which));
							}
						}).create();
				// When the user dismisses the dialog, the scan stops and the search callback hears
				// DialogClose.
				searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						sdk.stopScan();
						if (searchCallBack != null) {
							searchCallBack.DialogClose();
						}
					}
				});
			}
			// Empties the visible list to match the cleared found list before showing.
			names.clear();
			searchDialog.show();
		}
		sdk.startScan();
	}

	private void select(BleDevice device) {
		// Stops scanning before connecting; the remembered device is what getSelectBleName and
		// disconnectAll use.
		sdk.stopScan();
		selected = device;
		sdk.Connect(device);
		if (searchCallBack != null) {
			searchCallBack.BleDeviceSelect(device);
		}
	}

	/** Bluetooth came on or went off: scan again, or stop. */
	public void SearchState(boolean on) {
		if (on) {
			sdk.startScan();
		} else {
			sdk.stopScan();
		}
	}

	public void sendBlueData(byte[] bytes) {
		sdk.write(bytes);
	}

	public boolean getLastConnectState() {
		return connected;
	}

	public String getSelectBleName() {
		// Empty until a meter has been picked.
		return selected == null ? "" : selected.getName_native();
	}

	public void disconnectAll() {
		sdk.disconnect(selected);
	}

	public void shutdown() {
		disSearchDialog();
		sdk.shutdown();
		connected = false;
	}

	@Override
	public void onEvent(final BleDevice device) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (BleDevice d : found) {
					// A device seen again with the same MAC address is ignored.
					if (d.getMacAddress().equals(device.getMacAddress())) {
						return;
					}
				}
				// Devices with an empty name are never listed.
				if (device.getName_native().length() > 0) {
					found.add(device);
					// names is null until the first dialog is built; found still grows without it.
					if (names != null) {
						names.add(device.getName_native());
					}
				}
			}
		});
	}

	@Override
	public void onEvent(BleDevice device, BleDeviceState state) {
		// Any state other than INITIALIZED, even an intermediate one, counts as not connected.
		connected = state == BleDeviceState.INITIALIZED;
		if (meterCallBack != null) {
			meterCallBack.onEvent(device, state);
		}
	}

	@Override
	public void onEvent(BleDevice device, byte[] data) {
		if (meterCallBack != null) {
			meterCallBack.onEvent(device, data);
		}
	}

	@Override
	public void onEvent(BlueToothState state) {
		if (state == BlueToothState.OFF) {
			connected = false;
		}
		if (meterCallBack != null) {
			meterCallBack.onEvent(state);
		}
	}
}
