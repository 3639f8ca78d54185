/*
 * Supplies DT951 specifics to MultimeterPossData1. Frames become Meter951Obj objects for
 * callBackOldMeterData, and initCMD builds named 4-byte commands whose index 2 is set per command
 * by SendCMD.
 */
package com.norribex.multimeter;

public class Meter951Class extends MultimeterPossData1 {

	public enum Meter951CMD{
		Init,
		HOLD,
		MAXMIN,
		MODE;
	}
	
	@Override
	void analysisMeterData(byte[] bytes) {
		Meter951Obj obj = new Meter951Obj(bytes);
		callBackOldMeterData(obj);
	}
	private MultimeterCMDObj getCMDObj(Meter951CMD cmd)
	{
		MultimeterCMDObj obj=new MultimeterCMDObj(cmd.toString(),SendCMD(cmd));
		return obj;
	}
	
	/**
	 * 生成发送命令
	 */
	private byte[] SendCMD(Meter951CMD cmd)
	{
		byte[] bytes=new byte[]{(byte)0xD5,(byte)0xFC,(byte)0x00,(byte)0x0D};
		switch (cmd) {
		case Init:
			bytes[2]=(byte)0xA0;
			break;
		case HOLD:
			bytes[2]=(byte)0x48;
			break;
		case MAXMIN:
			bytes[2]=(byte)0x53;
			break;
		case MODE:
			bytes[2]=(byte)0x4D;
			break;
		default:
			break;
		}
		return bytes;
	}
	@Override
	void initCMD() {
		// Commands are listed in the order MODE, HOLD, MAXMIN; Init is encoded but not listed.
		cmdList.add(getCMDObj(Meter951CMD.MODE));
		cmdList.add(getCMDObj(Meter951CMD.HOLD));
		cmdList.add(getCMDObj(Meter951CMD.MAXMIN));
	}
	
	
}
