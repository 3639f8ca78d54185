/*
 * Receives each parsed meter object that callBackOldMeterData passes on.
 */
package com.norribex.multimeter;

public interface MultimeterDataCallback {
    void onOldChangeMeterData(MultimeterBaseObj obj);
}
