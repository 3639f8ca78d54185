/*
 * Tracks USB devices through one broadcast receiver that handles attach, detach and permission
 * answers, so register must come before requestPermission. Every grant, whether already held or
 * given by the user, goes through connect, which opens a UsbControlBlock, keeps it in opened and
 * passes it to the listener. A detach closes and drops that device's blocks, and destroy
 * unregisters and closes every block still open.
 */
package com.norribex.usbselectlibrary;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the USB devices that its filters take: asks the user's permission for one and, once
 * granted, opens it and hands its UsbControlBlock to the listener.
 */
public class USBMonitor {
	/**
	 * The answer to a permission request carries this action, which is how the receiver tells it
	 * apart from attach and detach.
	 */
	private static final String ACTION_USB_PERMISSION = "com.norribex.usbselectlibrary.USB_PERMISSION";

	public interface OnDeviceConnectListener {
		void onAttach(UsbDevice device);

		void onDettach(UsbDevice device);

		void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

		void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

		void onCancel();
	}

	/** The open connection to one device and the interfaces claimed through it. */
	public class UsbControlBlock {
		private final UsbDevice device;
		/**
		 * Null when openDevice returned null or after close; open and close both check it.
		 */
		private UsbDeviceConnection connection;

		UsbControlBlock(UsbDevice device) {
			this.device = device;
			// The connection opens as soon as the block is made, through the enclosing monitor's
			// manager.
			connection = manager.openDevice(device);
		}

		public UsbDeviceConnection getUsbDeviceConnection() {
			return connection;
		}

		/** The interface at that index, claimed. */
		public UsbInterface open(int index) {
			UsbInterface intf = device.getInterface(index);
			if (connection != null) {
				// With force true the claim takes the interface from a kernel driver that holds
				// it; with no connection the interface comes back unclaimed.
				connection.claimInterface(intf, true);
			}
			return intf;
		}

		public void close() {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		}
	}

	private final Context context;
	private final UsbManager manager;
	private final OnDeviceConnectListener listener;
	private final List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
	private final List<UsbControlBlock> opened = new ArrayList<UsbControlBlock>();
	/**
	 * Guards register and unregister: registering twice is skipped, and unregisterReceiver on a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean registered;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// May be null; a permission answer with no device is treated as a refusal.
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
					connect(device);
				} else {
					listener.onCancel();
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
				listener.onAttach(device);
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
				// Loops over a copy, since removing from opened while iterating it would throw
				// ConcurrentModificationException. The listener hears onDisconnect before the
				// block closes, and onDettach once after all of the device's blocks are gone.
				for (UsbControlBlock block : new ArrayList<UsbControlBlock>(opened)) {
					if (block.device.equals(device)) {
						opened.remove(block);
						listener.onDisconnect(device, block);
						block.close();
					}
				}
				listener.onDettach(device);
			}
		}
	};

	public USBMonitor(Context context, OnDeviceConnectListener listener) {
		this.context = context;
		this.listener = listener;
		manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	public void addDeviceFilter(DeviceFilter filter) {
		filters.add(filter);
	}

	/** The attached devices that a filter takes; all of them when there is no filter. */
	public List<UsbDevice> getDeviceList() {
		List<UsbDevice> list = new ArrayList<UsbDevice>();
		for (UsbDevice device : manager.getDeviceList().values()) {
			// With no filters every device is taken; otherwise any one matching filter is enough,
			// so a device that fails the first of two filters but fits the second is kept.
			boolean taken = filters.isEmpty();
			for (DeviceFilter filter : filters) {
				taken |= filter.matches(device);
			}
			if (taken) {
				list.add(device);
			}
		}
		return list;
	}

	public void register() {
		if (!registered) {
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}

	public void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	public void destroy() {
		unregister();
		// Unlike a detach, closing here sends no onDisconnect to the listener.
		for (UsbControlBlock block : opened) {
			block.close();
		}
		opened.clear();
	}

	/** Connects at once when permission is held; else asks the user, and the answer connects or cancels. */
	public void requestPermission(UsbDevice device) {
		if (manager.hasPermission(device)) {
			connect(device);
		} else {
			// setPackage keeps the permission broadcast inside this application.
			Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
			// FLAG_MUTABLE lets the system add the device and grant extras that the receiver
			// reads; FLAG_UPDATE_CURRENT reuses the single PendingIntent with request code 0
			// across calls.
			manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	private void connect(UsbDevice device) {
		// Every grant makes a new block, even for a device already in opened, and createNew is
		// always true.
		UsbControlBlock block = new UsbControlBlock(device);
		opened.add(block);
		listener.onConnect(device, block, true);
	}
}
