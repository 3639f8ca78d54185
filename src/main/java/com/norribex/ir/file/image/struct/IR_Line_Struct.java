/*
 * Maps a 48-byte line record onto a javolution Struct, with fields taking consecutive bytes in
 * declaration order. Its layout matches IR_Rect_Struct field for field, so the two records are the
 * same size.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_Line_Struct extends BaseStruct{
	public Struct.Unsigned16 ID   = new Unsigned16();
	public Struct.Unsigned16 Lock   = new Unsigned16();
	/**
	 * The coordinates are IEEE 754 single-precision floats starting at byte offset 4, after the
	 * two 16-bit fields.
	 */
	public Struct.Float32 StartPointX= new Float32();
	public Struct.Float32 StartPointY = new Float32();
	public Struct.Float32 EndPointX    =     new Float32();
	public Struct.Float32 EndPointY    =      new Float32();
	public Struct.Unsigned8 ShowMax  = new Unsigned8();
	public Struct.Unsigned8 ShowMin  =  new Unsigned8();
	public Struct.Unsigned8 ShowAvg  =    new Unsigned8();
	public Struct.Unsigned8 ShowMark=       new Unsigned8();
	public Struct.Float32 MaxTemp  =        new Float32();
	public Struct.Float32 MinTemp  =          new Float32();
	public Struct.Float32 AvgTemp   =        new Float32();
	public Struct.Unsigned32 Eess   =        new Unsigned32();
	public Struct.Float32 Dist    =        new Float32();
	public Struct.Unsigned32 Offset =       new Unsigned32();

}
