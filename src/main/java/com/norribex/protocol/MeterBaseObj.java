/*
 * Holds the header fields and readings of one parsed meter frame. Subclasses fill in the byte
 * fields and meterDatalist, and the getters turn the raw codes into enums through each enum's
 * valueOf. The raw frame is kept in mData, and getData returns that same array.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.util.ArrayList;
import java.util.List;

public class MeterBaseObj {
	/**
	 * Stays at 3 unless a subclass writes the frame's version here.
	 */
	protected int codeVersion = 3;// 编码版本
	protected MultimeterType meterType = MultimeterType.None;// 型号
	protected byte cmd;// 命令
	protected byte gear;// 功能档
	protected byte showCount;// 显示数
	protected byte dataCount;// 数据组数
	protected byte dataSize;// 数据大小
	protected byte globalMark;// 全局标识
	protected byte userType;// 客户ID 还是其它标识
	protected byte[] mData;
	/**
	 * Created empty in the constructor and only added to afterwards, so getMeterDatalist never
	 * returns null; it returns the live list.
	 */
	protected List<MeterAllDataShow> meterDatalist ;
	 
	public MeterBaseObj(byte[] dataBytes,MultimeterType meterType) {	
		mData = dataBytes; 
		this.meterType = meterType;
		meterDatalist = new ArrayList<MeterAllDataShow>();
	}

	public List<MeterAllDataShow> getMeterDatalist() {
		return meterDatalist;
	}

	/*
	 * 版本
	 */
	public int getCodeVersion() {
		return codeVersion;
	}
	/*
	 * 型号
	 */
	public MultimeterType getMultimeterType() {
		return meterType;
	}

	/*
	 * 命令标识
	 * 
	 */
	public Enum_CMD getCmdMark() {
		return Enum_CMD.valueOf(cmd);
	}

	/*
	 * 全局标识
	 * 
	 */
	public Enum_GlobaMark getGlobaMark() {
		// The code is a signed byte widened to int, so any code above 0x7F becomes negative and
		// maps to None.
		return Enum_GlobaMark.valueOf(globalMark);
	}

	/*
	 * 用户自定义标识
	 */
	public Enum_UserMark getUserMark() {
		return Enum_UserMark.valueOf(userType);
	}

	/* 取值 档位 */
	public Enum_Gear getGearMark() {
		return Enum_Gear.valueOf(gear);
	}

	/* 取值 显示数 */
	public byte getShowCount() {
		return showCount;
	}

	/* 取值 数据组数 */
	public byte getDataCount() {
		return dataCount;
	}

	public byte[] getData() {
		return mData;
	}

}
