/*
 * Callback that receives one MeterErrEnum kind together with a descriptive text message.
 */
package com.norribex.protocol;

public interface MeterErrInfo {
	void onMeterErrInfo(MeterErrEnum err, String msg);
}
