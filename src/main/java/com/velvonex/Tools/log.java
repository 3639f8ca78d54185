/*
 * Logs a message at error level under one fixed tag; a null message is logged as "null".
 */
package com.velvonex.Tools;

import android.util.Log;

public class log {
	public static void e(String msg) {
		Log.e("SuperMeterBox", String.valueOf(msg));
	}
}
