/*
 * Frame command identifiers carried in the second byte of every frame: multimeter commands, IR
 * configuration and data transfer, compression start and stop markers, firmware update steps and a
 * user rectangle. MultimeterBaseClass writes value() into outgoing frames, and MultimeterPossData1
 * maps each received command byte back through valueOf to pick how the frame is handled.
 */
package com.norribex.ir.buffer;

/**
 * <p>
 * Description:MultimeterCMD
 * </p>
 */
public enum MeterCommand {
	// 0xd0
	None(0), MultimeterCMD(0xd0),
	// 0xe0
	IRConfig(0xe0),	IRL(0xe1), IRH(0xe2), IRReal(0xe3), IRReal2(0xe4),
	// 0xf0
	IRData(0xf0),	IRZipStart(0xf1), IRZipStop(0xf2), IRData_2(0xf3),
	// 0xc0
	MultimeterData(0xc3),
	//0x80
	firmwareUpdataRequest(0x80),//固件更新类型请求
	firmwareStart(0x81),		//固件更新的开始命令
	firmwarePackage(0x82),		//固件的数据包
	firmwareEnd(0x83),			//固件更新的结束命令
	RefirmwarePack(0x84),		//包错误，请求重发（）+包号
	UserRect(0xe5);
	private int value = 0;

	MeterCommand(int value) {
		this.value = value;
	}

	/**
	 * Reverse lookup from the unsigned command byte; any unlisted code, such as 0xc0, returns
	 * None, and the parser still forwards that frame's payload to the callback under None.
	 */
	public static MeterCommand valueOf(int value) {
		switch (value) {
		case 0xd0:
			return MultimeterCMD;
		case 0xe0:
			return IRConfig;
		case 0xe1:
			return IRL;
		case 0xe2:
			return IRH;
		
		case 0xe3:
			return IRReal;
		case 0xe4:
			return IRReal2;
		case 0xe5:
			return UserRect;
		case 0xf0:
			return IRData;
		case 0xf1:
			return IRZipStart;
		
		case 0xf2:
			return IRZipStop;
		case 0xf3:
			return IRData_2;
		case 0xc3:
			return MultimeterData;
	    case 0x80:
			return firmwareUpdataRequest;
		case 0x81:
			return firmwareStart;
		case 0x82:
			return firmwarePackage;
		
		case 0x83:
			return firmwareEnd;
		case 0x84:
			return RefirmwarePack;
		default:
			return None;
		}
	}

	public int value() {
		return this.value;
	}
}
