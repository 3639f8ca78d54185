/*
 * Maps a 28-byte point record onto a javolution Struct. The two-byte ID and two one-byte fields
 * fill the first 4 bytes, so PointX starts at offset 4.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_Point_Struct extends BaseStruct {
	public Struct.Unsigned16 ID   = new Unsigned16();
	/**
	 * Lock is one byte here, while the line and rectangle records give it two bytes.
	 */
	public Struct.Unsigned8 Lock   =   new Unsigned8();
	//显示点的状态
	public Struct.Unsigned8 ShowPoint   =   new Unsigned8();
	//点的X轴
	public Struct.Float32 PointX   =   new Float32();
	//点的Y轴
	public Struct.Float32 PointY   =   new Float32();
	//点温度
	public Struct.Float32 Temp   =   new Float32();
	//点发射率
	public Struct.Unsigned32 Eess   =   new Unsigned32();
	//点距离
	public Struct.Float32 Dist   =   new Float32();
	//点偏移
	public Struct.Unsigned32 Offset   =   new Unsigned32();
}
