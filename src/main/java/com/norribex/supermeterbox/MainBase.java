/*
 * Base activity that starts the Bluetooth meter link when it is created and shuts it down when it
 * is destroyed, using the meterBleClass object inherited from BaseBleActivity. It registers itself
 * for meter events and device-search callbacks. Every callback body here is empty, so no event is
 * acted on at this level unless a subclass overrides it. It also has helpers that make the status
 * bar translucent and tinted, and that highlight one of four bottom tab buttons. The four button
 * fields start as null, so they must be assigned before the highlight helper is called.
 */
package com.norribex.supermeterbox;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

public class MainBase extends BaseBleActivity implements MeterBleClass.OnMeterBleCallBack,
		MeterBleClass.OnSearchDeviceCallBack {
	
	/** home fragment */
	protected RadioButton homeButton = null;
	/** project fragment */
	protected RadioButton projectButton = null;
	/** files fragment */
	protected RadioButton filesButton = null;
	/** setting up fragment */
	protected RadioButton settingButton = null;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initmeterBle();
	}

	/**
	 * initialization of bluetooth
	 */
	protected void initmeterBle() {
		// initBle receives this activity as its context, and setting the callback afterwards
		// registers this activity as the listener for meter events.
		meterBleClass.initBle(this);
		meterBleClass.setOnMeterBleCallBack(this);
	}

	/**
	 * open translucent
	 */
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit, so other window flags are left as they were; setAttributes then applies
			// the change.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * integration of top pages
	 */
	protected void setTopTootl() {
		// The translucent status flag is only set on API level 19 and later; the status bar tint
		// below is applied on every version.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManagers = new SystemBarTintManager(this);
		tintManagers.setStatusBarTintEnabled(true);
		tintManagers.setStatusBarTintResource(R.color.project_top);
	}

	/**
	 * Bottom background selection
	 * 
	 * @param position
	 */
	protected void settingSelectBottombg(int position) {
		// All four tabs are reset first, so only the tab picked by the switch ends up highlighted;
		// the settings tab uses its own pair of drawables.
		homeButton.setBackground(getResources().getDrawable(
				R.drawable.main_bottom_default));
		projectButton.setBackground(getResources().getDrawable(
				R.drawable.main_bottom_default));
		filesButton.setBackground(getResources().getDrawable(
				R.drawable.main_bottom_default));
		settingButton.setBackground(getResources().getDrawable(
				R.drawable.main_bottom_wu_default));
		switch (position) {
		case 1:
			homeButton.setBackground(getResources().getDrawable(
					R.drawable.main_bottom_select));
			break;
		case 2:
			projectButton.setBackground(getResources().getDrawable(
					R.drawable.main_bottom_select));
			break;
		case 3:
			filesButton.setBackground(getResources().getDrawable(
					R.drawable.main_bottom_select));
			break;
		case 4:
			settingButton.setBackground(getResources().getDrawable(
					R.drawable.main_bottom_wu_select));
			break;
		// Positions outside 1 to 4 leave every tab in its default look.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The Bluetooth link is shut down before the framework teardown in super.onDestroy.
		shutdown();
		super.onDestroy();
	}
	/**
	 * Shuts down the bluetooth meter connection
	 */
	private void shutdown() {
		// The null check means a missing meter object is simply skipped.
		if (meterBleClass != null) {
			meterBleClass.shutdown();
		}
	}

	@Override
	public void onEvent(BleDevice dev, BleDeviceState state) {
	}

	@Override
	public void onEvent(BleDevice dev, byte[] value) {
	}

	@Override
	public void onEvent(BlueToothState state) {
	}

	@Override
	public void BleDeviceSelect(BleDevice dev) {
	}

	@Override
	public void DialogClose() {
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
