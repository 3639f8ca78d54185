package com.norribex.setting;

import android.support.v4.app.Fragment;

/** The Settings tab, declared so that MainActivity compiles; it is filled by its own issue. */
public class SettingsActivity extends Fragment {
	/** An alarm sub-page is open. */
	public static boolean alarm;

	public void retrunAlarm() {
	}
}
