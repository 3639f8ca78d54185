/*
 * Runs the callback on a Timer's background thread once per period; start and stop are
 * synchronized on the same object.
 */
package com.velvonex.timer;

import java.util.Timer;
import java.util.TimerTask;

/** Ticks every period ms between StartTimer and StopTimer. */
public class MyTimer {
	private final int period;
	private MyTimerCallback callback;
	private Timer timer;

	public MyTimer(int period) {
		this.period = period;
	}

	public void setOnTimeCallback(MyTimerCallback callback) {
		this.callback = callback;
	}

	public synchronized void StartTimer() {
		// Stopping first means a second StartTimer replaces the running timer instead of adding
		// another.
		StopTimer();
		// A daemon thread, so a running timer does not keep the process alive.
		timer = new Timer("MyTimer", true);
		// The first tick comes one period after the start; at a fixed rate, late ticks run closer
		// together to catch up.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (callback != null) {
					callback.OnTimeTick("MyTimer", System.currentTimeMillis(), false);
				}
			}
		}, period, period);
	}

	public synchronized void StopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
