/*
 * A single method that takes each MotionEvent for the host.
 */
package com.norribex.ir.edit.view;

import android.view.MotionEvent;

/** A touch on the IR image, handed to the host. */
public interface IrImageTouchEvent {
	void TouchEvent(MotionEvent event);
}
