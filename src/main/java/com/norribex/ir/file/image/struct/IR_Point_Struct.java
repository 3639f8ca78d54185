package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

/**
 * 28-byte record. Here Lock is one byte, not the 16-bit Lock of the line and rect records.
 */
public class IR_Point_Struct extends BaseStruct {
	public Struct.Unsigned16 ID   = new Struct.Unsigned16( this);
	public Struct.Unsigned8 Lock   =   new Struct.Unsigned8(this);
	//显示点的状态
	public Struct.Unsigned8 ShowPoint   =   new Struct.Unsigned8(this);
	//点的X轴
	public Struct.Float32 PointX   =   new Struct.Float32(this);
	//点的Y轴
	public Struct.Float32 PointY   =   new Struct.Float32(this);
	//点温度
	public Struct.Float32 Temp   =   new Struct.Float32(this);
	//点发射率
	public Struct.Unsigned32 Eess   =   new Struct.Unsigned32(this);
	//点距离
	public Struct.Float32 Dist   =   new Struct.Float32(this);
	//点偏移
	public Struct.Unsigned32 Offset   =   new Struct.Unsigned32(this);
}
