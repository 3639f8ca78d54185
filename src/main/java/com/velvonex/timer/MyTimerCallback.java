/*
 * Gets each tick's timer name, time in ms and auto-stop flag.
 */
package com.velvonex.timer;

/** A tick of a MyTimer. */
public interface MyTimerCallback {
	void OnTimeTick(String name, long time, boolean isAutoStop);
}
