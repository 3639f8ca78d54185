/*
 * Stand-in for the outside Bluetooth LE library, which no registry serves: only the members this
 * app calls, written from their callers, doing the work through Android's android.bluetooth API.
 */
package com.bluetooth.blueble;

import android.bluetooth.BluetoothDevice;

/** A meter found by a scan. */
public class BleDevice {
	private final BluetoothDevice device;
	private final String name;

	public BleDevice(BluetoothDevice device, String name) {
		this.device = device;
		this.name = name;
	}

	public BluetoothDevice getNative() {
		return device;
	}

	/** The advertised name, "" when it has none. */
	public String getName_native() {
		return name == null ? "" : name;
	}

	public String getMacAddress() {
		return device.getAddress();
	}

	public interface ReadWriteListener {
		/** A write to the meter finished. */
		class ReadWriteEvent {
			private final boolean success;

			public ReadWriteEvent(boolean success) {
				this.success = success;
			}

			public boolean wasSuccess() {
				return success;
			}
		}

		void onEvent(ReadWriteEvent event);
	}
}
