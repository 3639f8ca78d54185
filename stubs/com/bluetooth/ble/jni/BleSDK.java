/*
 * Stand-in for the outside Bluetooth LE library, which no registry serves: only the members this
 * app calls, written from their callers, doing the work through Android's android.bluetooth API.
 */
package com.bluetooth.ble.jni;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.ReadWriteListener;

import java.util.UUID;

/**
 * Scans for meters, connects to one, switches on the notification of its characteristic that
 * notifies and writes to the one that takes writes, and reports the adapter's and the
 * connection's states.
 */
public class BleSDK {
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static BleSDK instance;
	private Context context;
	private BluetoothAdapter adapter;
	private BleNotificationCallback notification;
	private BlueToothStateCallback blueToothState;
	private DeviceStateCallback deviceState;
	private BLEDiscoveryCallback discovery;
	private ReadWriteListener readWrite;
	private boolean scanning;
	private BleDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writer;

	public static synchronized BleSDK getInstance() {
		if (instance == null) {
			instance = new BleSDK();
		}
		return instance;
	}

	/** Kept for the callers; a dropped connection is not taken up again. */
	public void setAutoConnectLastDevice(boolean auto) {
	}

	private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_ON) {
				reportAdapter(BlueToothState.ON);
			} else if (state == BluetoothAdapter.STATE_OFF) {
				scanning = false;
				reportAdapter(BlueToothState.OFF);
			}
		}
	};

	/** false where the phone has no Bluetooth. */
	public boolean InitBLE(Context context) {
		if (this.context == context.getApplicationContext()) {
			return adapter != null;
		}
		this.context = context.getApplicationContext();
		BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager == null ? null : manager.getAdapter();
		if (adapter != null) {
			this.context.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		}
		return adapter != null;
	}

	public void setListener_Notification(BleNotificationCallback callback) {
		notification = callback;
	}

	public void setListener_BlueToothState(BlueToothStateCallback callback) {
		blueToothState = callback;
	}

	public void setListenerDeviceState(DeviceStateCallback callback) {
		deviceState = callback;
	}

	public void setListenerDiscovery(BLEDiscoveryCallback callback) {
		discovery = callback;
	}

	public void setListenerReadWriteCallback(ReadWriteListener callback) {
		readWrite = callback;
	}

	private void reportAdapter(BlueToothState state) {
		if (blueToothState != null) {
			blueToothState.onEvent(state);
		}
	}

	private void reportDevice(BleDevice dev, BleDeviceState state) {
		if (deviceState != null) {
			deviceState.onEvent(dev, state);
		}
	}

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
			if (name == null) {
				name = result.getDevice().getName();
			}
			if (discovery != null) {
				discovery.onEvent(new BleDevice(result.getDevice(), name));
			}
		}
	};

	public boolean isDiscovery() {
		return scanning;
	}

	/** With Bluetooth off, reports OFF instead of scanning. */
	public void startScan() {
		if (adapter == null || !adapter.isEnabled()) {
			reportAdapter(BlueToothState.OFF);
			return;
		}
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner != null && !scanning) {
			scanner.startScan(scanCallback);
			scanning = true;
		}
	}

	public void stopScan() {
		if (scanning && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
			adapter.getBluetoothLeScanner().stopScan(scanCallback);
		}
		scanning = false;
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				BleDevice dev = device;
				g.close();
				if (g == gatt) {
					gatt = null;
					writer = null;
				}
				reportDevice(dev, BleDeviceState.DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			for (BluetoothGattService service : g.getServices()) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int p = c.getProperties();
					if ((p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
							| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
						g.setCharacteristicNotification(c, true);
						BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG);
						if (config != null) {
							byte[] on = (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
									? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
									: BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
							config.setValue(on);
							g.writeDescriptor(config);
						}
					}
					if (writer == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						writer = c;
					}
				}
			}
			reportDevice(device, BleDeviceState.INITIALIZED);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			if (notification != null) {
				notification.onEvent(device, value);
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			onCharacteristicChanged(g, c, c.getValue());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			if (readWrite != null) {
				readWrite.onEvent(new BleDevice.ReadWriteListener.ReadWriteEvent(status == BluetoothGatt.GATT_SUCCESS));
			}
		}
	};

	/** Drops any other connection, then connects to dev. */
	public void Connect(BleDevice dev) {
		if (gatt != null) {
			gatt.close();
		}
		device = dev;
		writer = null;
		reportDevice(dev, BleDeviceState.CONNECTING);
		BluetoothDevice remote = dev.getNative();
		gatt = remote.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
	}

	/** The adapter reports the end of the connection through onConnectionStateChange. */
	public void disconnect(BleDevice dev) {
		if (gatt != null && dev != null && dev.getMacAddress().equals(device.getMacAddress())) {
			gatt.disconnect();
		}
	}

	@SuppressWarnings("deprecation")
	public void write(byte[] bytes) {
		if (gatt == null || writer == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 33) {
			gatt.writeCharacteristic(writer, bytes, writer.getWriteType());
		} else {
			writer.setValue(bytes);
			gatt.writeCharacteristic(writer);
		}
	}

	public void shutdown() {
		stopScan();
		if (gatt != null) {
			BluetoothGatt g = gatt;
			gatt = null;
			g.disconnect();
			g.close();
		}
		if (context != null) {
			context.unregisterReceiver(adapterReceiver);
			context = null;
		}
	}
}
