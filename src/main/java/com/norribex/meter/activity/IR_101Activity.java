/*
 * Sets up the shared IR Bluetooth helper on create and starts a scan. It connects to the first
 * device whose name matches the intent's MeterName. Each IrData event is handled on the UI thread:
 * the temporary image is copied into the app's IR folder, recorded as a FileDataBean, announced
 * over EventBus, then shown. On destroy it removes its callbacks.
 */
package com.norribex.meter.activity;

import android.os.Bundle;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.ble.jni.BLEDiscoveryCallback;
import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.ir.ble.DeviceState;
import com.norribex.ir.ble.IRBleDataPoss;
import com.norribex.ir.ble.IrDataCallback;
import com.norribex.ir.edit.view.irRealOutObj;
import com.norribex.supermeterbox.obj.AddFileEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * The IR thermal camera: connects to the meter picked by name, and saves each image that it sends
 * as an .ir file in the Files tab before showing it with the history screen's tools.
 */
public class IR_101Activity extends IR_101HistoryFile implements IrDataCallback {
	private IRBleDataPoss ble;
	/**
	 * Set once a connect starts, so later scan hits are ignored; cleared on Disconnect.
	 */
	private boolean connecting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("MeterName"));
		ble = IRBleDataPoss.getInstance();
		ble.InitBle(this);
		ble.setIRCallback(this);
		ble.setBleDiscovery(new BLEDiscoveryCallback() {
			@Override
			public void onEvent(BleDevice device) {
				if (!connecting && device.getName_native().equals(getIntent().getStringExtra("MeterName"))) {
					connecting = true;
					// Stops scanning before connecting, so only one device is taken.
					ble.stopScan();
					ble.ConnectDevice(device);
				}
			}
		});
		ble.startScan();
	}

	@Override
	public void IRDeviceState(final DeviceState state, final Object obj) {
		// The UI work and the flag change run on the UI thread, whatever thread the event came in
		// on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state == DeviceState.IrData) {
					saved((irRealOutObj) obj);
				} else if (state == DeviceState.Disconnect) {
					connecting = false;
				}
			}
		});
	}

	private void saved(irRealOutObj out) {
		// Underscores replace the time's colons; the space is replaced only in the file name
		// below.
		String time = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.US).format(new Date());
		File dir = new File(getFilesDir(), "IR");
		dir.mkdirs();
		File ir = new File(dir, time.replace(" ", "_") + ".ir");
		try {
			// A failed copy ends here, with no record and nothing shown.
			Files.copy(new File(out.getTempPath()).toPath(), ir.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			return;
		}
		FileDataBean bean = new FileDataBean();
		bean.setFileName("File+" + time);
		bean.setCreateTime(time);
		// Project files use the intent's projectId, or -1 when it is absent; all other files go
		// under project 0.
		bean.setProjectId("ProjectNewFile".equals(getIntent().getType())
				? "" + getIntent().getLongExtra("projectId", -1) : "0");
		bean.setDataType(DataBeanType.IR_101);
		bean.setFileType(1);
		bean.setImagePath(ir.getPath());
		bean.setNote("");
		bean.save();
		// Tells the file list to reload.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		show(ir.getPath());
	}

	@Override
	protected void onDestroy() {
		// Removes these callbacks so the shared helper no longer calls into this finished screen.
		ble.setIRCallback(null);
		ble.setBleDiscovery(null);
		// The app's meter connection takes the Bluetooth events back.
		MeterBleClass.getInstance().initBle(getApplicationContext());
		super.onDestroy();
	}
}
