/*
 * Receives new readings, and other-version data with its raw bytes.
 */
package com.norribex.protocol;

public interface MeterDataCallback {
	void onChangeMeterData(MeterBaseObj obj);

	void onChangeOtherVersionData(int ver, int newver, byte[] bytes);
}
