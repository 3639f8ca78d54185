/*
 * Callbacks a USB meter's owner gets as the device connects, has an interface opened, disconnects
 * or is refused.
 */
package com.norribex.usbselectlibrary;

/** The USB meter's life: connected (returns the interface to open), opened, gone, refused. */
public interface DeviceStateCallback {
	int DevConnected(MyUsbDevice device);

	void InitIntFace(int index, boolean opened);

	void DevDisConnect(MyUsbDevice device);

	void DevCancel();
}
