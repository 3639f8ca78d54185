/*
 * Lazily creates one shared holder. Init must run first, since until then getPrefs and getContext
 * return null.
 */
package com.norribex.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences, in which MeterBoxPorConfig keeps the settings.
 */
public class MeterBoxProPrefsClass {
	private static MeterBoxProPrefsClass instance;
	private Context context;
	private SharedPreferences prefs;

	public static synchronized MeterBoxProPrefsClass getInstance() {
		if (instance == null) {
			instance = new MeterBoxProPrefsClass();
		}
		return instance;
	}

	public void Init(Context context) {
		// The application context is kept, so the static instance holds no Activity.
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("meterbox_settings", Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}
}
