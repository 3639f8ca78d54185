/*
 * Shows an OK and Cancel dialog over a fixed message and passes the choice to an
 * OnSslChooseListener. OK calls sure and Cancel calls cancle. The listener is read at click time,
 * so it may be set after construction but before a button is pressed.
 */
package com.norribex.supermeterbox.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norribex.supermeterbox.R;

/** Asks whether to open a page whose certificate failed: sure goes on, cancle stops. */
public class SslErrorChooseDialog {
	public interface OnSslChooseListener {
		void sure();

		void cancle();
	}

	private final AlertDialog dialog;
	/**
	 * May stay null, in which case either button only closes the dialog.
	 */
	private OnSslChooseListener listener;

	public SslErrorChooseDialog(Context context) {
		dialog = new AlertDialog.Builder(context).setMessage(R.string.ssl_error)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// AlertDialog buttons close the dialog after this handler runs, whether or
						// not a listener is set.
						if (listener != null) {
							listener.sure();
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.cancle();
						}
					}
				}).create();
	}

	public void setOnSslChooseListener(OnSslChooseListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
