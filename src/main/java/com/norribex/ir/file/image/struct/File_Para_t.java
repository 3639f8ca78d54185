package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

/**
 * Binary layout read in declaration order, so moving, resizing or dropping a field shifts every
 * later offset. Field widths sum to 160 bytes, 30 of them in the trailing reserved block.
 */
public class File_Para_t extends BaseStruct {
	/**
	 * Fixed 8-byte text field. The width counts bytes, so multibyte UTF-8 text fits fewer
	 * characters.
	 */
	public Struct.UTF8String Flag = new Struct.UTF8String(this, 8);
	public Struct.Unsigned32 Length = new Struct.Unsigned32(this);
	public Struct.UTF8String Producer = new Struct.UTF8String(this, 16);
	public Struct.UTF8String Product_Date = new Struct.UTF8String(this, 16);
	public Struct.UTF8String Serial_Num = new Struct.UTF8String(this, 16);
	public Struct.UTF8String Version = new Struct.UTF8String(this, 16);
	public Struct.UTF8String Save_Time = new Struct.UTF8String(this, 16);
	public Struct.Unsigned16 Image_Width = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Image_Height = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Addition_Width = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Addition_Height = new Struct.Unsigned16(this);
	public Struct.Unsigned16 IR_Width = new Struct.Unsigned16(this);
	public Struct.Unsigned16 IR_Height = new Struct.Unsigned16(this);
	public Struct.Unsigned16 File_Type = new Struct.Unsigned16(this);
	public Struct.Unsigned16 TypeNum = new Struct.Unsigned16(this);
	public Struct.Unsigned16 TimeStampEnable = new Struct.Unsigned16(this);
	/**
	 * Four single bytes take offsets 110 to 113, so the next 16-bit field starts at an even
	 * offset, 114.
	 */
	public Struct.Unsigned8 temp_unit = new Struct.Unsigned8(this);
	public Struct.Unsigned8 image_zoom = new Struct.Unsigned8(this);
	public Struct.Unsigned8 date_formate = new Struct.Unsigned8(this);
	public Struct.Unsigned8 Reserved1 = new Struct.Unsigned8(this);
	public Struct.Unsigned16 SaveAs_JPEG_Width = new Struct.Unsigned16(this);
	public Struct.Unsigned16 SaveAs_JPEG_Height = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Mix_IR_Zoom = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Mix_Visible_Zoom = new Struct.Unsigned16(this);
	public Struct.Signed16 Mix_IR_Hor_Offset = new Struct.Signed16(this);
	public Struct.Signed16 Mix_IR_Ver_Offset = new Struct.Signed16(this);
	public Struct.Signed16 Mix_Visible_Hor_Offset = new Struct.Signed16(this);
	public Struct.Signed16 Mix_Visible_Ver_Offset = new Struct.Signed16(this);
	public Struct.UTF8String reserved = new Struct.UTF8String(this, 30);
}
