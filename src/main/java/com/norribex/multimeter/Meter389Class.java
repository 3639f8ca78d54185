/*
 * Supplies DT389 command frames and routes incoming packets by their second byte: 0xF1 is log
 * start, 0xF3 is log content or a bad-value marker, 0xF0 is a live reading and 0xF4 is log stop.
 * Each resulting object is passed to callBackOldMeterData. initCMD registers HOLD, HZ and INRUSH
 * as six-byte frames.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;

public class Meter389Class extends MultimeterPossData1 {

	@Override
	void initCMD() {
		cmdList.add(getCMDObj(Meter389CMD.HOLD));
		cmdList.add(getCMDObj(Meter389CMD.HZ));
		cmdList.add(getCMDObj(Meter389CMD.INRUSH));
	}

	@Override
	void analysisMeterData(byte[] bytes) {
		if (bytes[1] == -15) {// f1
			Meter389LogStartObj obj = new Meter389LogStartObj(bytes);
			if (obj != null)
				callBackOldMeterData(obj);
		} else if (bytes[1] == -13) {//自动记录
			// Bytes 3 to 5 of 02 FF FF mark a bad value. Such a packet is logged in hex and
			// wrapped in Meter389BadValueObj instead of being parsed as log content.
			if (bytes[3] == 2 && bytes[4] == -1 && bytes[5] == -1) {
				//BadValue
				log.e("=====obj===" + BleUtil.dec_hex(bytes));
				Meter389BadValueObj obj = new Meter389BadValueObj(bytes);
				if (obj != null)
					callBackOldMeterData(obj);
			} else {
				Meter389LogContentObj obj = new Meter389LogContentObj(bytes);
				if (obj != null)
					callBackOldMeterData(obj);
			}
		} else if (bytes[1] == -16) {//实时
			Meter389Obj obj = new Meter389Obj(bytes);
			if (obj != null)
				callBackOldMeterData(obj);
		} else if (bytes[1] == -12) {//f4 自动记录结束包
			Meter389LogStopObj obj = new Meter389LogStopObj(bytes);
			if (obj != null)
				callBackOldMeterData(obj);
		}
	}

	public enum Meter389CMD {
		Init, HOLD, LOG, INRUSH, HZ;
	}

	// 获取发送指令
	private MultimeterCMDObj getCMDObj(Meter389CMD cmd) {
		MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(),
				SendCMD(cmd));
		return obj;
	}

	private byte[] SendCMD(Meter389CMD cmd) {
		// The frame is D5 FC 00 01 code 0D, with the code in byte 4. The codes differ from DT388;
		// for example INRUSH is 0x92 here.
		byte[] bytes = { (byte) 0xD5, (byte) 0xFC, (byte) 0x00, (byte) 0x01,
				(byte) 0x00, (byte) 0x0D };
		switch (cmd) {
		case Init:
			bytes[4] = (byte) 0xA0;
			break;
		case HOLD:
			bytes[4] = (byte) 0x90;
			break;
		case INRUSH:
			bytes[4] = (byte) 0x92;
			break;
		case HZ:
			bytes[4] = (byte) 0x93;
			break;
		case LOG:
			bytes[4] = (byte) 0x91;
			break;
		}
		return bytes;
	}

}
