/*
 * Holds an activity's window and sets its status bar colour from a colour resource. Colouring
 * happens only while tinting is enabled, so setStatusBarTintEnabled(true) must come before
 * setStatusBarTintResource.
 */
package com.norribex.supermeterbox.ui;

import android.app.Activity;
import android.view.Window;

/** Tints the status bar of an activity. */
public class SystemBarTintManager {
	private final Window window;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setStatusBarTintResource(int colorRes) {
		if (enabled) {
			// Window.setStatusBarColor needs API level 21 or later.
			window.setStatusBarColor(window.getContext().getResources().getColor(colorRes));
		}
	}
}
