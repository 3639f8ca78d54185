/*
 * Nine plain events with no fields; the object passed with each one differs by event.
 */
package com.norribex.ir.ble;

/** The events of the IR meter's session, handed to IrDataCallback. */
public enum DeviceState {
	IrInit, IRProgress, IrData, MultimeterData, MeterfirmwareStart, MeterfirmwareEnd, Connecting, Connected, Disconnect
}
