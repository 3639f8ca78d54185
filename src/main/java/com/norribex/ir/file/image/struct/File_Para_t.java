/*
 * Maps a fixed 160-byte block of parameters onto a javolution Struct, where each field takes the
 * next bytes in declaration order. The sizes add up as 8 + 4 + 5×16 text bytes + 9 two-byte values
 * + 4 one-byte values + 8 two-byte values + 30 reserved = 160. Reordering, resizing or removing
 * any field shifts every later offset and changes how stored data is read.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class File_Para_t extends BaseStruct {
	/**
	 * Text fields are fixed-width: UTF8String(8) always occupies eight bytes, however long the
	 * string it holds.
	 */
	public Struct.UTF8String Flag = new UTF8String(8);
	public Struct.Unsigned32 Length = new Unsigned32();
	public Struct.UTF8String Producer = new UTF8String(16);
	public Struct.UTF8String Product_Date = new UTF8String(16);
	public Struct.UTF8String Serial_Num = new UTF8String(16);
	public Struct.UTF8String Version = new UTF8String(16);
	public Struct.UTF8String Save_Time = new UTF8String(16);
	public Struct.Unsigned16 Image_Width = new Unsigned16();
	public Struct.Unsigned16 Image_Height = new Unsigned16();
	public Struct.Unsigned16 Addition_Width = new Unsigned16();
	public Struct.Unsigned16 Addition_Height = new Unsigned16();
	public Struct.Unsigned16 IR_Width = new Unsigned16();
	public Struct.Unsigned16 IR_Height = new Unsigned16();
	public Struct.Unsigned16 File_Type = new Unsigned16();
	public Struct.Unsigned16 TypeNum = new Unsigned16();
	public Struct.Unsigned16 TimeStampEnable = new Unsigned16();
	public Struct.Unsigned8 temp_unit = new Unsigned8();
	public Struct.Unsigned8 image_zoom = new Unsigned8();
	public Struct.Unsigned8 date_formate = new Unsigned8();
	public Struct.Unsigned8 Reserved1 = new Unsigned8();
	public Struct.Unsigned16 SaveAs_JPEG_Width = new Unsigned16();
	public Struct.Unsigned16 SaveAs_JPEG_Height = new Unsigned16();
	public Struct.Unsigned16 Mix_IR_Zoom = new Unsigned16();
	public Struct.Unsigned16 Mix_Visible_Zoom = new Unsigned16();
	/**
	 * These four are read as signed 16-bit values (-32768 to 32767), unlike the unsigned 16-bit
	 * fields above them, which range from 0 to 65535.
	 */
	public Struct.Signed16 Mix_IR_Hor_Offset = new Signed16();
	public Struct.Signed16 Mix_IR_Ver_Offset = new Signed16();
	public Struct.Signed16 Mix_Visible_Hor_Offset = new Signed16();
	public Struct.Signed16 Mix_Visible_Ver_Offset = new Signed16();
	/**
	 * These 30 bytes bring the block to its 160-byte total; removing them changes the struct size.
	 */
	public Struct.UTF8String reserved = new UTF8String(30);
}
