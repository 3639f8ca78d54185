/*
 * Supplies DT388 command frames and routes incoming packets by their second byte to the matching
 * parse object, passing each one to callBackOldMeterData. initCMD puts HOLD, HZ and INRUSH into
 * cmdList, each built as a five-byte frame D5 FC code 00 0D.
 */
package com.norribex.multimeter;

/**
 * @desc 自动记录功能
 */
public class Meter388Class extends MultimeterPossData1 {

	public enum Meter388CMD {
		Init, HOLD, INRUSH, HZ, LOG_START, LOG_SEND, LOG_CLEAR, LOG_SET;
	}

	@Override
	void initCMD() {
		cmdList.add(getCMDObj(Meter388CMD.HOLD));
		cmdList.add(getCMDObj(Meter388CMD.HZ));
		cmdList.add(getCMDObj(Meter388CMD.INRUSH));
	}

	@Override
	void analysisMeterData(byte[] bytes) {
		// bytes[1] is a signed Java byte, so -15, -14, -13 and -16 stand for 0xF1, 0xF2, 0xF3 and
		// 0xF0; any other value is dropped.
		if (bytes[1] == -15) {// f1 Log-first
			Meter388LogFirstObj obj = new Meter388LogFirstObj(bytes);
			if (obj != null)
				callBackOldMeterData(obj);
		} else if (bytes[1] == -14) {//f2  Log-Middle
			Meter388LogNextObj obj = new Meter388LogNextObj(bytes);
			if (obj != null)
				callBackOldMeterData(obj);
		} else if (bytes[1] == -13) {//f3  Log-Last
			Meter388LogLastObj obj = new Meter388LogLastObj(bytes);
			if (obj != null)
				callBackOldMeterData(obj);
		} else if (bytes[1] == -16) {
			Meter388Obj obj = new Meter388Obj(bytes);
			if (obj != null)
				callBackOldMeterData(obj);
		}
	}

	// 获取发送指令
	private MultimeterCMDObj getCMDObj(Meter388CMD cmd) {
		// The command name is the enum constant's name, such as "HOLD".
		MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(),
				SendCMD(cmd));
		return obj;
	}

	private byte[] SendCMD(Meter388CMD cmd) {
		byte[] bytes = { (byte) 0xD5, (byte) 0xFC, (byte) 0x00, (byte) 0x00,
				(byte) 0x0D };
		// Only byte 2 varies; for example HZ gives D5 FC 92 00 0D.
		switch (cmd) {
		case Init:
			bytes[2] = (byte) 0xA0;
			break;
		case HOLD:
			bytes[2] = (byte) 0x90;
			break;
		case INRUSH:
			bytes[2] = (byte) 0x91;
			break;
		case HZ:
			bytes[2] = (byte) 0x92;
			break;
		case LOG_START:
			bytes[2] = (byte) 0x93;
			break;
		case LOG_SEND:
			bytes[2] = (byte) 0x94;
			break;
		case LOG_CLEAR:
			bytes[2] = (byte) 0x95;
			break;
		case LOG_SET:
			bytes[2] = (byte) 0x96;
			break;

		}
		return bytes;
	}

}
