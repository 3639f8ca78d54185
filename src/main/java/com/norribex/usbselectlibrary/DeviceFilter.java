/*
 * Decides whether a UsbDevice fits a set of wanted values, where -1 or null in a slot takes any
 * value; USBMonitor keeps a device when any one of its filters matches it.
 */
package com.norribex.usbselectlibrary;

import android.hardware.usb.UsbDevice;

/**
 * Which USB devices a USBMonitor takes: each of vendor, product, class, subclass and protocol
 * that is not -1, and each of manufacturer, product name and serial that is not null, must match.
 */
public class DeviceFilter {
	private final int vendorId, productId, deviceClass, deviceSubclass, deviceProtocol;
	private final String manufacturerName, productName, serialNumber;

	public DeviceFilter(int vendorId, int productId, int deviceClass, int deviceSubclass, int deviceProtocol,
			String manufacturerName, String productName, String serialNumber) {
		this.vendorId = vendorId;
		this.productId = productId;
		this.deviceClass = deviceClass;
		this.deviceSubclass = deviceSubclass;
		this.deviceProtocol = deviceProtocol;
		this.manufacturerName = manufacturerName;
		this.productName = productName;
		this.serialNumber = serialNumber;
	}

	/**
	 * An int slot: matches(-1, 7) and matches(7, 7) are true, matches(7, 8) is false.
	 */
	private static boolean matches(int want, int have) {
		return want == -1 || want == have;
	}

	/**
	 * A string slot: a wanted string never matches a device that reports null, because
	 * equals(null) is false.
	 */
	private static boolean matches(String want, String have) {
		return want == null || want.equals(have);
	}

	/**
	 * The slots are joined with &&, so checking stops at the first slot that differs; the serial
	 * check keeps the same null-takes-any rule inline.
	 */
	public boolean matches(UsbDevice device) {
		return matches(vendorId, device.getVendorId()) && matches(productId, device.getProductId())
				&& matches(deviceClass, device.getDeviceClass()) && matches(deviceSubclass, device.getDeviceSubclass())
				&& matches(deviceProtocol, device.getDeviceProtocol())
				&& matches(manufacturerName, device.getManufacturerName())
				&& matches(productName, device.getProductName())
				&& (serialNumber == null || serialNumber.equals(device.getSerialNumber()));
	}
}
