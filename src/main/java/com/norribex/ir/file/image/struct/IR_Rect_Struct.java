/*
 * Maps a 48-byte rectangle record onto a javolution Struct, in declaration order. Apart from the
 * field names, its layout is identical to IR_Line_Struct, with Left, Top, Right and Bottom where
 * that struct has start and end points.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_Rect_Struct extends BaseStruct
{
	/**
	 * ID and Lock take two bytes each, so Left begins at offset 4 and Eess at offset 36.
	 */
	public Struct.Unsigned16 ID   = new Unsigned16();
	//区域锁定
	public Struct.Unsigned16 Lock   = new Unsigned16();
	//开始的X轴
	public Struct.Float32 Left  = new Float32();
	//开始的Y轴
	public Struct.Float32 Top    =     new Float32();
	//结束的X轴
	public Struct.Float32 Right    =     new Float32();
	//结束的Y轴
	public Struct.Float32 Bottom    =         new Float32();
	//最大值是否显示
	public Struct.Unsigned8 ShowMax  = new Unsigned8();
	//最小值是否显示
	public Struct.Unsigned8 ShowMin  =   new Unsigned8();
	//平均值是否显示
	public Struct.Unsigned8 ShowAvg  =    new Unsigned8();
	//标记是够显示
	public Struct.Unsigned8 ShowMark=         new Unsigned8();
	//最大温度
	public Struct.Float32 MaxTemp  =         new Float32();
	//最小温度
	public Struct.Float32 MinTemp  =          new Float32();
	//平均温度
	public Struct.Float32 AvgTemp   =       new Float32();
	//发射率
	public Struct.Unsigned32 Eess   =         new Unsigned32();
	//距离
	public Struct.Float32 Dist    =        new Float32();
	//偏移
	public Struct.Unsigned32 Offset =       new Unsigned32();

}
