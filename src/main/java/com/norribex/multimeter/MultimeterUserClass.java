/*
 * Chooses one parser per meter type in the constructor and then acts as its front: settings,
 * callbacks and bytes pass through to it. Log type, date-time and function code are also kept
 * here, and the last two, when set, are pushed to the parser before every buffer. Types missing
 * from the switch leave the parser null; then only the local fields change and getCmdList returns
 * null.
 */
package com.norribex.multimeter;

import java.util.List;

/**
 * Wraps the old-protocol parser chosen for a meter type and forwards settings and callbacks to
 * it, as protocol.MeterProtocol1 does for the new protocol. A type with no parser gets none, and
 * the guarded methods then do nothing.
 */
public class MultimeterUserClass {
	private MultimeterBaseClass meterBaseClass;
	private MultimeterType meterType = MultimeterType.None;
	private MultimeterLogType meterLogType = MultimeterLogType.None;
	private String dateTime = "";
	private int functionType = 0;

	public MultimeterUserClass(MultimeterType type) {
		this.meterType = type;
		switch (type) {
		case DT388:
			meterBaseClass = new Meter388Class();
			break;
		case DT389:
			meterBaseClass = new Meter389Class();
			break;
		case DT951:
			meterBaseClass = new Meter951Class();
			break;
		case DT6508B:
			meterBaseClass = new Meter6508BClass();
			break;
		case DT9382:
			meterBaseClass = new Meter9382Class();
			break;
		case DT9481:
			meterBaseClass = new Meter9481Class();
			break;
		case MT1887:
			meterBaseClass = new MeterMT1887Class();
			break;
		// These three types share one parser class, each passing its own type in.
		case DT9989:
		case DT15190:
		case DT9589:
			meterBaseClass = new Meter9989Class(type);
			break;
		case DT9979:
			meterBaseClass = new Meter9979Class(type);
			break;
		default:
			break;
		}
	}

	public MultimeterType getMeterType() {
		return meterType;
	}

	public MultimeterLogType getMeterLogType() {
		return meterLogType;
	}

	public void setMeterLogType(MultimeterLogType meterLogType) {
		// Stored even when no parser exists, so getMeterLogType still reports it.
		this.meterLogType = meterLogType;
		if (meterBaseClass != null) {
			meterBaseClass.setoldMultimeterLogType(meterLogType);
		}
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}

	/**
	 * dateTime and functionType reach the parser before the bytes, so a log frame in this buffer
	 * is stamped with them.
	 */
	public void oldAddMeterBuffer(byte[] buffer) {
		if (meterBaseClass != null) {
			// Empty text and a function code of 0 both mean unset. Once set, the values are sent
			// again with every later buffer, because nothing here clears them.
			if (dateTime != null && !dateTime.equals("")) {
				meterBaseClass.setDateTime(dateTime);
			}
			if (functionType != 0) {
				meterBaseClass.setFunctionType(functionType);
			}
			meterBaseClass.oldAddMeterBuffer(buffer);
		}
	}

	public void setMultimeterDataCallback(MultimeterDataCallback callback) {
		if (meterBaseClass != null) {
			meterBaseClass.setMultimeterDataCallback(callback);
		}
	}

	public List<MultimeterCMDObj> getCmdList() {
		if (meterBaseClass != null) {
			return meterBaseClass.getCmdList();
		}
		return null;
	}
}
