/*
 * Base activity that registers each instance with the default EventBus in onCreate and unregisters
 * it in onDestroy. If registration throws EventBusException, the failure is caught and remembered,
 * so onDestroy unregisters only what was actually registered.
 */
package com.norribex.supermeterbox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norribex.permission.MeterBoxProPrefsClass;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of the app's activities. A subclass that declares onEvent methods is registered with
 * EventBus while it lives; EventBus refuses a class with none, and that one is left out.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * The simple class name of the running subclass, taken at construction.
	 */
	protected String tag = getClass().getSimpleName();
	protected MeterBoxProPrefsClass proPrefsClass;
	/** Logs the raw bytes received while on. */
	protected boolean dataOpen;
	private boolean registered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// register throws EventBusException for a subscriber it cannot accept, and catching it
		// lets such activities still start.
		try {
			EventBus.getDefault().register(this);
			registered = true;
		} catch (EventBusException e) {
			registered = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Skipping unregister for an activity that was never registered keeps onDestroy from
		// calling EventBus for it.
		if (registered) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
