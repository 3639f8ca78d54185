/*
 * Receives each block of bytes read from a USB meter, with the device it came from.
 */
package com.norribex.usbselectlibrary;

import android.hardware.usb.UsbDevice;

/** Bytes read from a USB meter. */
public interface MyUsbDeviceDataCallback {
	void OnHidDeviceData(UsbDevice device, byte[] data);
}
