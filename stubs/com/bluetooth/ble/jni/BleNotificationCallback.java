/*
 * Stand-in for the outside Bluetooth LE library, which no registry serves: only the members this
 * app calls, written from their callers, doing the work through Android's android.bluetooth API.
 */
package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

public interface BleNotificationCallback {
	void onEvent(BleDevice device, byte[] data);
}
