/*
 * Wraps an AlertDialog with a title, a hint message and an OK button, built once, which showUnder
 * shows anchored to the bottom of the screen.
 */
package com.norribex.supermeterbox.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import com.norribex.supermeterbox.R;

/** Asks for a USB meter to be plugged in, at the bottom of the screen. */
public class UsbConnectDialog {
	private final AlertDialog dialog;

	public UsbConnectDialog(Context context) {
		dialog = new AlertDialog.Builder(context).setTitle(R.string.usb_device_type)
				.setMessage(R.string.usb_connect_hint).setPositiveButton(android.R.string.ok, null).create();
	}

	public void showUnder() {
		// Gravity is set before show so the dialog first appears at the bottom.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
}
