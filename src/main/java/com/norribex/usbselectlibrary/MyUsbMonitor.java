/*
 * Connects USBMonitor events and system USB broadcasts to the app's callbacks, keeping one
 * MyUsbDevice per UsbDevice in a concurrent map. A device-attach broadcast requests permission for
 * the first listed device. When USBMonitor reports a connection, onConnect builds a wrapper, asks
 * DeviceStateCallback which interface to open, opens it and reports the result. Data from every
 * wrapper flows back through OnHidDeviceData to the app's data callback. A device-detach broadcast
 * closes all wrappers and releases the screen wake lock. The constructor registers the broadcast
 * receiver, and destroy unregisters it.
 */
package com.norribex.usbselectlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.PowerManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MyUsbMonitor implements USBMonitor.OnDeviceConnectListener, MyUsbDeviceDataCallback {
    private USBMonitor mUSBMonitor;
    private Context context;
    private DeviceStateCallback stateCallback;
    private ConcurrentHashMap<UsbDevice, MyUsbDevice> mydevices;
    private MyUsbDeviceDataCallback usbdataCallback;
    private UsbBroadCastReceiver usbReceiver;
    private PowerManager.WakeLock wakeLock;
    /**
     * When true, the first connection acquires a screen-bright wake lock, which is held until
     * CloseAll.
     */
    private boolean autoOpenLed = true;

    public MyUsbMonitor(Context context) {
        mydevices = new ConcurrentHashMap<>();
        this.context = context;
        mUSBMonitor = new USBMonitor(context, this);
        usbReceiver = new UsbBroadCastReceiver();
        addUsbEvent();
    }

    private void addUsbEvent() {
        IntentFilter filterSDCard = new IntentFilter();
        filterSDCard.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filterSDCard.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filterSDCard.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filterSDCard.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Registered on the constructor's context. destroy unregisters this same receiver object.
        context.registerReceiver(usbReceiver, filterSDCard);
    }

    public boolean isAutoOpenLed() {
        return autoOpenLed;
    }

    public void setAutoOpenLed(boolean autoOpenLed) {
        this.autoOpenLed = autoOpenLed;
    }

    public class UsbBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Attach only starts a permission request. Detach closes every open device, not just
            // the one that was removed.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                ShowDevices();
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                CloseAll();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                CloseAll();
            }
        }

    }

    /**
     * 设置数据接收的监听函数
     */
    public void setOnUsbDeviceDataCallback(MyUsbDeviceDataCallback usbdataCallback) {
        this.usbdataCallback = usbdataCallback;
    }

    /**
     * 设置设备状态监听函数
     */
    public void setOnDeviceStateCallback(DeviceStateCallback callback) {
        stateCallback = callback;
    }

    /**
     * 增加 VID 和PID, 用来给那些设备创造连接
     */
    public void AddDeviceFilter(int vid, int pid) {
        // Only the vendor and product ids are set; the other arguments are passed as -1 and null.
        DeviceFilter device = new DeviceFilter(vid, pid, -1, -1, -1, null, null, null);
        mUSBMonitor.addDeviceFilter(device);
    }

    /**
     * 获取所有的设备
     */
    public List<UsbDevice> getAllDeviceFilter() {
        return mUSBMonitor.getDeviceList();
    }

    public void register() {
        mUSBMonitor.register();
    }

    public void unregister() {
        mUSBMonitor.unregister();
    }

    public void destroy() {
        // Devices are closed before the monitor is destroyed and the receiver is unregistered.
        CloseAll();
        mUSBMonitor.destroy();
        context.unregisterReceiver(usbReceiver);
    }

    public void ShowDevices() {
        List<UsbDevice> list = this.mUSBMonitor.getDeviceList();
        // Only the first device gets a permission request, even when several are listed. An empty
        // list does nothing.
        if (list.size() > 0) {
            UsbDevice device = list.get(0);
            mUSBMonitor.requestPermission(device);
        }
    }

    public void CloseAll() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Resetting to null lets the next onConnect acquire a new lock.
        wakeLock = null;
        for (MyUsbDevice d : mydevices.values()) {
            d.CloseDevice();
        }
        mydevices.clear();
    }

    @Override
    public void onAttach(UsbDevice device) {
    }

    @Override
    public void onDettach(UsbDevice device) {
    }

    @Override
    public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        // Without a state callback, a connection is ignored: no wrapper is created and nothing is
        // stored.
        if (stateCallback != null) {
            MyUsbDevice d = new MyUsbDevice(device, ctrlBlock);
            d.setOnUsbHidCallback(this);
            // A device that connects again replaces its old wrapper, which is closed.
            MyUsbDevice old = mydevices.put(device, d);
            // A device that connects again replaces its old wrapper, and the old wrapper is
            // closed.
            if (old != null) {
                old.CloseDevice();
            }
            // The null check keeps at most one wake lock held, however many devices connect.
            if (autoOpenLed && wakeLock == null) {
                PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "usb");
                wakeLock.acquire();
            }
            // The app's callback picks the interface index. The result it gets back is true when
            // at least one endpoint was found.
            int intface = stateCallback.DevConnected(d);
            boolean state = d.OpenDeviceIntface(intface);
            stateCallback.InitIntFace(intface, state);

        }
    }

    @Override
    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        if (stateCallback != null) {
            // Passes null when no wrapper is stored, for example after CloseAll has cleared the
            // map.
            stateCallback.DevDisConnect(mydevices.get(device));
        }
    }

    @Override
    public void onCancel() {
        if (stateCallback != null) {
            stateCallback.DevCancel();
        }
    }

    @Override
    public void OnHidDeviceData(UsbDevice device, byte[] data) {
        if (usbdataCallback != null) {
            usbdataCallback.OnHidDeviceData(device, data);
        }
    }
}
