/*
 * Decodes generic meter frames. Each frame's code version is read from byte 1, or fixed to 1880
 * when that flag is set. Supported frames are parsed into a MeterAllObj and sent to the data
 * callback, while other versions go to the version callback with the raw bytes. The command list
 * is also built here, with bytes chosen by cpVersionCode: a four-byte set for version 2, a
 * separate set for 3349, and a seven-byte set for everything else. Because initCMD depends on
 * cpVersionCode, the base-class model setters clear and rebuild the list after changing it.
 */
package com.norribex.protocol;

public class MeterAllProtocol extends MeterPossData1{
	 
	@Override
	protected void analysisMeterData(byte[] bytes) {
		// 数据处理
		if(!iemVersion1880)
		{
			// This overwrites cpVersionCode on every frame, replacing any version forced by a
			// model setter, but the command list is not rebuilt.
			cpVersionCode = bytes[1] & 0xFF; // 编码版本
		}else {
			cpVersionCode = 1880; 
		}
		
		// With the default fields (pVersionCode 5, co2VersionCode 8), versions 0–5 and 8 are
		// parsed. Versions 6, 7 and anything above 8, including 1880, are passed to
		// callBackVerData.
		if (cpVersionCode <= pVersionCode) {
			// 支持的协议版本
			MeterAllObj MeterData = new MeterAllObj(
					bytes, cpVersionCode);
			callBackMeterData(MeterData);
		}else if(cpVersionCode == co2VersionCode)
		{
			// co2 版本
			MeterAllObj MeterData = new MeterAllObj(
					bytes, cpVersionCode);
			callBackMeterData(MeterData);
		} else {
			// 其它版本 交给回调处理
			callBackVerData(pVersionCode,
					cpVersionCode, bytes);
		}
	}
	/**
	 * This runs from the base constructor while cpVersionCode is still 0, so the default list uses
	 * the normal command set. Version 2 replaces Range, INRUSH and Light with DAR and STORE.
	 */
	protected void initCMD()
	{
		cmdList.add(getCMDObj(Enum_CMD.HOLD));
		cmdList.add(getCMDObj(Enum_CMD.MaxMin));
		cmdList.add(getCMDObj(Enum_CMD.Mode));
		if(cpVersionCode == 2) {
			cmdList.add(getCMDObj(Enum_CMD.DAR));
			cmdList.add(getCMDObj(Enum_CMD.REL));
			cmdList.add(getCMDObj(Enum_CMD.STORE));
			
		}else {
			cmdList.add(getCMDObj(Enum_CMD.Range));
			cmdList.add(getCMDObj(Enum_CMD.INRUSH));
			cmdList.add(getCMDObj(Enum_CMD.Light));
			cmdList.add(getCMDObj(Enum_CMD.REL));
		}
	}

	
	// 指令获取
	private MeterCMD getCMDObj(Enum_CMD cmd) {
		// Chooses the byte set from cpVersionCode and labels the command with the name of its
		// Enum_CMD constant.
		MeterCMD obj = null;
		if (cpVersionCode == 2) {
			obj = new MeterCMD(cmd.toString(), SendCMD665f(cmd));
		}else if(cpVersionCode == 3349)
		{
			obj = new MeterCMD(cmd.toString(), SendCMD3349W(cmd));
		}else {
			obj = new MeterCMD(cmd.toString(), SendCMDVersionNormal(cmd));
		}
		return obj;
	}
	


	/*
	 * 一般
	 */
	private byte[] SendCMDVersionNormal(Enum_CMD cmd) {

		// The switch covers exactly the seven commands that initCMD requests when the version is
		// not 2.
		byte[] bytes = {};
		switch (cmd) {
		case HOLD:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, 0x00, 0x01, (byte) 0x02 };
			break;
		case Mode:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, 0x00, 0x01, (byte) 0x06 };
			break;
		case MaxMin:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, 0x00, 0x01, (byte) 0x05 };
			break;
		case Range:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, 0x00, 0x01, (byte) 0x1F };
			break;
		case INRUSH:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, 0x00, 0x01, (byte) 0x20 };
			break;
		case Light:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, 0x00, 0x01, (byte) 0x1b };
			break;
		case REL:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, 0x00, 0x01, (byte) 0x26 };
			break;
		default:
			break;
		}
		// Byte 1 carries a version: 3 when cpVersionCode is 3 or less, otherwise pVersionCode. For
		// example, HOLD with the defaults is 55 05 00 00 00 01 02.
		if (cpVersionCode <= 3) {
			bytes[1] = 0x03;
		}else {
			bytes[1] = (byte)pVersionCode;
		}

		return bytes;

	}

	/*
	 * 665F
	 */
	private byte[] SendCMD665f(Enum_CMD cmd) {

		// Version 2 commands are four bytes, 00 00 CF followed by a per-command code. Commands not
		// listed here return an empty array.
		byte[] bytes = {};
		switch (cmd) {
		case HOLD:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0xef };
			break;
		case Mode:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0xdf }; 
			break;
		case MaxMin:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0xfd };
			break;
		case LOCK:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0xbf };
			break;
		case REL:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0xfe };
			break;
		case DAR:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0xfb };
			break;

		case STORE:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0xf7 };
			break;
		case TEST:
			bytes = new byte[] { 0x00, 0x00, (byte) 0xcf, (byte) 0x7f };

			break;

		default:
			break;
		}

		return bytes;

	}

	/*
	 * 3349W
	 */
	private byte[] SendCMD3349W(Enum_CMD cmd) {

		// 3349 commands keep the 55 06 prefix and put the command code in byte 4, and byte 1 is
		// not rewritten. Commands not listed here return an empty array.
		byte[] bytes = {};
		switch (cmd) {
		case HOLD:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, (byte) 0x90, 0x00, 0x00 };

			break;
		case Mode:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, (byte) 0xba, 0x00, 0x00 };
			break;
		case MaxMin:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, (byte) 0x91, 0x00, 0x00 };
			break;
		case Range:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, (byte) 0xbb, 0x00, 0x00 };
			break;
		case INRUSH:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, (byte) 0xbc, 0x00, 0x00 };
			break;
		case Light:
			bytes = new byte[] { 0x55, 0x06, 0x00, 0x00, (byte) 0xb7, 0x00, 0x00 };
			break;
		default:
			break;
		}

		return bytes;

	}
}
