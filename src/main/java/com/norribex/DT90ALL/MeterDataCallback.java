/*
 * Receives a meter's name and each parsed reading.
 */
package com.norribex.DT90ALL;

public interface MeterDataCallback {
	void onMeterName(String name);

	void onMeterData(BaseData data);
}
