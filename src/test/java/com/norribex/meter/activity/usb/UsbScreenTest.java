/*
 * Runs the USB meter screen MeterboxDT271Activity and the MyUsbMonitor library against devices
 * placed in Robolectric's UsbManager shadow. attachMeter builds a one-interface HID device,
 * registers it with permission granted and returns it; each test attaches a device before anything
 * looks for one. openFromMeterType starts from MeterTypeActivity and builds the screen from the
 * intent that screen actually starts. Results are read from toasts, from the screen's private
 * connection and from sendData's return values.
 */
package com.norribex.meter.activity.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.norribex.supermeterbox.MeterTypeActivity;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The USB meter screen, opened from the meter-type screen, with the meter attached through the USB shadows. */
@RunWith(RobolectricTestRunner.class)
public class UsbScreenTest {

	/** The USB meter: one interface, endpoint 0 in and endpoint 1 out, 64-byte packets. */
	static UsbDevice attachMeter(int vid, int pid) {
		// 0x81 has the direction bit set, which in USB addressing marks an IN endpoint.
		return attachMeter(vid, pid, 0x81);
	}

	/**
	 * With an out address for endpoint 0 the meter only takes commands. The shadow's bulkTransfer
	 * writes even a read into the one outgoing pipe, which no one reads here, so a receiver thread
	 * would fill it and block every later send.
	 */
	static UsbDevice attachMeter(int vid, int pid, int endpoint0) {
		UsbInterface intf = new UsbInterface(0, 0, "meter", UsbConstants.USB_CLASS_HID, 0, 0);
		// Both endpoints are interrupt endpoints with 64-byte packets and an interval of 1.
		intf.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(endpoint0, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1) });
		UsbConfiguration config = new UsbConfiguration(1, "meter", 0, 50);
		config.setInterfaces(new UsbInterface[] { intf });
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0, "maker", "meter", "1.0",
				new UsbConfiguration[] { config }, "1", false, false, false, false, false)
				.build(new android.hardware.usb.IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "1";
					}
				});
		UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		// true grants permission, so the device can be opened without a permission prompt.
		shadowOf(manager).addOrUpdateUsbDevice(device, true);
		return device;
	}

	private static ActivityController<MeterboxDT271Activity> openFromMeterType() {
		// Takes the metertype extra 30, presses connect and builds the screen from the exact
		// intent MeterTypeActivity started, not from one made by the test.
		MeterTypeActivity type = Robolectric.buildActivity(MeterTypeActivity.class,
				new Intent().putExtra("metertype", 30)).setup().get();
		type.findViewById(R.id.connect_btn).performClick();
		Intent started = shadowOf(type).getNextStartedActivity();
		return Robolectric.buildActivity(MeterboxDT271Activity.class, started).setup();
	}

	@Test
	public void attachedMeterIsFoundAndTheRecordButtonShowsWhatItRead() throws Exception {
		// The screen finds this vendor and product pair; the next test attaches a different pair
		// and gets the not-found toast.
		attachMeter(0x0483, 0x5750);
		ActivityController<MeterboxDT271Activity> c = openFromMeterType();
		assertEquals("找到设备接口", ShadowToast.getTextOfLatestToast());

		// Reads the private mDeviceConnection by reflection so the test can feed data into the
		// same connection the screen reads from.
		java.lang.reflect.Field f = MeterboxDT271Activity.class.getDeclaredField("mDeviceConnection");
		f.setAccessible(true);
		final UsbDeviceConnection connection = (UsbDeviceConnection) f.get(c.get());
		// The reply is padded to the 64-byte packet size, and its trailing zero bytes appear in
		// the expected toast text too.
		final byte[] packet = Arrays.copyOf("23.5C".getBytes("UTF-8"), 64);
		// The meter answers the read once the screen has queued it.
		Thread meter = new Thread(() -> {
			// writeIncomingData throws IllegalStateException until a read is waiting, so the
			// thread retries every 10 ms for up to 500 tries, about five seconds.
			for (int i = 0; i < 500; i++) {
				try {
					shadowOf(connection).writeIncomingData(packet);
					return;
				} catch (IllegalStateException notQueuedYet) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		meter.start();
		c.get().findViewById(R.id.recbtn).performClick();
		// join ensures the reply was handed over before the toast is checked.
		meter.join();
		assertEquals("收到数据：" + new String(packet, "UTF-8"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noMeterAttachedToastsAlsoOnTheRecordButton() {
		attachMeter(0x1234, 0x0001);
		MeterboxDT271Activity a = openFromMeterType().get();
		assertEquals("没有找到设备接口！", ShadowToast.getTextOfLatestToast());
		// Clears the toast shown on opening, so the next check proves the record button shows it
		// again.
		ShadowToast.reset();
		a.findViewById(R.id.recbtn).performClick();
		assertEquals("没有找到设备接口！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMeterConnectingAgainReplacesItsOldDeviceAndClosedDevicesSendNothing() {
		attachMeter(0x0483, 0x5750, 0x02);
		com.norribex.usbselectlibrary.MyUsbMonitor monitor = new com.norribex.usbselectlibrary.MyUsbMonitor(RuntimeEnvironment.getApplication());
		java.util.List<com.norribex.usbselectlibrary.MyUsbDevice> opened = new java.util.ArrayList<>();
		monitor.setOnDeviceStateCallback(new com.norribex.usbselectlibrary.DeviceStateCallback() {
			@Override
			public int DevConnected(com.norribex.usbselectlibrary.MyUsbDevice device) {
				opened.add(device);
				return 0;
			}

			@Override
			public void InitIntFace(int index, boolean state) {
			}

			@Override
			public void DevDisConnect(com.norribex.usbselectlibrary.MyUsbDevice device) {
			}

			@Override
			public void DevCancel() {
			}
		});
		// Showing the devices twice opens the same attached meter twice, and DevConnected collects
		// both objects in order.
		monitor.ShowDevices();
		monitor.ShowDevices();
		byte[] cmd = { 1, 2 };
		// The first object was replaced by the second, so its send returns -99, while the current
		// object returns 2, the length of cmd.
		assertEquals(-99, opened.get(0).sendData(cmd));
		assertEquals(2, opened.get(1).sendData(cmd));
		// After destroy, the current object also returns -99.
		monitor.destroy();
		assertEquals(-99, opened.get(1).sendData(cmd));
	}
}
