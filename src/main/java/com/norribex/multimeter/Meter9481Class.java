/*
 * Supplies the DT9481 specifics to MultimeterPossData1. Each received frame becomes a Meter9481Obj
 * passed to callBackOldMeterData, and initCMD fills cmdList with named 6-byte commands built by
 * SendCMD.
 */
package com.norribex.multimeter;

public class Meter9481Class extends MultimeterPossData1 {
	public enum Meter9481CMD{
		Init,
		HOLD,
		MAXMIN,
		REL,
		PEAK,
		RANGE,
		MODE;
	}
	
	@Override
	void analysisMeterData(byte[] bytes) {
		Meter9481Obj obj=new Meter9481Obj(bytes);
		callBackOldMeterData(obj);
	}
	
	
	@Override
	void initCMD() {
		// List order follows these calls; Init has an encoding in SendCMD but is not offered here.
		cmdList.add(getCMDObj(Meter9481CMD.HOLD));
		cmdList.add(getCMDObj(Meter9481CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter9481CMD.REL));
		cmdList.add(getCMDObj(Meter9481CMD.PEAK));
		cmdList.add(getCMDObj(Meter9481CMD.RANGE));
		cmdList.add(getCMDObj(Meter9481CMD.MODE));
	}
	private MultimeterCMDObj getCMDObj(Meter9481CMD cmd)
	{
		MultimeterCMDObj obj=new MultimeterCMDObj(cmd.toString(),SendCMD(cmd));
		return obj;
	}
	
	/**
	 * 生成发送命令
	 */
	private byte[] SendCMD(Meter9481CMD cmd)
	{
		// Every command shares this frame and only index 3 differs; a command without a case keeps
		// 0x00 there.
		byte[] bytes=new byte[]{(byte)0xD0,0x00,0x02,0x00,0x00,0x0D};
		switch (cmd) {
		case Init:
			bytes[3]=(byte)0xA0;
			break;
		case HOLD:
			bytes[3]=(byte)0x90;
			break;
		case MAXMIN:
			bytes[3]=(byte)0x91;
			break;
		case REL:
			bytes[3]=(byte)0x92;
			break;
		case PEAK:
			bytes[3]=(byte)0x93;
			break;
		case RANGE:
			bytes[3]=(byte)0x94;
			break;
		case MODE:
			bytes[3]=(byte)0x97;
			break;
		default:
			break;
		}
		return bytes;
	}

}
