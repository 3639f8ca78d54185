/*
 * Wraps one USB device for bulk I/O. OpenDeviceIntface opens an interface through the control
 * block and claims it. It takes endpoint 1 as the write endpoint if it points OUT, and endpoint 0
 * as the read endpoint if it points IN, then starts a background reader thread. That thread polls
 * the read endpoint and passes each packet, trimmed to the received length, to the registered
 * callback. sendData writes on the caller's thread. CloseDevice stops the thread, closes the
 * control block and drops the connection.
 */
package com.norribex.usbselectlibrary;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import java.util.Arrays;

/**
 * UsbDevice 控制类
 */
public class MyUsbDevice {
    /**
     * 读取端口
     */
    private UsbEndpoint endPointRead;
    /**
     * 写入端口
     */
    private UsbEndpoint endPointWrite;
    /**
     * 数据包大小
     */
    private int packetSize;
    /**
     * 设备信息
     */
    private UsbDevice device;
    /**
     * 连接体
     */
    private UsbDeviceConnection connection;
    /**
     * Supplies both the interface and the connection, and is closed by CloseDevice.
     */
    private USBMonitor.UsbControlBlock ctrlBlock;
    private USBThreadDataReceiver usbThreadDataReceiver;
    /**
     * 当前连接 接口
     */
    private UsbInterface intf;

    public MyUsbDevice(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
        this.device = device;
        this.ctrlBlock = ctrlBlock;
    }

    /**
     * 获取本设备所支持的连接个数
     */
    public int getDeviceIntfaceCount() {
        return device.getInterfaceCount();
    }

    public UsbDevice getDevice() {
        return device;
    }

    /**
     * 连接指定的Intface
     *
     * @param index 传入连接的INDEX
     */
    public boolean OpenDeviceIntface(int index) {
        // The connection is read from the control block only after open(index), and initDev relies
        // on both fields being set.
        intf = ctrlBlock.open(index);
        connection = ctrlBlock.getUsbDeviceConnection();
        return initDev();
    }

    private boolean initDev() {
        if (connection != null) {
            // With force set to true, Android detaches any kernel driver bound to the interface.
            // The claim result is not checked.
            connection.claimInterface(intf, true);
        }
        try {
            // Endpoint roles depend on position: only index 1 can become the write endpoint and
            // only index 0 the read endpoint. If getEndpoint fails, the catch logs it and the
            // field stays null.
            if (intf.getEndpoint(1).getDirection() == UsbConstants.USB_DIR_OUT) {
                endPointWrite = intf.getEndpoint(1);
            }
        } catch (Exception e) {
            Log.e("endPointWrite", "Device have no endPointWrite", e);
        }

        try {
            if (UsbConstants.USB_DIR_IN == intf.getEndpoint(0).getDirection()) {
                endPointRead = intf.getEndpoint(0);
                // Sets the buffer and request size for every read in the receiver loop. For
                // example, a 64-byte max packet means each bulk read asks for up to 64 bytes.
                packetSize = endPointRead.getMaxPacketSize();
            }
        } catch (Exception e) {
            Log.e("endPointWrite", "Device have no endPointRead", e);
        }
        // The thread is started even without a read endpoint. In that case run returns at once.
        Start();
        // Either endpoint is enough, so a write-only interface reports success but never delivers
        // data.
        return (endPointRead != null || endPointWrite != null);
    }

    /**
     * 断开设备
     */
    public void CloseDevice() {
        // Stop only sets a flag, so the thread may finish its current read of up to 100 ms after
        // this returns. Nulling the connection also ends the loop at its next check.
        Stop();
        if (ctrlBlock != null) {
            ctrlBlock.close();
        }
        connection = null;
    }

    private MyUsbDeviceDataCallback usbHidCallback;

    public void setOnUsbHidCallback(MyUsbDeviceDataCallback usbHidCallback) {
        this.usbHidCallback = usbHidCallback;
    }

    private void Start() {
        // Any earlier receiver is told to stop before it is replaced, so reopening does not leave
        // two loops reading one endpoint. This does not wait for the old thread to exit.
        if (usbThreadDataReceiver != null) {
            if (!usbThreadDataReceiver.isStopped) {
                usbThreadDataReceiver.stopThis();
            }
        }
        usbThreadDataReceiver = new USBThreadDataReceiver();
        usbThreadDataReceiver.start();
    }

    private void Stop() {
        if (usbThreadDataReceiver != null) {
            usbThreadDataReceiver.stopThis();
        }
    }

    @Override
    public boolean equals(Object obj) {
        MyUsbDevice o = (MyUsbDevice) obj;
        // Two wrappers are equal when they hold the same UsbDevice reference.
        if (device == o.device) {
            return true;
        }
        return false;
    }

    private class USBThreadDataReceiver extends Thread {

        /**
         * Volatile, so a stop flag set from another thread is seen by the loop.
         */
        private volatile boolean isStopped;

        public USBThreadDataReceiver() {
        }

        public void run() {
            try {
                if (connection != null) {
                    if (endPointRead == null) {
                        return;
                    }
                    byte[] buff = null;
                    while (!isStopped && connection != null) {
                        buff = new byte[packetSize];
                        // A timeout or error gives zero or less and is skipped. For example,
                        // status 10 from a 64-byte buffer produces a 10-byte array for the
                        // callback.
                        int status = connection.bulkTransfer(endPointRead, buff, packetSize, 100);
                        if (status > 0) {
                            if (usbHidCallback != null) {
                                byte[] result = Arrays.copyOf(buff, status);
                                // The callback runs on this receiver thread.
                                usbHidCallback.OnHidDeviceData(device, result);
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }

        public void stopThis() {
            this.isStopped = true;
        }
    }
    /**
     * 发送数据
     */
    public int sendData(byte[] data) {
        // -99 means nothing was sent because there is no write endpoint, the device is closed or
        // data is null. Otherwise this is bulkTransfer's byte count or its negative error, with a
        // 250 ms timeout.
        int ret = -99;
        if (endPointWrite != null && connection != null && data != null) {
            ret = connection.bulkTransfer(endPointWrite, data, data.length, 250);
        }
        return ret;
    }
}
