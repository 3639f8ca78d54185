package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

/**
 * 48-byte record in declaration order. Left, Top, Right and Bottom are separate floats, and
 * nothing here requires Left to be at most Right.
 */
public class IR_Rect_Struct extends BaseStruct
{
	public Struct.Unsigned16 ID   = new Struct.Unsigned16( this);
	//区域锁定
	public Struct.Unsigned16 Lock   = new Struct.Unsigned16( this);
	//开始的X轴
	public Struct.Float32 Left  = new Struct.Float32(this);
	//开始的Y轴
	public Struct.Float32 Top    =     new Struct.Float32(this);
	//结束的X轴
	public Struct.Float32 Right    =     new Struct.Float32(this);
	//结束的Y轴
	public Struct.Float32 Bottom    =         new Struct.Float32(this);
	//最大值是否显示
	public Struct.Unsigned8 ShowMax  = new Struct.Unsigned8(this);
	//最小值是否显示
	public Struct.Unsigned8 ShowMin  =   new Struct.Unsigned8(this);
	//平均值是否显示
	public Struct.Unsigned8 ShowAvg  =    new Struct.Unsigned8(this);
	//标记是够显示
	public Struct.Unsigned8 ShowMark=         new Struct.Unsigned8(this);
	//最大温度
	public Struct.Float32 MaxTemp  =         new Struct.Float32(this);
	//最小温度
	public Struct.Float32 MinTemp  =          new Struct.Float32(this);
	//平均温度
	public Struct.Float32 AvgTemp   =       new Struct.Float32(this);
	//发射率
	public Struct.Unsigned32 Eess   =         new Struct.Unsigned32(this);
	//距离
	public Struct.Float32 Dist    =        new Struct.Float32(this);
	//偏移
	public Struct.Unsigned32 Offset =       new Struct.Unsigned32(this);

}
