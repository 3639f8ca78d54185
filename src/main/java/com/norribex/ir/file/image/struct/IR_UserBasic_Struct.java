/*
 * Maps a 44-byte record onto a javolution Struct in declaration order. It holds two unsigned
 * 32-bit fields, two 16-bit and two 32-bit settings, two float temperatures, a 16-bit version
 * code, two one-byte flags, two float offsets, and a signed 16-bit code followed by two reserved
 * bytes.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_UserBasic_Struct extends BaseStruct {
	/**
	 * Count and pointer are unsigned 32-bit values, so get() returns them as long; together they
	 * occupy bytes 0 to 7.
	 */
	public Struct.Unsigned32 Count  =  new Unsigned32();
	public Struct.Unsigned32 pointer  =    new Unsigned32();
	// 色度条
	public Struct.Unsigned16 UserColor  =   new Unsigned16();
	//Palette
	public Struct.Unsigned16 UserImageType    =  new Unsigned16();
	//用户级别
	public Struct.Unsigned32 UserLevel  =     new Unsigned32();
	//用户域值
	public Struct.Unsigned32 UserSpan  =         new Unsigned32();
	//最大温度
	public Struct.Float32 MaxTemp  =         new Float32();
	//最小温度
	public Struct.Float32 MinTemp  =         new Float32();
	//版本号
	public Struct.Unsigned16 VersionCode =      new Unsigned16();
	// 最大温度显示
	public Struct.Unsigned8 ShowMax =         new Unsigned8();
	// 最小温度显示
	public Struct.Unsigned8 ShowMin =         new Unsigned8();
	/**
	 * IrUserOfficeX begins at byte offset 32, right after the two one-byte flags.
	 */
	public Struct.Float32 IrUserOfficeX =   new Float32();
	public Struct.Float32 IrUserOfficeY   =  new Float32();
	//显示数据
	public Struct.Signed16 ShowDataType  = new Signed16();
	//保持
	public Struct.Unsigned16 Reserved  =   new Unsigned16();
}
