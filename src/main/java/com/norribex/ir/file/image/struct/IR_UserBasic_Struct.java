package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

/**
 * 44-byte record. Count and pointer come first as unsigned 32-bit values whose get returns long.
 */
public class IR_UserBasic_Struct extends BaseStruct {
	public Struct.Unsigned32 Count  =  new Struct.Unsigned32(this);
	public Struct.Unsigned32 pointer  =    new Struct.Unsigned32(this);
	// 色度条
	public Struct.Unsigned16 UserColor  =   new Struct.Unsigned16(this);
	//Palette
	public Struct.Unsigned16 UserImageType    =  new Struct.Unsigned16(this);
	//用户级别
	public Struct.Unsigned32 UserLevel  =     new Struct.Unsigned32(this);
	//用户域值
	public Struct.Unsigned32 UserSpan  =         new Struct.Unsigned32(this);
	//最大温度
	public Struct.Float32 MaxTemp  =         new Struct.Float32(this);
	//最小温度
	public Struct.Float32 MinTemp  =         new Struct.Float32(this);
	//版本号
	public Struct.Unsigned16 VersionCode =      new Struct.Unsigned16(this);
	// 最大温度显示
	public Struct.Unsigned8 ShowMax =         new Struct.Unsigned8(this);
	// 最小温度显示
	public Struct.Unsigned8 ShowMin =         new Struct.Unsigned8(this);
	/**
	 * The floats start at offset 32, right after the two single-byte flags.
	 */
	public Struct.Float32 IrUserOfficeX =   new Struct.Float32(this);
	public Struct.Float32 IrUserOfficeY   =  new Struct.Float32(this);
	//显示数据
	public Struct.Signed16 ShowDataType  = new Struct.Signed16(this);
	//保持
	public Struct.Unsigned16 Reserved  =   new Struct.Unsigned16(this);
}
