/*
 * Data sub-command codes sent after a MeterCommand in an outgoing frame; valueOf maps a raw int
 * back to its constant.
 */
package com.norribex.ir.buffer;

/**
 * <p>
 * Description:数据命令
 * </p>
 */
public enum DataCmd {

	None(0), 
	Init(0xa0),//0xa0

	Hold(0x90),	//0x90

	MaxMin(0x91),		//0x91

	Rel(0x92),		//0x92

	Peak(0x93),	//0x93

	Range(0x94),		//0x94

	Mode(0x97),		//0x97

	IR(0x98);	//0x98
	private int value = 0;

	DataCmd(int value) {
		this.value = value;
	}

	/**
	 * Reverse lookup by code; 0 and any unlisted value, such as 0x95, fall to None.
	 */
	public static DataCmd valueOf(int value) {
		switch (value) {
		case 0xa0:
			return Init;

		case 0x90:
			return Hold;

		case 0x91:
			return MaxMin;

		case 0x92:
			return Rel;

		case 0x93:
			return Peak;

		case 0x94:
			return Range;

		case 0x97:
			return Mode;

		case 0x98:
			return IR;
		default:
			return None;
		}
	}

	public int value() {
		return this.value;
	}
}
