/*
 * Receives parsed frames and IR transfer progress from the meter parsers.
 */
package com.norribex.ir.buffer;

public interface MultimeterDataCallback {
	void onChangeMeterData(MeterCommand cmd, byte[] bytes);
	void onIRProgress(int type, int progress);
}
