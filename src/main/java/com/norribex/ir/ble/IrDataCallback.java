/*
 * A single method receives every event; receivers cast obj according to state.
 */
package com.norribex.ir.ble;

/** Receives the IR meter session's events, each with its object (the saved image, a reading...). */
public interface IrDataCallback {
	void IRDeviceState(DeviceState state, Object obj);
}
